<%@ page isErrorPage="true" contentType="text/html; charset=UTF-8" import="java.io.StringWriter,java.io.PrintWriter" %>
<%-- The hosting platform's error page, which CriticalErrorsServlet includes: it shows the exception
     handed on in the request attribute javax.servlet.error.exception. --%>
<html><body><h3>Error</h3><pre><%
	if (exception != null) {
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		out.print(trace.toString().replace("&", "&amp;").replace("<", "&lt;"));
	}
%></pre></body></html>

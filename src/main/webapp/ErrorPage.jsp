<%--
  The platform's error page, included by CriticalErrorsServlet: shows the exception in the request
  attribute javax.servlet.error.exception with its stack trace.
--%><%@ page contentType="text/html; charset=UTF-8" import="java.io.StringWriter,java.io.PrintWriter" %><%
	Throwable error = (Throwable) request.getAttribute("javax.servlet.error.exception");
	String trace = "";
	if (error != null) {
		StringWriter sw = new StringWriter();
		error.printStackTrace(new PrintWriter(sw));
		trace = sw.toString();
	}
	String message = error == null ? "No error is recorded." : String.valueOf(error.getMessage() == null ? error.getClass().getName() : error.getMessage());
%><!DOCTYPE html>
<html><head><title>Error</title>
<link rel="stylesheet" href="<%= request.getContextPath() %>/static/monitoring/stylesheets/monitoring.css" type="text/css">
</head><body style="overflow:auto;padding:8px">
<h1>An error occurred</h1>
<p><%= message.replace("&", "&amp;").replace("<", "&lt;") %></p>
<pre><%= trace.replace("&", "&amp;").replace("<", "&lt;") %></pre>
</body></html>

<%-- The platform's error page that CriticalErrorsServlet includes: the request's exception and its trace. --%>
<%@ page isErrorPage="true" import="java.io.PrintWriter" %>
<html><body><h3>An error occurred</h3><pre>
<% Throwable t = (Throwable) request.getAttribute("javax.servlet.error.exception");
if (t != null) t.printStackTrace(new PrintWriter(out)); %>
</pre></body></html>

<%--
  The dashboard frame of a tree node (ui/dashboard/DashboardIFrame, frame DashboardFlipperMainFrame):
  ?FlipperNodeId=<node id with '@' for '='>. Shows the node and the session's dashboard settings
  (SiteScopeDashboardFavoritesServlet's preferences), with the buttons that save or remove them as a
  favorite through that servlet's dialogs in the console window.
--%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Map,java.util.TreeMap,com.pelletra.servlet.SiteScopeDashboardFavoritesServlet" %><%!
	static String esc(Object o) {
		String s = o == null ? "" : o.toString();
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%><%
	String ctx = request.getContextPath();
	String nodeParam = request.getParameter("FlipperNodeId");
	String nodeId = nodeParam == null ? "" : nodeParam.replace('@', '=');
	Map props = SiteScopeDashboardFavoritesServlet.getDashboardPreferences(session).getProperties();
	String servlet = ctx + "/monitoring/servlet/DashboardFavorites?addobject.objecttype=DashboardFilterInstance&MethodName=";
%><!DOCTYPE html>
<html><head><title>Dashboard</title>
<link rel="stylesheet" href="<%= ctx %>/static/monitoring/stylesheets/monitoring.css" type="text/css">
</head><body style="overflow:auto">
<div class="pane"><div class="top"><table width="100%"><tr><td class="header">Dashboard: <%= esc(nodeId) %></td></tr></table></div>
<div class="body"><div class="bodycontents">
<table class="object"><thead><tr><th class="header">Setting</th><th class="header">Value</th></tr></thead><tbody><%
	int row = 0;
	if (props != null) for (Object o : new TreeMap(props).entrySet()) {
		Map.Entry e = (Map.Entry) o;
%><tr class="<%= row++ % 2 == 0 ? "even" : "odd" %>"><td><%= esc(e.getKey()) %></td><td><%= esc(e.getValue()) %></td></tr><%
	}
	if (row == 0) { %><tr class="even"><td colspan="2">No dashboard settings are saved in this session.</td></tr><% }
%></tbody></table></div></div>
<div class="pane_foot"><button type="button" onclick="parent.showBusyBackdrop(true);parent.loadXml('<%= servlet %>ShowSaveFavoriteDialog');">Save as favorite</button>
<button type="button" onclick="parent.showBusyBackdrop(true);parent.loadXml('<%= servlet %>ShowRemoveFavoriteDialog');">Remove favorite</button></div></div>
</body></html>

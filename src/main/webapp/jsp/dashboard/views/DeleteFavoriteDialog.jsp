<%--
  Shown in the "remove favorite" dialog (SiteScopeDashboardFavoritesServlet.actionShowRemoveFavoriteDialog),
  whose button calls this frame's verifyRemoveFavorite() and then loads getRemoveFavoriteURL(): the
  session's favorite name (pdashboardFilterName) is cleared.
--%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Map,com.pelletra.servlet.SiteScopeDashboardFavoritesServlet" %><%
	String ctx = request.getContextPath();
	Map props = SiteScopeDashboardFavoritesServlet.getDashboardPreferences(session).getProperties();
	Object name = props == null ? null : props.get("pdashboardFilterName");
	String fav = name == null ? "" : name.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
%><!DOCTYPE html>
<html><head><title></title>
<link rel="stylesheet" href="<%= ctx %>/static/monitoring/stylesheets/monitoring.css" type="text/css">
<script type="text/javascript">
function verifyRemoveFavorite() {
	var box = document.getElementById('favorite');
	if (box && box.checked) return true;
	alert('Select the favorite to remove.');
	return false;
}
function getRemoveFavoriteURL() {
	return '<%= ctx %>/monitoring/servlet/DashboardFavorites?MethodName=SubmitEnterprizeObject'
		+ '&addobject.objecttype=DashboardFilterInstance&pdashboardFilterName=';
}
</script></head>
<body><% if (fav.length() == 0) { %>No favorite is saved.<% } else { %>
<label><input type="checkbox" id="favorite" value="<%= fav %>"> <%= fav %></label><% } %></body></html>

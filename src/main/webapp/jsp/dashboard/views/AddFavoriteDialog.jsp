<%--
  Shown in the "add favorite" dialog (SiteScopeDashboardFavoritesServlet.actionShowSaveFavoriteDialog),
  whose Add button calls this frame's verifyNewFavoriteName() and then loads getAddFavoriteURL(): the
  favorite's name is stored in the session's dashboard settings (pdashboardFilterName).
--%><%@ page contentType="text/html; charset=UTF-8" %><%
	String ctx = request.getContextPath();
%><!DOCTYPE html>
<html><head><title></title>
<link rel="stylesheet" href="<%= ctx %>/static/monitoring/stylesheets/monitoring.css" type="text/css">
<script type="text/javascript">
function getFavoriteName() {
	return document.getElementById('favName').value.replace(/^\s+|\s+$/g, '');
}
function verifyNewFavoriteName() {
	if (getFavoriteName() != '') return true;
	alert('Enter a name for the favorite.');
	document.getElementById('favName').focus();
	return false;
}
function getAddFavoriteURL() {
	return '<%= ctx %>/monitoring/servlet/DashboardFavorites?MethodName=SubmitEnterprizeObject'
		+ '&addobject.objecttype=DashboardFilterInstance&pdashboardFilterName=' + encodeURIComponent(getFavoriteName());
}
</script></head>
<body><form onsubmit="return false;">Name: <input type="text" id="favName" name="favName" class="medium"></form></body></html>

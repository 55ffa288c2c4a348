<%--
  A box with a title around content rendered by element/BoxPane, which sets the request attributes
  BOX_PANE_ID, BOX_PANE_TITLE, BOX_PANE_JSP_BODY (HTML), BOX_PANE_COLLAPSIBLE and BOX_PANE_IS_COLLAPSED
  ("true"/"false"). A collapsible box folds with toggleFoldedState (pane.js).
--%><%@ page contentType="text/html; charset=UTF-8" %><%
	String id = String.valueOf(request.getAttribute("BOX_PANE_ID"));
	String title = (String) request.getAttribute("BOX_PANE_TITLE");
	String body = (String) request.getAttribute("BOX_PANE_JSP_BODY");
	boolean collapsible = "true".equals(request.getAttribute("BOX_PANE_COLLAPSIBLE"));
	boolean collapsed = collapsible && "true".equals(request.getAttribute("BOX_PANE_IS_COLLAPSED"));
	String images = request.getContextPath() + "/images/gui/";
	String open = images + "ic_panefold_2.png", closed = images + "ic_panefold_1.png";
%><div class="pane" id="<%= id %>"><div class="top"><table cellpadding="0" cellspacing="0" width="100%"><tr><td class="header"><%
	if (collapsible) { %><img src="<%= collapsed ? closed : open %>" srcAlt="<%= collapsed ? open : closed %>" onclick="toggleFoldedState(this);return true;"><% }
%><%= title == null ? "" : title %></td></tr></table></div><div class="body"<%= collapsed ? " style=\"display:none;\"" : "" %>><div class="bodycontents"><%= body == null ? "" : body %></div></div></div>

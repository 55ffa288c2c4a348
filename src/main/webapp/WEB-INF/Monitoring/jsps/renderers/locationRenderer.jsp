<%--
  The country, state or city field of a monitor location, included by the location renderers
  (ui/monitor/property/location) with ?monitoring_location_type=<the helper parameter naming the
  field>. The request holds "helper" (com.pelletra.element.Helper), "property" and "readOnly"; the
  helper holds the list of choices, the current values and an error message when the list failed.
--%><%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.pelletra.element.Helper" %><%!
	static String esc(Object o) {
		String s = o == null ? "" : o.toString();
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%><%
	Helper helper = (Helper) request.getAttribute("helper");
	String type = request.getParameter("monitoring_location_type");
	String field = helper.getParameterValue(type);
	String current, listKey;
	if ("monitoring_location_state_param_name".equals(type)) {
		current = helper.getParameterValue("monitoring_current_state"); listKey = "monitoring_states_list";
	} else if ("monitoring_location_city_param_name".equals(type)) {
		current = helper.getParameterValue("monitoring_current_city"); listKey = "monitoring_cities_list";
	} else {
		current = helper.getParameterValue("monitoring_current_country"); listKey = "monitoring_countries_list";
	}
	Object error = helper.getParameter("monitoring_location_renderer_error");
	List choices = (List) helper.getParameter(listKey);
	if ("true".equals(request.getAttribute("readOnly"))) {
%><%= esc(current) %><%
	} else if (choices == null) {
%><input type="text" name="<%= esc(field) %>" id="<%= esc(field) %>" value="<%= esc(current) %>" class="medium"><% if (error != null) { %> <span class="error"><%= esc(error) %></span><% } %><%
	} else {
%><select name="<%= esc(field) %>" id="<%= esc(field) %>" class="medium"><%
		boolean found = false;
		for (int i = 0; i < choices.size(); i++) {
			String c = String.valueOf(choices.get(i));
			boolean sel = c.equals(current);
			found |= sel;
%><option value="<%= esc(c) %>"<%= sel ? " selected" : "" %>><%= esc(c) %></option><%
		}
		if (!found && current != null && current.length() > 0) {
%><option value="<%= esc(current) %>" selected><%= esc(current) %></option><%
		}
%></select><%
	}
%>

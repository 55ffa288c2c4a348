/* Stand-in for a monitoring server's ("SiteScope") own HTML pages, as far as the console shows them
 * in frames: the server's start page and a group's detail page (htdocs/<account>/SiteScope.html,
 * htdocs/<account>/Detail<group id>.html) and the report page GetSiteScopePage makes from report
 * properties (_name, _class, _targetList). Plain pages built from the store; monitors show their
 * "category", "nodata" when none was set, as the stand-in measures nothing. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class StandInPages
{
	private final StandInStore store;
	private final String version;

	StandInPages(StandInStore store, String version)
	{
		this.store = store;
		this.version = version;
	}

	/**
	 * The page for htdocs/<account>/<file>, or null when there is no such page.
	 */
	String htdocs(String file) throws SiteScopeException
	{
		StringBuilder html = new StringBuilder();
		if (file.equals("SiteScope.html"))
		{
			start(html, "SiteScope " + version);
			html.append("<table border=\"1\"><tr><th>Group</th><th>Monitors</th></tr>\n");
			Iterator groups = store.childGroups("").iterator();
			while (groups.hasNext())
			{
				Map group = (Map) groups.next();
				html.append("<tr><td><a href=\"Detail").append(escape((String) group.get("_id"))).append(".html\">")
					.append(escape((String) group.get("_name"))).append("</a></td><td>")
					.append(store.monitors((String) group.get("_id")).size()).append("</td></tr>\n");
			}
			html.append("</table>\n");
		}
		else if (file.startsWith("Detail") && file.endsWith(".html"))
		{
			String id = file.substring("Detail".length(), file.length() - ".html".length());
			try
			{
				start(html, "Group " + store.getGroup(id).get("_name"));
			}
			catch (SiteScopeException e)
			{
				return null;
			}
			monitors(html, store.monitors(id));
		}
		else
			return null;
		return html.append("</body></html>").toString();
	}

	/**
	 * The report page for the report properties of a GetSiteScopePage request: its name and type
	 * and the monitors of its targets ("_master", a group id, "groupId monitorId" or a monitor id).
	 */
	String report(Map properties) throws SiteScopeException
	{
		StringBuilder html = new StringBuilder();
		String name = (String) properties.get("_name");
		start(html, "Report " + (name == null ? "" : name));
		html.append("<p>Type: ").append(escape((String) properties.get("_class"))).append("</p>\n");
		Vector monitors = new Vector();
		String targets = (String) properties.get("_targetList");
		String[] list = targets == null || targets.length() == 0 ? new String[0] : targets.split(",");
		for (int i = 0; i < list.length; i++)
			monitors.addAll(targetMonitors(list[i].trim()));
		monitors(html, monitors);
		return html.append("</body></html>").toString();
	}

	/**
	 * The page of the report kept at htdocs/Reports-<id>/index.html, or null when there is no such
	 * report.
	 */
	String reportPage(String path) throws SiteScopeException
	{
		for (Iterator i = store.reports(null).iterator(); i.hasNext();)
		{
			HashMap report = (HashMap) i.next();
			if (path.equals(report.get("_HTMLpath")))
			{
				report.put("_targetList", report.get("monitors"));
				return report(report);
			}
		}
		return null;
	}

	/**
	 * The page GetSiteScopePage/?page=... shows: the log of the operations the server received
	 * (page=log), or a tool page (page=ping, page=DNS) that runs its tool for the host the form
	 * names and shows its output or the server's error; any other page tells the server's error.
	 */
	String servletPage(Map form)
	{
		String page = (String) form.get("page");
		StringBuilder html = new StringBuilder();
		if ("log".equals(page))
		{
			start(html, "SiteScope log");
			html.append("<pre>\n");
			for (Iterator i = store.log().iterator(); i.hasNext();)
				html.append(escape((String) i.next())).append('\n');
			return html.append("</pre>\n</body></html>").toString();
		}
		String tool = StandInTools.toolOfPage(page);
		start(html, "Tool " + (page == null ? "" : page));
		if (tool == null)
			return html.append("<p>Error: the page ").append(escape(page)).append(" is not served by the stand-in SiteScope</p></body></html>").toString();
		String host = (String) form.get("host");
		html.append("<form method=\"get\" action=\"\"><input type=\"hidden\" name=\"page\" value=\"").append(escape(page))
			.append("\"/>Host: <input name=\"host\" value=\"").append(escape(host)).append("\"/> <input type=\"submit\" value=\"Run\"/></form>\n");
		if (host != null && host.length() > 0)
		{
			store.log("tool " + tool + " " + host);
			try
			{
				String output = StandInTools.run(tool, Collections.singletonMap("_host", host));
				html.append("<pre>").append(escape(output)).append("</pre>\n");
			}
			catch (SiteScopeException e)
			{
				html.append("<p>Error: ").append(escape(e.getMessage())).append("</p>\n");
			}
		}
		return html.append("</body></html>").toString();
	}

	private Vector targetMonitors(String target) throws SiteScopeException
	{
		Vector result = new Vector();
		Vector groupIds = new Vector();
		if (target.equals("_master"))
			allGroupIds("", groupIds);
		else if (target.indexOf(' ') > 0)
		{
			result.add(store.getMonitor(target.substring(0, target.indexOf(' ')), target.substring(target.indexOf(' ') + 1)));
			return result;
		}
		else
		{
			try
			{
				store.getGroup(target);
				groupIds.add(target);
			}
			catch (SiteScopeException notAGroup)
			{
				// a monitor id alone: the monitor of that id in any group
				allGroupIds("", groupIds);
				groupIds.add("__Health__");
				for (Iterator g = groupIds.iterator(); g.hasNext();)
					for (Iterator m = store.monitors((String) g.next()).iterator(); m.hasNext();)
					{
						HashMap monitor = (HashMap) m.next();
						if (target.equals(monitor.get("_id")))
							result.add(monitor);
					}
				return result;
			}
		}
		for (Iterator g = groupIds.iterator(); g.hasNext();)
			result.addAll(store.monitors((String) g.next()));
		return result;
	}

	private void allGroupIds(String parentId, Vector ids)
	{
		Iterator children = store.childGroups(parentId).iterator();
		while (children.hasNext())
		{
			String id = (String) ((Map) children.next()).get("_id");
			ids.add(id);
			allGroupIds(id, ids);
		}
	}

	private static void start(StringBuilder html, String title)
	{
		html.append("<html><head><title>").append(escape(title)).append("</title></head><body>\n<h2>")
			.append(escape(title)).append("</h2>\n");
	}

	private static void monitors(StringBuilder html, Vector monitors)
	{
		html.append("<table border=\"1\"><tr><th>Monitor</th><th>Type</th><th>Status</th></tr>\n");
		for (Iterator m = monitors.iterator(); m.hasNext();)
		{
			Map monitor = (Map) m.next();
			String category = (String) monitor.get("category");
			html.append("<tr><td>").append(escape((String) monitor.get("_name"))).append("</td><td>")
				.append(escape((String) monitor.get("_class"))).append("</td><td>")
				.append(escape(category == null ? "nodata" : category)).append("</td></tr>\n");
		}
		html.append("</table>\n");
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

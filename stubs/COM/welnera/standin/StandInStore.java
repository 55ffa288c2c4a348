/* Stand-in for the data of a monitoring server ("SiteScope"): the groups, monitors, alerts,
 * reports, preferences and text files one server holds, kept in memory. Both the XML API and the
 * SOAP API of the stand-in server work on one store. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Groups have ids made from their names ("Test", then "Test.1" for a second group named Test) and
 * a parent id ("" for the top level). Monitors are numbered within their group. Alerts and reports
 * have numbers and a list of targets: "_master", a group id, or "groupId monitorId" for a monitor.
 * Preferences are kept per type, each with an "_id".
 */
public class StandInStore
{
	private final String version;
	private final LinkedHashMap groups = new LinkedHashMap();
	private final HashMap monitors = new HashMap();
	private final LinkedHashMap alerts = new LinkedHashMap();
	private final LinkedHashMap reports = new LinkedHashMap();
	private final LinkedHashMap preferences = new LinkedHashMap();
	private final LinkedHashMap files = new LinkedHashMap();
	private int nextId = 1;
	private String controllingHost;
	private String legacyPort;
	private final HashMap statusListeners = new HashMap();
	// the platform profile this server is registered with (null when none) and its reporting switch
	private HashMap topazProfile;
	private boolean topazDisabled;
	private final List operations = new ArrayList();

	// the preference types a server always holds one entry of settings for (its defaults)
	private static final String[] DEFAULT_PREFERENCES = { "MailDefaultPreferences", "PagerDefaultPreferences",
			"SNMPDefaultPreferences", "GeneralDefaultPreferences", "LogDefaultPreferences", "MasterDefaultPreferences" };

	public StandInStore(String version)
	{
		this.version = version;
		for (int i = 0; i < DEFAULT_PREFERENCES.length; i++)
			preferencesOf(DEFAULT_PREFERENCES[i]).add(new HashMap(Collections.singletonMap("_id", "default")));
		// the server's own health group, outside the tree of groups (it has no parent)
		HashMap health = new HashMap();
		health.put("_id", "__Health__");
		health.put("_name", "Health");
		groups.put("__Health__", health);
		monitors.put("__Health__", new LinkedHashMap());
	}

	public synchronized HashMap info()
	{
		HashMap info = new HashMap();
		info.put("ssVersion", version);
		info.put("groupCount", String.valueOf(groups.size()));
		info.put("controllingHost", controllingHost == null ? "" : controllingHost);
		if (legacyPort != null)
			info.put("ssLegacyPort", legacyPort);
		return info;
	}

	/**
	 * The port of the server's older pages and XML API, told in the server's info.
	 */
	synchronized void setLegacyPort(int port)
	{
		legacyPort = String.valueOf(port);
	}

	// ---------------- groups ----------------

	public synchronized HashMap addGroup(String parentId, String name, Map properties) throws SiteScopeException
	{
		if (parentId == null)
			parentId = "";
		if (parentId.length() > 0)
			group(parentId);
		if (name == null || name.trim().length() == 0)
			throw new SiteScopeParameterException("A group needs a name (_name)");
		String id = name.trim().replaceAll("[^A-Za-z0-9_.-]", "_");
		for (int n = 1; groups.containsKey(id); n++)
			id = name.trim().replaceAll("[^A-Za-z0-9_.-]", "_") + "." + n;
		HashMap group = strings(properties);
		group.put("_id", id);
		group.put("_name", name);
		group.put("_parent", parentId);
		groups.put(id, group);
		monitors.put(id, new LinkedHashMap());
		return new HashMap(group);
	}

	public synchronized HashMap updateGroup(String id, Map properties) throws SiteScopeException
	{
		HashMap group = group(id);
		HashMap changes = strings(properties);
		changes.remove("_id");
		changes.remove("_parent");
		group.putAll(changes);
		return new HashMap(group);
	}

	/**
	 * Removes the group with its subgroups, monitors and the alerts and reports aimed at them.
	 */
	public synchronized void deleteGroup(String id) throws SiteScopeException
	{
		group(id);
		Iterator children = childGroupIds(id).iterator();
		while (children.hasNext())
			deleteGroup((String) children.next());
		Iterator m = new ArrayList(((LinkedHashMap) monitors.get(id)).keySet()).iterator();
		while (m.hasNext())
			deleteMonitor(id, (String) m.next());
		groups.remove(id);
		monitors.remove(id);
		dropTargets(alerts, id);
		dropTargets(reports, id);
	}

	public synchronized HashMap copyGroup(String id, String destParentId) throws SiteScopeException
	{
		HashMap source = group(id);
		HashMap copy = addGroup(destParentId, (String) source.get("_name"), withoutIds(source));
		Iterator m = ((LinkedHashMap) monitors.get(id)).values().iterator();
		while (m.hasNext())
		{
			HashMap monitor = (HashMap) m.next();
			addMonitor((String) copy.get("_id"), (String) monitor.get("_class"), withoutIds(monitor));
		}
		Iterator children = childGroupIds(id).iterator();
		while (children.hasNext())
			copyGroup((String) children.next(), (String) copy.get("_id"));
		return copy;
	}

	public synchronized HashMap getGroup(String id) throws SiteScopeException
	{
		return new HashMap(group(id));
	}

	public synchronized Vector childGroups(String parentId)
	{
		Vector result = new Vector();
		Iterator ids = childGroupIds(parentId == null ? "" : parentId).iterator();
		while (ids.hasNext())
			result.add(new HashMap((HashMap) groups.get(ids.next())));
		return result;
	}

	public synchronized int groupCount()
	{
		return groups.size();
	}

	private List childGroupIds(String parentId)
	{
		List ids = new ArrayList();
		Iterator i = groups.values().iterator();
		while (i.hasNext())
		{
			HashMap group = (HashMap) i.next();
			if (parentId.equals(group.get("_parent")))
				ids.add(group.get("_id"));
		}
		return ids;
	}

	private HashMap group(String id) throws SiteScopeException
	{
		HashMap group = (HashMap) groups.get(id == null ? "" : id);
		if (group == null)
			throw new SiteScopeParameterException("Group " + id + " does not exist");
		return group;
	}

	// ---------------- monitors ----------------

	public synchronized HashMap addMonitor(String groupId, String className, Map properties) throws SiteScopeException
	{
		LinkedHashMap groupMonitors = monitorsOf(groupId);
		if (className == null || className.length() == 0)
			throw new SiteScopeParameterException("A monitor needs a monitor type");
		HashMap monitor = strings(properties);
		String id = String.valueOf(nextId++);
		monitor.put("_id", id);
		monitor.put("_class", className);
		monitor.put("_group", groupId);
		if (monitor.get("_name") == null)
			monitor.put("_name", className + " " + id);
		groupMonitors.put(id, monitor);
		return new HashMap(monitor);
	}

	public synchronized HashMap updateMonitor(String groupId, String id, Map properties) throws SiteScopeException
	{
		HashMap monitor = monitor(groupId, id);
		HashMap changes = strings(properties);
		changes.remove("_id");
		changes.remove("_class");
		changes.remove("_group");
		monitor.putAll(changes);
		return new HashMap(monitor);
	}

	public synchronized void deleteMonitor(String groupId, String id) throws SiteScopeException
	{
		monitor(groupId, id);
		monitorsOf(groupId).remove(id);
		dropTargets(alerts, groupId + " " + id);
		dropTargets(reports, groupId + " " + id);
	}

	public synchronized HashMap copyMonitor(String groupId, String id, String destGroupId) throws SiteScopeException
	{
		HashMap monitor = monitor(groupId, id);
		return addMonitor(destGroupId, (String) monitor.get("_class"), withoutIds(monitor));
	}

	public synchronized HashMap getMonitor(String groupId, String id) throws SiteScopeException
	{
		return new HashMap(monitor(groupId, id));
	}

	public synchronized Vector monitors(String groupId) throws SiteScopeException
	{
		Vector result = new Vector();
		Iterator i = monitorsOf(groupId).values().iterator();
		while (i.hasNext())
			result.add(new HashMap((HashMap) i.next()));
		return result;
	}

	/**
	 * The monitor types it supports and those in use, sorted.
	 */
	public synchronized Vector monitorTypes()
	{
		TreeSet types = new TreeSet(Arrays.asList(StandInForms.MONITOR_CLASSES));
		Iterator g = monitors.values().iterator();
		while (g.hasNext())
		{
			Iterator m = ((LinkedHashMap) g.next()).values().iterator();
			while (m.hasNext())
				types.add(((HashMap) m.next()).get("_class"));
		}
		return new Vector(types);
	}

	private LinkedHashMap monitorsOf(String groupId) throws SiteScopeException
	{
		group(groupId);
		return (LinkedHashMap) monitors.get(groupId);
	}

	private HashMap monitor(String groupId, String id) throws SiteScopeException
	{
		HashMap monitor = (HashMap) monitorsOf(groupId).get(id);
		if (monitor == null)
			throw new SiteScopeParameterException("Monitor " + id + " does not exist in group " + groupId);
		return monitor;
	}

	// ---------------- alerts and reports ----------------

	public synchronized HashMap addAlert(String className, String[] targets, Map properties) throws SiteScopeException
	{
		return addTargeted(alerts, "alert", className, targets, properties);
	}

	public synchronized HashMap updateAlert(String id, String[] targets, Map properties) throws SiteScopeException
	{
		return updateTargeted(alerts, "Alert", id, targets, properties);
	}

	public synchronized void deleteAlert(String id) throws SiteScopeException
	{
		targeted(alerts, "Alert", id);
		alerts.remove(id);
	}

	public synchronized HashMap copyAlert(String id, String destTarget) throws SiteScopeException
	{
		HashMap alert = targeted(alerts, "Alert", id);
		return addAlert((String) alert.get("_class"), new String[] { destTarget }, withoutIds(alert));
	}

	/**
	 * The alerts aimed at target; all alerts for a null target.
	 */
	public synchronized Vector alerts(String target)
	{
		return aimedAt(alerts, target);
	}

	public synchronized HashMap addReport(String className, String[] targets, Map properties) throws SiteScopeException
	{
		HashMap report = addTargeted(reports, "report", className, targets, properties);
		// the path of the report's page, in a folder of its own under htdocs
		String path = "/SiteScope/htdocs/Reports-" + report.get("_id") + "/index.html";
		((HashMap) reports.get(report.get("_id"))).put("_HTMLpath", path);
		report.put("_HTMLpath", path);
		return report;
	}

	public synchronized HashMap updateReport(String id, String[] targets, Map properties) throws SiteScopeException
	{
		return updateTargeted(reports, "Report", id, targets, properties);
	}

	public synchronized void deleteReport(String id) throws SiteScopeException
	{
		targeted(reports, "Report", id);
		reports.remove(id);
	}

	public synchronized Vector reports(String target)
	{
		return aimedAt(reports, target);
	}

	private HashMap addTargeted(LinkedHashMap items, String kind, String className, String[] targets, Map properties) throws SiteScopeException
	{
		String a = (items == alerts ? "An " : "A ") + kind;
		if (className == null || className.length() == 0)
			throw new SiteScopeParameterException(a + " needs a type");
		if (targets == null || targets.length == 0)
			throw new SiteScopeParameterException(a + " needs at least one target");
		for (int i = 0; i < targets.length; i++)
			checkTarget(targets[i]);
		HashMap item = strings(properties);
		String id = String.valueOf(nextId++);
		item.put("_id", id);
		item.put("_class", className);
		item.put("_targets", String.join(",", targets));
		items.put(id, item);
		return present(items, item);
	}

	private HashMap updateTargeted(LinkedHashMap items, String kind, String id, String[] targets, Map properties) throws SiteScopeException
	{
		HashMap item = targeted(items, kind, id);
		HashMap changes = strings(properties);
		changes.remove("_id");
		changes.remove("_class");
		if (targets != null && targets.length > 0)
		{
			for (int i = 0; i < targets.length; i++)
				checkTarget(targets[i]);
			changes.put("_targets", String.join(",", targets));
		}
		item.putAll(changes);
		return present(items, item);
	}

	private HashMap targeted(LinkedHashMap items, String kind, String id) throws SiteScopeException
	{
		HashMap item = (HashMap) items.get(id);
		if (item == null)
			throw new SiteScopeParameterException(kind + " " + id + " does not exist");
		return item;
	}

	/**
	 * A target is "_master" (the whole server), a group id, or "groupId monitorId".
	 */
	private void checkTarget(String target) throws SiteScopeException
	{
		if (target.equals("_master"))
			return;
		int space = target.indexOf(' ');
		if (space < 0)
			group(target);
		else
			monitor(target.substring(0, space), target.substring(space + 1));
	}

	/**
	 * An alert shows its targets as the values of _targetList and its id again as _uniqueID (the
	 * console names its alert node by it), a report (as a 7.x server keeps it)
	 * as the comma separated "monitors".
	 */
	private HashMap present(LinkedHashMap items, HashMap item)
	{
		HashMap shown = new HashMap(item);
		String targets = (String) shown.remove("_targets");
		if (items == alerts)
		{
			shown.put("_targetList", targets.split(","));
			shown.put("_uniqueID", item.get("_id"));
		}
		else
			shown.put("monitors", targets);
		return shown;
	}

	private Vector aimedAt(LinkedHashMap items, String target)
	{
		Vector result = new Vector();
		Iterator i = items.values().iterator();
		while (i.hasNext())
		{
			HashMap item = (HashMap) i.next();
			if (target == null || Arrays.asList(((String) item.get("_targets")).split(",")).contains(target))
				result.add(present(items, item));
		}
		return result;
	}

	// removes target from every item; an item left with no target is removed
	private static void dropTargets(LinkedHashMap items, String target)
	{
		Iterator i = items.values().iterator();
		while (i.hasNext())
		{
			HashMap item = (HashMap) i.next();
			List targets = new ArrayList(Arrays.asList(((String) item.get("_targets")).split(",")));
			if (targets.remove(target))
			{
				if (targets.isEmpty())
					i.remove();
				else
					item.put("_targets", String.join(",", targets));
			}
		}
	}

	// ---------------- preferences ----------------

	public synchronized HashMap addPreference(String type, Map properties) throws SiteScopeException
	{
		if (type == null || type.length() == 0)
			throw new SiteScopeParameterException("A preference needs a type");
		HashMap preference = strings(properties);
		if (preference.get("_id") == null || ((String) preference.get("_id")).length() == 0)
			preference.put("_id", String.valueOf(nextId++));
		else if (findPreference(type, "_id", (String) preference.get("_id")) != null)
			throw new SiteScopeParameterException("Preference " + preference.get("_id") + " of type " + type + " already exists");
		preferencesOf(type).add(preference);
		return new HashMap(preference);
	}

	public synchronized HashMap updatePreference(String type, String attributeId, String attributeValue, Map properties) throws SiteScopeException
	{
		HashMap preference = preference(type, attributeId, attributeValue);
		HashMap changes = strings(properties);
		changes.remove("_id");
		preference.putAll(changes);
		return new HashMap(preference);
	}

	public synchronized void deletePreference(String type, String attributeId, String attributeValue) throws SiteScopeException
	{
		preferencesOf(type).remove(preference(type, attributeId, attributeValue));
	}

	public synchronized Vector preferences(String type)
	{
		Vector result = new Vector();
		Iterator i = preferencesOf(type).iterator();
		while (i.hasNext())
			result.add(new HashMap((HashMap) i.next()));
		return result;
	}

	private List preferencesOf(String type)
	{
		List list = (List) preferences.get(type);
		if (list == null)
		{
			list = new ArrayList();
			preferences.put(type, list);
		}
		return list;
	}

	private HashMap findPreference(String type, String attributeId, String attributeValue)
	{
		// the one entry of a type's defaults is named by nothing
		if ((attributeValue == null || attributeValue.length() == 0) && preferencesOf(type).size() == 1)
			return (HashMap) preferencesOf(type).get(0);
		Iterator i = preferencesOf(type).iterator();
		while (i.hasNext())
		{
			HashMap preference = (HashMap) i.next();
			if (attributeValue != null && attributeValue.equals(preference.get(attributeId == null || attributeId.length() == 0 ? "_id" : attributeId)))
				return preference;
		}
		return null;
	}

	private HashMap preference(String type, String attributeId, String attributeValue) throws SiteScopeException
	{
		HashMap preference = findPreference(type, attributeId, attributeValue);
		if (preference == null)
			throw new SiteScopeParameterException("No preference of type " + type + " has " + attributeId + "=" + attributeValue);
		return preference;
	}

	// ---------------- lists, files, control ----------------

	/**
	 * The choices offered for a property, as {value, shown name} pairs: monitors for _dependsOn,
	 * groups for a group's _dependsOn, and for other properties the preferences of the type named
	 * like the property without its leading underscore (e.g. _schedule lists the "schedule"
	 * preferences by _id and _name); the servers (_machine) and mail settings (_to) come from
	 * StandInForms.
	 */
	public synchronized Vector listItems(String property, boolean ofGroups)
	{
		Vector items = StandInForms.choices(this, property, null);
		if (items != null)
			return items;
		items = new Vector();
		if ("_dependsOn".equals(property) && ofGroups)
		{
			Iterator g = groups.values().iterator();
			while (g.hasNext())
			{
				HashMap group = (HashMap) g.next();
				items.add(new String[] { (String) group.get("_id"), (String) group.get("_name") });
			}
			return items;
		}
		if ("_dependsOn".equals(property))
		{
			Iterator g = monitors.values().iterator();
			while (g.hasNext())
			{
				Iterator m = ((LinkedHashMap) g.next()).values().iterator();
				while (m.hasNext())
				{
					HashMap monitor = (HashMap) m.next();
					items.add(new String[] { monitor.get("_group") + " " + monitor.get("_id"), (String) monitor.get("_name") });
				}
			}
			return items;
		}
		String type = property == null ? "" : property.startsWith("_") ? property.substring(1) : property;
		Iterator p = preferencesOf(type).iterator();
		while (p.hasNext())
		{
			HashMap preference = (HashMap) p.next();
			String name = (String) preference.get("_name");
			items.add(new String[] { (String) preference.get("_id"), name == null ? (String) preference.get("_id") : name });
		}
		return items;
	}

	public synchronized String putFile(String content)
	{
		String name = "temp/file" + (nextId++) + ".txt";
		files.put(name, content);
		return name;
	}

	public synchronized String getFile(String name) throws SiteScopeException
	{
		String content = (String) files.get(name);
		if (content == null)
			throw new SiteScopeParameterException("File " + name + " does not exist");
		return content;
	}

	public synchronized Vector fileNames(String directory)
	{
		Vector names = new Vector();
		Iterator i = files.keySet().iterator();
		while (i.hasNext())
		{
			String name = (String) i.next();
			if (directory == null || directory.length() == 0 || name.startsWith(directory))
				names.add(name);
		}
		return names;
	}

	public synchronized void control(String host) throws SiteScopeException
	{
		if (controllingHost != null && !controllingHost.equals(host))
			throw new SiteScopeOperationalException("This SiteScope is controlled by " + controllingHost);
		controllingHost = host;
	}

	public synchronized void release()
	{
		controllingHost = null;
	}

	public synchronized boolean isControlled()
	{
		return controllingHost != null;
	}

	/**
	 * Starts heartbeats to the listener at host:port, naming this server ownHost:ownPort and its
	 * node in the console's tree dnRoot; a push already going to that listener is replaced.
	 */
	public synchronized void enableStatus(String host, String port, String heartbeatMillis, String ownHost, String ownPort, String dnRoot) throws SiteScopeException
	{
		StandInStatusPush push;
		try
		{
			push = new StandInStatusPush(host, Integer.parseInt(port), Long.parseLong(heartbeatMillis), ownHost, ownPort, dnRoot);
		}
		catch (NumberFormatException e)
		{
			throw new SiteScopeParameterException("Invalid listener port or heartbeat interval: " + port + ", " + heartbeatMillis);
		}
		StandInStatusPush previous = (StandInStatusPush) statusListeners.put(host + ":" + port, push);
		if (previous != null)
			previous.cancel();
	}

	public synchronized void disableStatus(String host, String port) throws SiteScopeException
	{
		StandInStatusPush push = (StandInStatusPush) statusListeners.remove(host + ":" + port);
		if (push == null)
			throw new SiteScopeParameterException("No status push to " + host + ":" + port + " is enabled");
		push.cancel();
	}

	// ---------------- monitor runs ----------------

	/**
	 * Runs the monitor: the stand-in measures nothing, so the run ends in the "nodata" category,
	 * which the monitor keeps; its status goes to every listener that asked for real-time status.
	 */
	public synchronized HashMap runMonitor(String groupId, String id) throws SiteScopeException
	{
		HashMap monitor = monitor(groupId, id);
		StandInForms.notMeasured(monitor);
		// the group's node in the console's tree: its own and its parents' ids
		StringBuffer groupDn = new StringBuffer();
		for (String g = groupId; g.length() > 0; g = (String) group(g).get("_parent"))
			groupDn.append(groupDn.length() > 0 ? "," : "").append(g.equals("__Health__") ? "hlth=" : "g=").append(g);
		for (Iterator i = statusListeners.values().iterator(); i.hasNext();)
			((StandInStatusPush) i.next()).status((String) monitor.get("stateString"), "nodata", groupId, id, groupDn.toString());
		return new HashMap(monitor);
	}

	// ---------------- the log of operations ----------------

	/**
	 * Adds a line, with its time, to the log of the operations this server received.
	 */
	public synchronized void log(String operation)
	{
		operations.add(new Date() + " " + operation);
	}

	public synchronized List log()
	{
		return new ArrayList(operations);
	}

	// ---------------- tests of alerts and preferences ----------------

	/**
	 * The test of an alert with the monitor groupId monitorId: what the alert would send and to
	 * whom, from its own settings. Nothing is sent, as this machine has no network.
	 */
	public synchronized Vector testAlert(String id, String groupId, String monitorId) throws SiteScopeException
	{
		HashMap alert = targeted(alerts, "Alert", id);
		HashMap monitor = monitor(groupId, monitorId);
		Vector output = new Vector();
		output.add("Alert " + (alert.get("_name") == null ? id : alert.get("_name")) + " (" + alert.get("_class") + ") for monitor "
			+ monitor.get("_name") + " in group " + group(groupId).get("_name") + ", status "
			+ (monitor.get("category") == null ? "nodata" : monitor.get("category")));
		settings(alert, output);
		output.add("Nothing was sent: the stand-in SiteScope has no network.");
		return output;
	}

	/**
	 * The test of the preference of type whose attributeId is attributeValue, with the value the
	 * console sends (a mail address, a message, "detail" or "short"): what it would contact, from
	 * its own settings. Nothing is sent, as this machine has no network.
	 */
	public synchronized Vector testPreference(String type, String attributeId, String attributeValue, String value) throws SiteScopeException
	{
		// a type's defaults are its one entry, whatever the console names it by
		HashMap preference = type.endsWith("DefaultPreferences") && preferencesOf(type).size() == 1 ? (HashMap) preferencesOf(type).get(0)
			: preference(type, attributeId, attributeValue);
		if (type.startsWith("Mail") && (value == null || value.trim().length() == 0))
			throw new SiteScopeParameterException("No mail address to send the test message to");
		Vector output = new Vector();
		output.add("Test of " + type + " " + (preference.get("_name") == null ? preference.get("_id") : preference.get("_name"))
			+ (value == null || value.length() == 0 ? "" : " with " + value));
		settings(preference, output);
		output.add("Nothing was sent: the stand-in SiteScope has no network.");
		return output;
	}

	// the settings an object would act with, one line each
	private static void settings(HashMap item, Vector output)
	{
		TreeSet keys = new TreeSet(item.keySet());
		keys.removeAll(Arrays.asList(new String[] { "_id", "_name", "_class", "_targets" }));
		if (keys.isEmpty())
			output.add("Would use no settings of its own (none are set)");
		for (Iterator i = keys.iterator(); i.hasNext();)
		{
			Object key = i.next();
			output.add("Would use " + key + " = " + item.get(key));
		}
	}

	// ---------------- platform registration ----------------

	/**
	 * Registers this server with the platform profile name/id and its settings (one registration).
	 */
	public synchronized void registerTopazProfile(String name, String id, Map properties)
	{
		topazProfile = strings(properties);
		topazProfile.put("_profileName", name);
		topazProfile.put("_profileId", id);
	}

	/**
	 * The settings of the platform registration, null when there is none.
	 */
	public synchronized HashMap getTopazProfile()
	{
		return topazProfile == null ? null : new HashMap(topazProfile);
	}

	public synchronized void resetTopazProfile()
	{
		topazProfile = null;
	}

	/**
	 * Deletes this server from the platform whose admin server is name: it is neither registered
	 * nor controlled any more, so it can be registered again.
	 */
	public synchronized void deleteSiteScope(String name)
	{
		topazProfile = null;
		controllingHost = null;
	}

	public synchronized boolean isTopazDisabled()
	{
		return topazDisabled;
	}

	public synchronized void setTopazDisabled(boolean disabled)
	{
		topazDisabled = disabled;
	}

	// keeps only String values; a multi-valued one is joined with commas
	private static HashMap strings(Map properties)
	{
		HashMap result = new HashMap();
		if (properties == null)
			return result;
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry) i.next();
			Object value = entry.getValue();
			if (value instanceof Object[])
				value = Arrays.asList((Object[]) value);
			if (value instanceof List)
			{
				StringBuffer joined = new StringBuffer();
				for (Iterator v = ((List) value).iterator(); v.hasNext(); )
					joined.append(joined.length() > 0 ? "," : "").append(v.next());
				value = joined;
			}
			if (entry.getKey() != null && value != null)
				result.put(entry.getKey().toString(), value.toString());
		}
		return result;
	}

	private static HashMap withoutIds(HashMap properties)
	{
		HashMap copy = new HashMap(properties);
		copy.remove("_id");
		copy.remove("_parent");
		copy.remove("_group");
		copy.remove("_targets");
		copy.remove("_targetList");
		copy.remove("monitors");
		return copy;
	}
}

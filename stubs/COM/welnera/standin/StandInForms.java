/* Stand-in for what a monitoring server ("SiteScope") answers the helpers of a console's monitor
 * and alert forms: the monitor classes it supports, the servers it can monitor (itself and the
 * remote servers its preferences hold) and its mail settings, computed from the StandInStore and
 * this machine only; nothing beyond localhost is reached. */
package COM.welnera.standin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

class StandInForms
{
	/** The monitor classes this server supports: those the console's type files define. */
	static final String[] MONITOR_CLASSES = { "BrowsableNTCounterMonitor", "BrowsableSNMPMonitor", "CPUMonitor",
			"DirectoryMonitor", "DiskSpaceMonitor", "FileMonitor", "IISServerMonitor", "LogMonitor", "NTCounterMonitor",
			"NTEventLogMonitor", "PingMonitor", "PortMonitor", "SNMPMonitor", "SQLServerMonitor", "ScriptMonitor",
			"ServiceMonitor", "URLMonitor", "URLSequenceMonitor", "UnixSystemMonitor", "WebServerMonitor",
			"WebServiceMonitor" };

	/**
	 * The choices for a property this class answers, as {value, shown name} pairs, or null for the
	 * store's own lists: _machine gives the servers (arguments' "_machine" narrows them), _to the
	 * mail settings.
	 */
	static Vector choices(StandInStore store, String property, Map arguments)
	{
		if ("_machine".equals(property))
			return servers(store, arguments == null ? null : (String) arguments.get("_machine"));
		if ("_to".equals(property))
			return mailSettings(store);
		return null;
	}

	/** What a monitor class's getClassPropertyScalars answers for the argument "name". */
	static Vector monitorScalars(StandInStore store, String className, Map arguments)
	{
		String name = (String) arguments.get("name");
		Vector choices = choices(store, name, arguments);
		return choices != null ? choices : store.listItems(name, false);
	}

	/**
	 * This server ("" is the machine it runs on), the Windows remotes ("\\name") and the UNIX
	 * remotes ("remote:id") of its preferences. A filter naming only UNIX leaves out the Windows
	 * remotes, "ntConfiguredAndDomain" the UNIX ones, and the "...Only" filters this server.
	 */
	static Vector servers(StandInStore store, String filter)
	{
		String f = filter == null ? "" : filter;
		Vector servers = new Vector();
		if (!f.endsWith("Only"))
			servers.add(new String[] { "", "this server" });
		if (!(f.startsWith("unix") && f.indexOf("NT") < 0))
			addRemotes(servers, store.preferences("RemoteNTInstancePreferences"), "\\\\", "_name");
		if (!f.equals("ntConfiguredAndDomain"))
			addRemotes(servers, store.preferences("RemoteUnixInstancePreferences"), "remote:", "_id");
		return servers;
	}

	private static void addRemotes(Vector servers, Vector remotes, String prefix, String key)
	{
		for (Iterator i = remotes.iterator(); i.hasNext();)
		{
			HashMap remote = (HashMap) i.next();
			String name = (String) remote.get("_name");
			servers.add(new String[] { prefix + remote.get(key), name == null ? (String) remote.get("_id") : name });
		}
	}

	/** The mail settings: the default one and each added one, by id. */
	static Vector mailSettings(StandInStore store)
	{
		Vector settings = new Vector();
		String[] types = { "MailDefaultPreferences", "MailInstancePreferences" };
		for (int t = 0; t < types.length; t++)
			for (Iterator i = store.preferences(types[t]).iterator(); i.hasNext();)
			{
				HashMap setting = (HashMap) i.next();
				String name = (String) setting.get("_name");
				settings.add(new String[] { (String) setting.get("_id"), name == null ? (String) setting.get("_id") : name });
			}
		return settings;
	}
}

/* Stand-in for what a monitoring server ("SiteScope") answers the helpers of a console's monitor
 * and alert forms: the monitor classes it supports, the servers it can monitor (itself and the
 * remote servers its preferences hold), its mail settings, the services (processes), the disks
 * (mounted file systems) and the performance counters of this machine (from /proc, the counters
 * also as a browse tree), the web servers listening on it, its scripts (the files of its own
 * scripts folder, SCRIPTS), its WSDL files (and those of its own SOAP services) with their methods
 * and arguments, a temporary run and its files as SOAP attachments, computed from the StandInStore
 * and this machine only; nothing beyond localhost is reached. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
	 * mail settings, _service the services of this machine.
	 */
	static Vector choices(StandInStore store, String property, Map arguments)
	{
		if ("_machine".equals(property))
			return servers(store, arguments == null ? null : (String) arguments.get("_machine"));
		if ("_to".equals(property))
			return mailSettings(store);
		if ("_service".equals(property))
			return services();
		return null;
	}

	/** What a monitor or alert class's getClassPropertyScalars answers for the argument "name". */
	static Vector monitorScalars(StandInStore store, String className, Map arguments) throws SiteScopeException
	{
		String name = (String) arguments.get("name");
		String object = (String) arguments.get("counterObject");
		if (name != null && name.startsWith("available"))
			thisMachine((String) arguments.get("machine"), ONLY_THESE_COUNTERS);
		if ("_disk".equals(name))
			return disks((String) arguments.get("_machine"));
		if ("_script".equals(name))
			return scripts((String) arguments.get("_machine"));
		if ("availableObjects".equals(name))
			return new Vector(counterObjects().keySet());
		if ("availableCounters".equals(name) || "availableInstances".equals(name))
		{
			List[] counters = (List[]) counterObjects().get(object == null ? className : object);
			return counters == null ? new Vector() : new Vector(counters["availableCounters".equals(name) ? 0 : 1]);
		}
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

	/** The services of this machine: the names of the processes running on it (/proc/<pid>/comm). */
	static Vector services()
	{
		TreeSet names = new TreeSet();
		File[] processes = new File("/proc").listFiles();
		for (int i = 0; processes != null && i < processes.length; i++)
			if (processes[i].getName().matches("\\d+"))
			{
				List comm = lines(processes[i].getPath() + "/comm");
				if (!comm.isEmpty())
					names.add(((String) comm.get(0)).trim());
			}
		Vector services = new Vector();
		for (Iterator i = names.iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			services.add(new String[] { name, name });
		}
		return services;
	}

	/**
	 * The disks of this machine: the mount points of its mounted file systems (/proc/mounts) that
	 * have a size, as df lists them. Only this machine can be asked.
	 */
	static Vector disks(String machine) throws SiteScopeException
	{
		thisMachine(machine, "reads the disks of this machine only, not of ");
		TreeSet mounts = new TreeSet();
		for (Iterator i = lines("/proc/mounts").iterator(); i.hasNext();)
		{
			String[] fields = ((String) i.next()).split(" ");
			if (fields.length > 1 && new File(fields[1]).getTotalSpace() > 0)
				mounts.add(fields[1]);
		}
		Vector disks = new Vector();
		for (Iterator i = mounts.iterator(); i.hasNext();)
		{
			String mount = (String) i.next();
			disks.add(new String[] { mount, mount });
		}
		return disks;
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

	// ---------------- counters of this machine ----------------

	/**
	 * The performance objects of this machine, each with its counters and its instances: the
	 * processors (/proc/stat), the memory (/proc/meminfo) and the network interfaces (/proc/net/dev).
	 */
	static Map counterObjects()
	{
		Map objects = new java.util.TreeMap();
		List cpus = new ArrayList();
		for (Iterator i = lines("/proc/stat").iterator(); i.hasNext();)
		{
			String line = (String) i.next();
			if (line.startsWith("cpu"))
				cpus.add(line.startsWith("cpu ") ? "_Total" : line.substring(3, line.indexOf(' ')));
		}
		objects.put("Processor", new List[] { list(new String[] { "% User Time", "% System Time", "% Idle Time", "% I/O Wait Time" }), cpus });
		List memory = new ArrayList();
		for (Iterator i = lines("/proc/meminfo").iterator(); i.hasNext();)
		{
			String line = (String) i.next();
			if (line.indexOf(':') > 0)
				memory.add(line.substring(0, line.indexOf(':')));
		}
		objects.put("Memory", new List[] { memory, new ArrayList() });
		List interfaces = new ArrayList();
		for (Iterator i = lines("/proc/net/dev").iterator(); i.hasNext();)
		{
			String line = ((String) i.next()).trim();
			if (line.indexOf(':') > 0 && line.indexOf('|') < 0)
				interfaces.add(line.substring(0, line.indexOf(':')));
		}
		objects.put("Network Interface", new List[] { list(new String[] { "Bytes Received", "Bytes Sent", "Packets Received", "Packets Sent" }), interfaces });
		return objects;
	}

	/**
	 * The details of a monitor class's property: the counters of this machine as the browse tree
	 * (browse_data, an object per performance object and per instance, a counter per counter) for
	 * "availableCountersHierarchical", when the machine (_machine, _server) is this one; other class
	 * details the stand-in does not know.
	 */
	static HashMap classPropertyDetails(String className, Map arguments) throws SiteScopeException
	{
		if (!"availableCountersHierarchical".equals(arguments.get("name")))
			throw StandInSoapApi.unsupported("getClassPropertyDetails");
		thisMachine((String) arguments.get("_machine"), ONLY_THESE_COUNTERS);
		thisMachine((String) arguments.get("_server"), ONLY_THESE_COUNTERS);
		StringBuffer xml = new StringBuffer("<browse_data>");
		for (Iterator o = counterObjects().entrySet().iterator(); o.hasNext();)
		{
			Map.Entry object = (Map.Entry) o.next();
			List[] counters = (List[]) object.getValue();
			xml.append("<object name=\"").append(escape((String) object.getKey())).append("\">");
			List instances = counters[1].isEmpty() ? java.util.Collections.singletonList(null) : counters[1];
			for (Iterator i = instances.iterator(); i.hasNext();)
			{
				String instance = (String) i.next();
				if (instance != null)
					xml.append("<object name=\"").append(escape(instance)).append("\">");
				for (Iterator c = counters[0].iterator(); c.hasNext();)
				{
					String counter = (String) c.next();
					String id = object.getKey() + (instance == null ? "" : "/" + instance) + "/" + counter;
					xml.append("<counter name=\"").append(escape(counter)).append("\" id=\"").append(escape(id)).append("\"/>");
				}
				if (instance != null)
					xml.append("</object>");
			}
			xml.append("</object>");
		}
		HashMap details = new HashMap();
		details.put("availableCountersHierarchicalDisplayNames", xml.append("</browse_data>").toString());
		return details;
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static List list(String[] names)
	{
		return new ArrayList(java.util.Arrays.asList(names));
	}

	private static List lines(String file)
	{
		try
		{
			return Files.readAllLines(new File(file).toPath());
		}
		catch (Exception e)
		{
			return new ArrayList();
		}
	}

	// ---------------- web servers, web services, runs ----------------

	/**
	 * The web servers of this machine: each TCP port listening on it (/proc/net/tcp, tcp6) that
	 * answers an HTTP request, as {port, "Web server on port N"}. Only this machine can be asked.
	 */
	static Vector webServers(String machine) throws SiteScopeException
	{
		thisMachine(machine, "looks for web servers on this machine only, not on ");
		TreeSet ports = new TreeSet();
		String[] tables = { "/proc/net/tcp", "/proc/net/tcp6" };
		for (int t = 0; t < tables.length; t++)
			for (Iterator i = lines(tables[t]).iterator(); i.hasNext();)
			{
				String[] fields = ((String) i.next()).trim().split("\\s+");
				if (fields.length > 3 && "0A".equals(fields[3]) && fields[1].indexOf(':') > 0)
					ports.add(Integer.valueOf(Integer.parseInt(fields[1].substring(fields[1].indexOf(':') + 1), 16)));
			}
		Vector servers = new Vector();
		for (Iterator i = ports.iterator(); i.hasNext();)
		{
			Integer port = (Integer) i.next();
			try
			{
				java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
				c.setConnectTimeout(500);
				c.setReadTimeout(1000);
				if (c.getResponseCode() > 0)
					servers.add(new String[] { String.valueOf(port), "Web server on port " + port });
				c.disconnect();
			}
			catch (Exception notHttp)
			{
				// not a web server
			}
		}
		return servers;
	}

	/** The server's scripts folder: the stand-in's own, beside its sources (paths from the project's folder). */
	static final String SCRIPTS = "stubs/COM/welnera/standin/scripts";

	/**
	 * The scripts of this machine, for a Script monitor and a Run alert: the files of the server's
	 * scripts folder (SCRIPTS), as {name, name}. Only this machine can be asked.
	 */
	static Vector scripts(String machine) throws SiteScopeException
	{
		thisMachine(machine, "lists the scripts of this machine only, not of ");
		TreeSet names = new TreeSet();
		File[] files = new File(SCRIPTS).listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].isFile())
				names.add(files[i].getName());
		Vector scripts = new Vector();
		for (Iterator i = names.iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			scripts.add(new String[] { name, name });
		}
		return scripts;
	}

	private static final String ONLY_THESE_COUNTERS = "reads the counters of this machine only, not of ";

	/** Fails, telling what the stand-in does only here, unless the machine named (none, or this one by name) is this machine. */
	private static void thisMachine(String host, String onlyHere) throws SiteScopeException
	{
		if (host != null && host.length() > 0 && !isLocal(host.replaceFirst("^\\\\\\\\", "")))
			throw new SiteScopeParameterException("The stand-in SiteScope " + onlyHere + host);
	}

	private static boolean isLocal(String host)
	{
		return host.equals("localhost") || host.equals("127.0.0.1") || host.equals("this server");
	}

	// the WSDL of the server's own SOAP services, offered among its WSDL files
	private static final String OWN_WSDL = "services/";
	private static final String[] OWN_SERVICES = { "APIGroup", "APIMonitor", "APIAlert", "APIReport", "APIPreference", "APISiteScope", "APITool" };

	/** The WSDL files the server holds and those of its own SOAP services, as {name, name}. */
	static Vector webServiceFiles(StandInStore store)
	{
		Vector files = new Vector();
		for (int i = 0; i < OWN_SERVICES.length; i++)
			files.add(new String[] { OWN_WSDL + OWN_SERVICES[i] + ".wsdl", OWN_WSDL + OWN_SERVICES[i] + ".wsdl" });
		for (Iterator i = store.fileNames("").iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			if (name.toLowerCase().endsWith(".wsdl"))
				files.add(new String[] { name, name });
		}
		return files;
	}

	/** The operations of a WSDL file of the server, or of a WSDL URL on this machine, as {name, name}. */
	static Vector webServiceMethods(StandInStore store, String wsdl) throws SiteScopeException
	{
		Vector methods = new Vector();
		NodeList operations = wsdl(store, wsdl).getElementsByTagNameNS("*", "operation");
		TreeSet names = new TreeSet();
		for (int i = 0; i < operations.getLength(); i++)
			if (((Element) operations.item(i)).hasAttribute("name"))
				names.add(((Element) operations.item(i)).getAttribute("name"));
		for (Iterator i = names.iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			methods.add(new String[] { name, name });
		}
		return methods;
	}

	/**
	 * The arguments of a WSDL operation as the console reads them: the argument names ("name
	 * (type)") of its input message, the target namespace and the SOAP action.
	 */
	static Vector webServiceArgs(StandInStore store, String wsdl, String method) throws SiteScopeException
	{
		Document doc = wsdl(store, wsdl);
		String input = null;
		String action = "";
		NodeList operations = doc.getElementsByTagNameNS("*", "operation");
		for (int i = 0; i < operations.getLength(); i++)
		{
			Element operation = (Element) operations.item(i);
			if (!method.equals(operation.getAttribute("name")))
				continue;
			if (operation.hasAttribute("soapAction"))
				action = operation.getAttribute("soapAction");
			NodeList inputs = operation.getElementsByTagNameNS("*", "input");
			if (input == null && inputs.getLength() > 0 && ((Element) inputs.item(0)).hasAttribute("message"))
				input = local(((Element) inputs.item(0)).getAttribute("message"));
			NodeList soap = operation.getElementsByTagNameNS("*", "operation");
			if (soap.getLength() > 0 && ((Element) soap.item(0)).hasAttribute("soapAction"))
				action = ((Element) soap.item(0)).getAttribute("soapAction");
		}
		if (input == null)
			throw new SiteScopeParameterException("No operation " + method + " in " + wsdl);
		List names = new ArrayList();
		NodeList messages = doc.getElementsByTagNameNS("*", "message");
		for (int i = 0; i < messages.getLength(); i++)
		{
			Element message = (Element) messages.item(i);
			if (!input.equals(message.getAttribute("name")))
				continue;
			NodeList parts = message.getElementsByTagNameNS("*", "part");
			for (int p = 0; p < parts.getLength(); p++)
			{
				Element part = (Element) parts.item(p);
				String type = part.hasAttribute("type") ? part.getAttribute("type") : part.getAttribute("element");
				names.add(part.getAttribute("name") + " (" + local(type) + ")");
			}
		}
		Vector args = new Vector();
		args.add(names.toArray(new String[names.size()]));
		args.add(doc.getDocumentElement().getAttribute("targetNamespace"));
		args.add(action);
		return args;
	}

	private static String local(String qname)
	{
		return qname.substring(qname.indexOf(':') + 1);
	}

	private static Document wsdl(StandInStore store, String wsdl) throws SiteScopeException
	{
		try
		{
			InputStream in;
			if (wsdl.startsWith("http://") || wsdl.startsWith("https://"))
			{
				URL url = new URL(wsdl);
				if (!isLocal(url.getHost()))
					throw new SiteScopeParameterException("The stand-in SiteScope reads WSDL from this machine only, not from " + url.getHost());
				in = url.openStream();
			}
			else if (wsdl.startsWith(OWN_WSDL) && wsdl.endsWith(".wsdl"))
				return ownWsdl(wsdl.substring(OWN_WSDL.length(), wsdl.length() - ".wsdl".length()));
			else
				in = new ByteArrayInputStream(store.getFile(wsdl).getBytes("UTF-8"));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			try
			{
				return factory.newDocumentBuilder().parse(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (SiteScopeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SiteScopeParameterException("Cannot read WSDL " + wsdl + ": " + e.getMessage());
		}
	}

	/** A file the server holds, as a SOAP attachment; the machine must be this one. */
	static javax.activation.DataHandler file(StandInStore store, String name, String machine) throws SiteScopeException
	{
		thisMachine(machine, "reads files of this machine only, not of ");
		try
		{
			return new javax.activation.DataHandler(new javax.mail.util.ByteArrayDataSource(store.getFile(name).getBytes("UTF-8"), "text/plain"));
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new SiteScopeParameterException(e.getMessage());
		}
	}

	/** The WSDL Axis makes of one of the server's own services, during a SOAP call to the server. */
	private static Document ownWsdl(String service) throws Exception
	{
		org.apache.axis.MessageContext current = org.apache.axis.MessageContext.getCurrentContext();
		if (current == null || !java.util.Arrays.asList(OWN_SERVICES).contains(service))
			throw new SiteScopeParameterException("No WSDL of service " + service);
		org.apache.axis.MessageContext context = new org.apache.axis.MessageContext(current.getAxisEngine());
		context.setTargetService(service);
		context.setProperty(org.apache.axis.MessageContext.TRANS_URL, "http://" + current.getProperty("standin.host") + "/SiteScope/services/" + service);
		current.getAxisEngine().generateWSDL(context);
		return (Document) context.getProperty("WSDL");
	}

	/** A temporary run: the monitor as asked, measured by nobody (the "nodata" category). */
	static HashMap runTemporary(String className, Map properties)
	{
		HashMap result = new HashMap(properties);
		result.put("_class", className);
		// Nothing is measured: the run gives back the asked properties in the "nodata" category,
		// while a real server runs the monitor once and reports its reading.
		notMeasured(result);
		return result;
	}

	/** A run's outcome: measured by nobody, in the "nodata" category, now. */
	static void notMeasured(Map run)
	{
		run.put("category", "nodata");
		run.put("stateString", "not measured by the stand-in SiteScope");
		run.put("last", String.valueOf(System.currentTimeMillis()));
	}
}

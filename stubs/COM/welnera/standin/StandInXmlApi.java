/* Stand-in for the XML API of a monitoring server ("SiteScope" 7.x, page=xmlApi): reads the
 * request tree the client posts and answers every operation from the in-memory StandInStore. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeAvailabilityException;
import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import com.pelletra.api.sitescope.SSMTreeNode;
import com.pelletra.api.sitescope.SSMTreeSerializerXML;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answer layout: root, a "response" node, one node per requested operation, and under it object
 * nodes; an object node holds one child with the properties of the item it stands for. A failed
 * operation carries errorcode, error and errortype on its node.
 */
public class StandInXmlApi
{
	private final StandInStore store;

	public StandInXmlApi(StandInStore store)
	{
		this.store = store;
	}

	public String answer(String requestXml) throws Exception
	{
		SSMTreeNode request = new SSMTreeSerializerXML(requestXml).getTopLevelTreeObject();
		SSMTreeNode root = new SSMTreeNode("SiteScopeConfigurationResponse", null);
		SSMTreeNode response = root.add("response", null);
		Iterator ops = request.getChildren().iterator();
		while (ops.hasNext())
		{
			SSMTreeNode op = (SSMTreeNode) ops.next();
			SSMTreeNode opNode = response.add(op.getName(), null);
			store.log("xmlApi " + op.getName() + (param(op, "type").length() > 0 ? " " + param(op, "type") : "") + (param(op, "id").length() > 0 ? " " + param(op, "id") : ""));
			try
			{
				answer(op, opNode);
			}
			catch (SiteScopeException e)
			{
				opNode.getChildren().clear();
				opNode.getProperties().put("errorcode", e.getClass().getSimpleName());
				opNode.getProperties().put("error", String.valueOf(e.getMessage()));
				opNode.getProperties().put("applicationerrormessage", String.valueOf(e.getMessage()));
				opNode.getProperties().put("errortype", e instanceof SiteScopeParameterException ? "parameter"
					: e instanceof SiteScopeAvailabilityException ? "availability" : "operational");
			}
		}
		return new SSMTreeSerializerXML(root).serializeTree();
	}

	private void answer(SSMTreeNode op, SSMTreeNode opNode) throws SiteScopeException
	{
		String name = op.getName();
		String type = param(op, "type");
		String id = param(op, "id");
		String ownerId = param(op, "ownerid");
		SSMTreeNode object = op.getIthChild(0);
		Map props = object != null && object.getIthChild(0) != null ? object.getIthChild(0).getProperties() : new HashMap();

		if (name.equals("getSiteScopeInfo"))
			opNode.add("object", store.info());
		else if (name.equals("getCount"))
			opNode.add("object", one("count", String.valueOf(store.groupCount())));
		else if (name.equals("add"))
			item(opNode, add(type, op, props));
		else if (name.equals("update"))
			item(opNode, update(type, op, id, ownerId, props));
		else if (name.equals("delete"))
		{
			delete(type, op, id, ownerId);
			opNode.add("object", null);
		}
		else if (name.equals("copy"))
			item(opNode, copy(type, id, ownerId, param(op, "destid")));
		else if (name.equals("getInstances"))
			items(opNode, instances(type, op, id, ownerId));
		else if (name.equals("getInstanceProperty"))
		{
			HashMap monitor = store.getMonitor(ownerId, id);
			String names = param(op, "name");
			if (names.length() > 0)
				monitor.keySet().retainAll(Arrays.asList(names.split(",")));
			item(opNode, monitor);
		}
		else if (name.equals("getClassPropertyScalars") || name.equals("getInstancePropertyScalars"))
		{
			SSMTreeNode list = opNode.add("object", null);
			String scalars = param(op, "name"), machine = param(op, "_machine");
			Iterator items = ("_disk".equals(scalars) ? StandInForms.disks(machine)
				: "_script".equals(scalars) ? StandInForms.scripts(machine)
				: store.listItems(scalars, "Group".equals(type))).iterator();
			while (items.hasNext())
			{
				String[] item = (String[]) items.next();
				HashMap entry = one("listItem", item[0]);
				entry.put("listItemName", item[1]);
				list.add("property", entry);
			}
		}
		else if (name.equals("getWebServers"))
		{
			Iterator servers = StandInForms.webServers(param(op, "_machine")).iterator();
			while (servers.hasNext())
			{
				String[] server = (String[]) servers.next();
				HashMap entry = one("listItem", server[0]);
				entry.put("listItemName", server[1]);
				opNode.add("object", null).add("property", entry);
			}
			if (opNode.getChildren().isEmpty())
				opNode.add("object", null);
		}
		else if (name.equals("getObjects"))
		{
			Iterator types = store.monitorTypes().iterator();
			while (types.hasNext())
				opNode.add("object", one("listItem", (String) types.next()));
			if (opNode.getChildren().isEmpty())
				opNode.add("object", null);
		}
		else if (name.equals("refreshGroup"))
		{
			store.getGroup(id);
			opNode.add("object", null);
		}
		else if (name.equals("runExisting"))
			item(opNode, store.runMonitor(ownerId, id));
		else if (name.equals("controlSiteScope"))
		{
			store.control(param(op, "hostname"));
			opNode.add("object", null);
		}
		else if (name.equals("isUIControled"))
			opNode.add("object", one("isUIControled", String.valueOf(store.isControlled())));
		else if (registration(name, op, opNode))
			return;
		else if (name.equals("test"))
			test(type, op, opNode);
		else if (name.equals("getURLStepProperties"))
			item(opNode, StandInURLSteps.stepProperties(props, param(op, "step")));
		else if (name.equals("releaseSiteScope"))
		{
			store.release();
			opNode.add("object", null);
		}
		else if (name.equals("enableRealTimeStatusInformation"))
		{
			store.enableStatus(param(op, "respondHostname"), param(op, "respondPort"), param(op, "heartbeatInterval"), param(op, "hostname"), param(op, "port"), param(op, "dnRoot"));
			opNode.add("object", null);
		}
		else if (name.equals("disableRealTimeStatusInformation"))
		{
			store.disableStatus(param(op, "respondHostname"), param(op, "respondPort"));
			opNode.add("object", null);
		}
		else if (name.equals("sendTempTextFile"))
			opNode.add("object", one("sendTempTextFileTempFile", store.putFile(param(op, "sendTempTextFileContent"))));
		else
			throw new SiteScopeOperationalException("Operation " + name + " is not supported by the stand-in SiteScope");
	}

	// the test output of an alert or preference, a line a property node under the object node
	private void test(String type, SSMTreeNode op, SSMTreeNode opNode) throws SiteScopeException
	{
		List output;
		if ("Alert".equals(type))
			output = store.testAlert(param(op, "id"), param(op, "attributeValue"), param(op, "additionalParameter"));
		else if ("Preference".equals(type))
			output = store.testPreference(param(op, "id"), param(op, "attributeId"), param(op, "attributeValue"), param(op, "additionalParameter"));
		else
			throw new SiteScopeParameterException("Objects of type " + type + " cannot be tested");
		SSMTreeNode object = opNode.add("object", null);
		for (Iterator i = output.iterator(); i.hasNext();)
			object.add("property", one("testOutput", (String) i.next()));
	}

	/**
	 * The platform registration operations, answered as the SOAP side answers them; false when name
	 * is none of them.
	 */
	private boolean registration(String name, SSMTreeNode op, SSMTreeNode opNode)
	{
		HashMap profile = store.getTopazProfile();
		if (name.equals("isServerRegistered"))
			opNode.add("object", one("isServerRegistered", String.valueOf(profile != null)));
		else if (name.equals("isTopazConnected"))
			opNode.add("object", one("isTopazConnected", String.valueOf(profile != null)));
		else if (name.equals("isTopazDisabled"))
			opNode.add("object", one("isTopazDisabled", String.valueOf(store.isTopazDisabled())));
		else if (name.equals("setTopazDisabled"))
		{
			store.setTopazDisabled(Boolean.valueOf(param(op, "disable")).booleanValue());
			opNode.add("object", null);
		}
		else if (name.equals("resetTopazProfile"))
		{
			store.resetTopazProfile();
			opNode.add("object", null);
		}
		else if (name.equals("deleteSiteScope"))
		{
			store.deleteSiteScope(param(op, "serverAddress"));
			opNode.add("object", null);
		}
		else if (name.equals("registerTopazProfile"))
		{
			// the profile's name and id on the operation, its settings on the object node
			SSMTreeNode object = op.getIthChild(0);
			store.registerTopazProfile(op.getProperty("profileName"), op.getProperty("profileId"), object == null ? null : object.getProperties());
			opNode.add("object", null);
		}
		else if (name.equals("getTopazServerSettings"))
		{
			// the profile id on the object node, the settings below it
			SSMTreeNode object = opNode.add("object", one("profileId", profile == null ? "" : (String) profile.get("_profileId")));
			object.add("objectProperties", profile == null ? new HashMap() : profile);
		}
		else
			return false;
		return true;
	}

	private HashMap add(String type, SSMTreeNode op, Map props) throws SiteScopeException
	{
		String ownerId = param(op, "ownerid");
		String subtype = param(op, "subtype");
		if ("Group".equals(type))
			return store.addGroup(ownerId, param(op, "name"), props);
		if ("Monitor".equals(type))
			return store.addMonitor(ownerId, subtype, props);
		if ("Alert".equals(type))
			return store.addAlert(subtype, ownerId.split(","), props);
		if ("Report".equals(type))
			return store.addReport(subtype, ownerId.split(","), props);
		if ("Preference".equals(type))
			return store.addPreference(subtype, props);
		throw new SiteScopeParameterException("Unknown object type " + type);
	}

	private HashMap update(String type, SSMTreeNode op, String id, String ownerId, Map props) throws SiteScopeException
	{
		if ("Group".equals(type))
			return store.updateGroup(id, props);
		if ("Monitor".equals(type))
			return store.updateMonitor(ownerId, id, props);
		if ("Alert".equals(type))
			return store.updateAlert(id, targets(ownerId), props);
		if ("Report".equals(type))
			return store.updateReport(id, targets(ownerId), props);
		if ("Preference".equals(type))
			return store.updatePreference(id, param(op, "attributeId"), param(op, "attributeValue"), props);
		throw new SiteScopeParameterException("Unknown object type " + type);
	}

	private void delete(String type, SSMTreeNode op, String id, String ownerId) throws SiteScopeException
	{
		if ("Group".equals(type))
			store.deleteGroup(id);
		else if ("Monitor".equals(type))
			store.deleteMonitor(ownerId, id);
		else if ("Alert".equals(type))
			store.deleteAlert(id);
		else if ("Report".equals(type))
			store.deleteReport(id);
		else if ("Preference".equals(type))
			store.deletePreference(id, param(op, "attributeId"), param(op, "attributeValue"));
		else
			throw new SiteScopeParameterException("Unknown object type " + type);
	}

	private HashMap copy(String type, String id, String ownerId, String destId) throws SiteScopeException
	{
		if ("Group".equals(type))
			return store.copyGroup(id, destId);
		if ("Monitor".equals(type))
			return store.copyMonitor(ownerId, id, destId);
		if ("Alert".equals(type))
			return store.copyAlert(id, destId);
		throw new SiteScopeParameterException("Objects of type " + type + " cannot be copied");
	}

	private List instances(String type, SSMTreeNode op, String id, String ownerId) throws SiteScopeException
	{
		if ("Group".equals(type))
			return store.childGroups(id);
		if ("Monitor".equals(type))
			return store.monitors(id);
		// a monitor's alerts and reports are aimed at "groupId monitorId", a group's at its id
		String target = ownerId.length() > 0 ? ownerId + (id.length() > 0 ? " " + id : "") : id.length() > 0 ? id : null;
		if ("Alert".equals(type))
			return store.alerts(target);
		if ("Report".equals(type))
			return store.reports(target);
		if ("Preference".equals(type))
			return store.preferences(id);
		throw new SiteScopeParameterException("Unknown object type " + type);
	}

	private static String[] targets(String ownerId)
	{
		return ownerId.length() == 0 ? null : ownerId.split(",");
	}

	// a request value is taken from the object node, else from the operation node
	private static String param(SSMTreeNode op, String key)
	{
		SSMTreeNode object = op.getIthChild(0);
		if (object != null && object.getProperties().containsKey(key))
			return object.getProperty(key);
		return op.getProperty(key);
	}

	private static HashMap one(String key, String value)
	{
		HashMap map = new HashMap();
		map.put(key, value);
		return map;
	}

	private static void item(SSMTreeNode opNode, Map properties)
	{
		opNode.add("object", null).add("objectProperties", properties);
	}

	private static void items(SSMTreeNode opNode, List list)
	{
		Iterator i = list.iterator();
		while (i.hasNext())
			item(opNode, (Map) i.next());
	}
}

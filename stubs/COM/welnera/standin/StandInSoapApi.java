/* Stand-in for the SOAP API of a monitoring server ("SiteScope" 8.x): the COM.welnera.Api.IAPI*
 * interfaces implemented on the in-memory StandInStore and hosted in an Axis 1.4 server engine.
 * Calls the stand-in cannot carry out (most class details) fail with SiteScopeOperationalException;
 * a monitor run measures nothing ("nodata"); a file goes back as a SOAP attachment. */
package COM.welnera.standin;

import COM.welnera.Api.IAPIAlert;
import COM.welnera.Api.IAPIGroup;
import COM.welnera.Api.IAPIMonitor;
import COM.welnera.Api.IAPIPreference;
import COM.welnera.Api.IAPIReport;
import COM.welnera.Api.IAPISiteScope;
import COM.welnera.Api.IAPITool;
import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

/**
 * Each interface is a service named like the interface without its leading "I" (APIGroup,
 * APIMonitor, ...), which is how SiteScopeAPIFactory addresses them.
 */
public class StandInSoapApi
{
	// the HTTP Host header of the request: the host and port the client knows this server by
	private static final String HOST = "standin.host";

	private final AxisServer engine;
	private final StandInStore store;

	public StandInSoapApi(StandInStore store)
	{
		this.store = store;
		SimpleProvider config = new SimpleProvider();
		deploy(config, IAPIGroup.class, new Group(store));
		deploy(config, IAPIMonitor.class, new Monitor(store));
		deploy(config, IAPIAlert.class, new Alert(store));
		deploy(config, IAPIReport.class, new Report(store));
		deploy(config, IAPIPreference.class, new Preference(store));
		deploy(config, IAPISiteScope.class, new SiteScope(store));
		deploy(config, IAPITool.class, new Tool());
		engine = new AxisServer(config);
	}

	private static void deploy(SimpleProvider config, Class api, final Object implementation)
	{
		SOAPService service = new SOAPService(new RPCProvider() {
			protected Object makeNewServiceObject(MessageContext context, String className)
			{
				return implementation;
			}
		});
		// the interface is introspected, so only its methods are offered
		service.setOption("className", api.getName());
		service.setOption("allowedMethods", "*");
		config.deployService(api.getName().substring(api.getName().lastIndexOf('.') + 2), service);
	}

	/**
	 * Runs one SOAP request for the named service; returns the HTTP status, the content type and
	 * the answer body.
	 */
	public Object[] invoke(String serviceName, String host, String contentType, InputStream body) throws Exception
	{
		MessageContext context = new MessageContext(engine);
		context.setProperty(HOST, host);
		Message answer;
		int status = 200;
		try
		{
			context.setTargetService(serviceName);
			context.setRequestMessage(new Message(body, false, contentType, null));
			engine.invoke(context);
			answer = context.getResponseMessage();
		}
		catch (AxisFault fault)
		{
			answer = new Message(fault);
			status = 500;
		}
		store.log("soap " + serviceName + (context.getOperation() == null ? "" : " " + context.getOperation().getName()) + (status == 200 ? "" : " failed"));
		if (answer == null)
		{
			answer = new Message(new AxisFault("No answer from service " + serviceName));
			status = 500;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		answer.writeTo(out);
		return new Object[] { Integer.valueOf(status), answer.getContentType(context.getSOAPConstants()), out.toByteArray() };
	}

	static SiteScopeOperationalException unsupported(String call)
	{
		return new SiteScopeOperationalException(call + " is not supported by the stand-in SiteScope");
	}

	private static String[] targets(String joined)
	{
		return joined == null || joined.length() == 0 ? null : joined.split(",");
	}

	public static class Group implements IAPIGroup
	{
		private final StandInStore store;
		Group(StandInStore store) { this.store = store; }
		public HashMap copy(String container, String destination) throws SiteScopeException { return store.copyGroup(container, destination); }
		public void delete(String container) throws SiteScopeException { store.deleteGroup(container); }
		public HashMap create(String className, String container, HashMap arguments) throws SiteScopeException { return store.addGroup(container, (String) arguments.get("_name"), arguments); }
		public HashMap update(String container, HashMap properties) throws SiteScopeException { return store.updateGroup(container, properties); }
		/**
		 * Moving a group always fails here with the unsupported error, where the server's own API
		 * moves the group under the destination group.
		 */
		public HashMap move(String container, String destination) throws SiteScopeException { throw unsupported("move"); }
		public long getCount() { return store.groupCount(); }
		public HashMap getInstanceProperty(String container, String name, int option) throws SiteScopeException
		{
			HashMap result = new HashMap();
			Object value = store.getGroup(container).get(name);
			if (value != null)
				result.put(name, value);
			return result;
		}
		public Vector getClassPropertyScalars(String property) { return store.listItems(property, true); }
		public Vector getInstances(String container, int option) { return store.childGroups(container); }
		public HashMap getInstanceProperties(String container, int option) throws SiteScopeException { return store.getGroup(container); }
		public Vector getClassPropertiesDetails(String[] classNames) throws SiteScopeException { throw unsupported("getClassPropertiesDetails"); }
		public Vector getClassPropertiesDetails(int option) throws SiteScopeException { throw unsupported("getClassPropertiesDetails"); }
		public HashMap getClassPropertyDetails(String container) throws SiteScopeException { throw unsupported("getClassPropertyDetails"); }
		public HashMap getInstancePropertyDetails(String container, String className) throws SiteScopeException { throw unsupported("getInstancePropertyDetails"); }
		public Vector getInstancePropertyScalars(String container, String property) throws SiteScopeException { store.getGroup(container); return store.listItems(property, true); }
		public HashMap getChildInstancesInfo(String container) throws SiteScopeException { throw unsupported("getChildInstancesInfo"); }
		/**
		 * Only checks that the group exists, so an unknown id throws, and runs nothing, where the
		 * server's own API runs the group's monitors again.
		 */
		public void refreshGroup(String container, boolean stopInProgress) throws SiteScopeException { store.getGroup(container); }
		public String getTopazID(String container) throws SiteScopeException { throw unsupported("getTopazID"); }
		public boolean hasSubGroupDependencies(String container) { return !store.childGroups(container).isEmpty(); }
		public String[] getGroupTypes() { return new String[] { "Group" }; }
		public void disableGroup(String container, HashMap property) throws SiteScopeException { store.updateGroup(container, property); }
		public void disableGroupAlerts(String container, HashMap property) throws SiteScopeException { store.updateGroup(container, property); }
	}

	public static class Monitor implements IAPIMonitor
	{
		private final StandInStore store;
		Monitor(StandInStore store) { this.store = store; }
		public HashMap copy(String container, String monitorId, String destination) throws SiteScopeException { return store.copyMonitor(container, monitorId, destination); }
		public void delete(String container, String monitorId) throws SiteScopeException { store.deleteMonitor(container, monitorId); }
		public HashMap create(String className, String container, HashMap arguments) throws SiteScopeException { return store.addMonitor(container, className, arguments); }
		public HashMap update(String container, String monitorId, HashMap properties) throws SiteScopeException { return store.updateMonitor(container, monitorId, properties); }
		public HashMap move(String container, String monitorId, String destination) throws SiteScopeException { throw unsupported("move"); }
		public Vector getClassPropertyScalars(String className, String container, HashMap properties) throws SiteScopeException { return StandInForms.monitorScalars(store, className, properties); }
		public Vector getInstances(String container, int options) throws SiteScopeException { return store.monitors(container); }
		public HashMap getInstanceProperties(String container, String monitorId, int options) throws SiteScopeException { return store.getMonitor(container, monitorId); }
		public Vector getClassPropertiesDetails(String[] classNames, String container, HashMap properties) throws SiteScopeException { throw unsupported("getClassPropertiesDetails"); }
		public HashMap getClassPropertyDetails(String monitorName, String className, HashMap arguments) throws SiteScopeException { return StandInForms.classPropertyDetails(className, arguments); }
		public HashMap getInstancePropertyDetails(String container, String monitorId, String className) throws SiteScopeException { throw unsupported("getInstancePropertyDetails"); }
		/** The stand-in numbers its monitors server-wide and reports them to the platform by that number. */
		public String getTopazID(String container, String monitorId) throws SiteScopeException { return (String) store.getMonitor(container, monitorId).get("_id"); }
		public Vector getClassPropertiesDetailsForOp(String arguments, HashMap properties, int options) throws SiteScopeException { throw unsupported("getClassPropertiesDetailsForOp"); }
		/** The stand-in measures nothing: a run ends in the "nodata" category. */
		public HashMap runExisting(String container, String monitorId, long options) throws SiteScopeException { return store.runMonitor(container, monitorId); }
		public HashMap runTemporary(String container, HashMap properties, long options) throws SiteScopeException { return StandInForms.runTemporary((String) properties.get("_class"), properties); }
		public HashMap runTemporary(String container, String className, HashMap properties, long options) throws SiteScopeException { return StandInForms.runTemporary(className, properties); }
		public Vector getInstancePropertiesDetails(String[] classNames, String container, String options) throws SiteScopeException { throw unsupported("getInstancePropertiesDetails"); }
		public HashMap getURLStepProperties(String container, String name, HashMap properties, String operation) throws SiteScopeException { return StandInURLSteps.stepProperties(properties, operation); }
		public String[] getMonitorTypes() { return (String[]) store.monitorTypes().toArray(new String[0]); }
		public HashMap addBrowsableCounters(String container, String monitorId, HashMap properties) throws SiteScopeException { throw unsupported("addBrowsableCounters"); }
		/**
		 * Gives back the monitor's stored properties unchanged: nothing is reset here, unlike the
		 * server's own API, which resets the monitor's counters.
		 */
		public HashMap resetCounters(String container, String monitorId) throws SiteScopeException { return store.getMonitor(container, monitorId); }
	}

	public static class Alert implements IAPIAlert
	{
		private final StandInStore store;
		Alert(StandInStore store) { this.store = store; }
		public HashMap copy(String container, String alertId, String destination) throws SiteScopeException { return store.copyAlert(alertId, destination); }
		public void delete(String container, String alertId) throws SiteScopeException { store.deleteAlert(alertId); }
		public HashMap create(String targets, String className, HashMap properties) throws SiteScopeException { return store.addAlert(className, targets(targets), properties); }
		public HashMap update(String targets, String alertId, HashMap properties) throws SiteScopeException { return store.updateAlert(alertId, targets(targets), properties); }
		public Vector test(String alertId, String groupId, String monitorId) throws SiteScopeException { return store.testAlert(alertId, groupId, monitorId); }
		public Vector getClassPropertyScalars(String className, String container, HashMap properties) throws SiteScopeException { return StandInForms.monitorScalars(store, className, properties); }
		public Vector getInstances(String target, String className, int option) { return store.alerts(target); }
		public HashMap getInstanceProperties(String container, String name, String className, int option) throws SiteScopeException { throw unsupported("getInstanceProperties"); }
		public boolean hasDependencies(String container, String name) throws SiteScopeException { throw unsupported("hasDependencies"); }
		public boolean hasDependencies(String target) { return !store.alerts(target).isEmpty(); }
	}

	public static class Report implements IAPIReport
	{
		private final StandInStore store;
		Report(StandInStore store) { this.store = store; }
		public void delete(String reportId) throws SiteScopeException { store.deleteReport(reportId); }
		public HashMap create(String name, String[] targets, HashMap properties) throws SiteScopeException { return toSS8Report(store.addReport((String) properties.get("_class"), targets, properties)); }
		public HashMap update(String reportId, String[] targets, HashMap properties) throws SiteScopeException { return toSS8Report(store.updateReport(reportId, targets, properties)); }
		/** An 8.x server names a report's id "id" and its targets "_targetList". */
		private static HashMap toSS8Report(HashMap report)
		{
			report.put("id", report.remove("_id"));
			report.put("_targetList", report.remove("monitors"));
			return report;
		}
		/** The reports aimed at the target, by id. */
		public HashMap getInstances(String target, String className)
		{
			HashMap result = new HashMap();
			Iterator i = store.reports(target).iterator();
			while (i.hasNext())
			{
				HashMap report = toSS8Report((HashMap) i.next());
				result.put(report.get("id"), report);
			}
			return result;
		}
		public HashMap getInstanceProperties(String container, String name, String identifier, int options) throws SiteScopeException { throw unsupported("getInstanceProperties"); }
		public Vector getClassPropertiesDetails(String className, int options, HashMap properties) throws SiteScopeException { throw unsupported("getClassPropertiesDetails"); }
		public HashMap getClassPropertyDetails(String className, String container, HashMap properties) throws SiteScopeException { throw unsupported("getClassPropertyDetails"); }
		public Vector getTemplateList() throws SiteScopeException { throw unsupported("getTemplateList"); }
	}

	public static class Preference implements IAPIPreference
	{
		private final StandInStore store;
		Preference(StandInStore store) { this.store = store; }
		public HashMap copy(String container, String name, String copyName) throws SiteScopeException { throw unsupported("copy"); }
		public void delete(String type, String value, String attributeId) throws SiteScopeException { store.deletePreference(type, attributeId, value); }
		public HashMap create(String type, HashMap properties) throws SiteScopeException { return store.addPreference(type, properties); }
		public HashMap update(String type, String value, String attributeId, HashMap properties) throws SiteScopeException { return store.updatePreference(type, attributeId, value, properties); }
		public Vector test(String type, String value, String additionalParameter, String attributeId, boolean snapshotMode) throws SiteScopeException { return store.testPreference(type, attributeId, value, additionalParameter); }
		public Vector getClassPropertyScalars(String name, String container, HashMap properties) { return store.listItems((String) properties.get("name"), false); }
		public Vector getInstances(String type, String identifier, String className, String arguments, int options) { return store.preferences(type); }
		public HashMap getInstanceProperties(String container, String identifier, String className, String arguments, int options) throws SiteScopeException { throw unsupported("getInstanceProperties"); }
		public Vector getClassPropertiesDetails(String className, int options) throws SiteScopeException { throw unsupported("getClassPropertiesDetails"); }
		public HashMap getClassPropertyDetails(String className, String container) throws SiteScopeException { throw unsupported("getClassPropertyDetails"); }
		public Vector getPreferenceTypes() throws SiteScopeException { throw unsupported("getPreferenceTypes"); }
	}

	public static class SiteScope implements IAPISiteScope
	{
		private final StandInStore store;
		SiteScope(StandInStore store) { this.store = store; }
		public Vector getFileList(String machine, String directory) { return store.fileNames(directory); }
		public void enableRealTimeStatusInformation(String container, int timeout, String host, int port, long heartbeat, String username) throws SiteScopeException
		{
			String self = (String) MessageContext.getCurrentContext().getProperty(HOST);
			int colon = self.lastIndexOf(':');
			store.enableStatus(host, String.valueOf(port), String.valueOf(heartbeat), self.substring(0, colon), self.substring(colon + 1), container);
		}
		public void disableRealTimeStatusInformation(String host, int port) throws SiteScopeException { store.disableStatus(host, String.valueOf(port)); }
		public void stopSiteScope() throws SiteScopeException { throw unsupported("stopSiteScope"); }
		public HashMap validateSiteScopeConnectionInfo(String wpath, String user, String pass) throws SiteScopeException { throw unsupported("validateSiteScopeConnectionInfo"); }
		public HashMap validateConnectionInfo(String name, String type, String value, String rules) throws SiteScopeException { throw unsupported("validateConnectionInfo"); }
		public HashMap getSiteScopeInfo() { return store.info(); }
		public void releaseSiteScope() { store.release(); }
		public void controlSiteScope(String host) throws SiteScopeException { store.control(host); }
		public Vector getWebServers(String property) throws SiteScopeException { return StandInForms.webServers(property); }
		public Vector getOSs() throws SiteScopeException { throw unsupported("getOSs"); }
		public Vector getWebServiceFiles() { return StandInForms.webServiceFiles(store); }
		public Vector getWebServiceMethodsAndURL(String fileName) throws SiteScopeException { return StandInForms.webServiceMethods(store, fileName); }
		public Vector getWebServiceArgs(String operationType, String className) throws SiteScopeException { return StandInForms.webServiceArgs(store, operationType, className); }
		public void createSession(long timeout) throws SiteScopeException { throw unsupported("createSession"); }
		public void sendHeartbeat() throws SiteScopeException { throw unsupported("sendHeartbeat"); }
		public void updateGeneralLicense(String license, boolean enable) throws SiteScopeException { throw unsupported("updateGeneralLicense"); }
		public void updateSpecialLicense(String license, boolean enable) throws SiteScopeException { throw unsupported("updateSpecialLicense"); }
		public void shutdownSiteScope() throws SiteScopeException { throw unsupported("shutdownSiteScope"); }
		public boolean isTopazConnected() { return store.getTopazProfile() != null; }
		public boolean isAMIntegrationActivated(String name) { return false; }
		public boolean isUIControled() { return store.isControlled(); }
		public boolean isServerRegistered(String server, String profile) { HashMap topazProfile = store.getTopazProfile(); return topazProfile != null && String.valueOf(profile).equals(topazProfile.get("_profileName")); }
		public boolean isServerRegistered(String server) { return store.getTopazProfile() != null; }
		public HashMap getFreeProfiles(HashMap arguments) throws SiteScopeException { throw unsupported("getFreeProfiles"); }
		public boolean isTopazDisabled(String name) { return store.isTopazDisabled(); }
		public boolean isTopazDisabled() { return store.isTopazDisabled(); }
		public void setTopazDisabled(boolean flag) { store.setTopazDisabled(flag); }
		public void setTopazDisabled(String identifier, boolean flag) { store.setTopazDisabled(flag); }
		public void flushTopazData() throws SiteScopeException { throw unsupported("flushTopazData"); }
		public void resyncTopazData(boolean flag) throws SiteScopeException { throw unsupported("resyncTopazData"); }
		public void resetTopazProfile(String name) { store.resetTopazProfile(); }
		public void resetTopazProfile() { store.resetTopazProfile(); }
		public void deleteSiteScope(String name) { store.deleteSiteScope(name); }
		public HashMap getServerSettingsByEntity(String entityPath) throws SiteScopeException { throw unsupported("getServerSettingsByEntity"); }
		public HashMap getTopazServerSettings(String profile) { return getTopazServerSettings(); }
		public HashMap getTopazServerSettings() { HashMap topazProfile = store.getTopazProfile(); return topazProfile == null ? new HashMap() : topazProfile; }
		public void registerTopazProfile(String name, String id, HashMap properties) { store.registerTopazProfile(name, id, properties); }
		public void reRegisterTopazProfile(HashMap inputHashMap) throws SiteScopeException { throw unsupported("reRegisterTopazProfile"); }
		public String getTopazFullId(int id) throws SiteScopeException { throw unsupported("getTopazFullId"); }
		public Vector issueSiebelCmd(String msg) throws SiteScopeException { throw unsupported("issueSiebelCmd"); }
		public DataHandler getFileInternal(String file, String type) throws SiteScopeException { return StandInForms.file(store, file, type); }
		public DataHandler getSiteScopeConfiguration() throws SiteScopeException { throw unsupported("getSiteScopeConfiguration"); }
		public Vector getSystemTime(String host) throws SiteScopeException { throw unsupported("getSystemTime"); }
		public boolean hasSolutionLicense(String solution) { return false; }
		public String sendTempTextFile(String content) { return store.putFile(content); }
	}

	public static class Tool implements IAPITool
	{
		public String run(String toolName, HashMap arguments) throws SiteScopeException { return StandInTools.run(toolName, arguments); }
		public HashMap getInstanceProperty(String initialValue, String property) throws SiteScopeException { throw unsupported("getInstanceProperty"); }
	}
}

package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.message.MessageObject;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
*  This class will be used as an intrface for enterprise server to handle the
*  request from the client and generate the requests for the Enterprise Console servletInt
*/
public class EnterpriseServerApi extends BaseEnterpriseServerApi
{
	static boolean debug = false;

	/**
	* This is the application logger
	*/
	private static Log msLogger = null;

	// final variabales used for sltiing the treenodes.
	static final int USE_NODE_ID = 1;
	static final int USE_NODE = 2;
	static final int USE_PID = 3;

	/**
	* The DecimalFormat instance responsible for converting the indexes of thresholds for arrays of threshold values
	*/
	static DecimalFormat thresholdIndexFormatter = new DecimalFormat("0000");

	/**
	* Parameter keys for use in HashMap when retrieving or adding items
	*/
	public static final String PARAM_PROFILE_NAME = "profileName";
	public static final String PARAM_PROFILE_ID = "profileID";
	public static final String PARAM_OFFSET = "offset";
	public static final String PARAM_DB_ID = "databaseId";
	public static final String PARAM_PACKAGE_ID = "packageId";
	public static final String PARAM_PACKAGE_NAME = "packageName";
	public static final String PARAM_REMOTE_PROFILE_NAME = "remoteProfileName";
	public static final String PARAM_ATTACHED_STATE = "attachedState";
	public static final String PARAM_HOST = "host";
	public static final String PARAM_PORT = "port";
	public static final String PARAM_LEGACY_PORT = "ssLegacyPort";
	public static final String PARAM_ACCOUNT = "ssAccount";
	public static final String PARAM_LOGIN = "ssLogin";
	public static final String PARAM_PASSWORD = "ssPassword";
	public static final String PARAM_VERSION = "ssVersion";
	public static final String PARAM_SSL = "ssl";
	public static final String PARAM_LEGACY_SSL = "ssLegacySsl";

	public static final String PARAM_IMPORT_DATA_MODE = "importData";

	public static final String PARAM_OBJ_CATAGORY = "objcategory";
	public static final String PARAM_OBJ_NAME = "pname";
	public static final String PARAM_OBJ_CLASS = "pclass";
	public static final String PARAM_OBJ_ID = "pid";

	public static final String PARAM_REMOTE_ASSOCIATE = "remoteAssociation";
	public static final String PARAM_ASSOCIATION_STATE = "topazAssociationState";
	public static final String PARAM_PROFILE_STATE = "topazProfileState";

	public static final String PARAM_OBJ_DEPENDENCY_TREE = "objectDependencyTree";

	public static final String PARAM_SSPLATFORM = "ssPlatform";

	public static final String PARAM_AVAILCOUNTERSDISPLAYNAMES = "availableCountersDisplayNames";

	/**
	* Constant values for use in HashMap of parameter values when retrieving or updating
	* The defaults here are for example only
	*/
	public static final String VALUE_DETACHED = "detached";
	public static final String VALUE_ATTACHED = "attached";
	public static final String VALUE_NODATA = "nodata";
	public static final String VALUE_TRUE = "true";
	public static final String VALUE_FALSE = "false";
	public static final String VALUE_ON = "on";
	public static final String VALUE_OFF = "off";
	public static final String VALUE_NEW = "new";
	public static final String VALUE_EDIT = "edit";
	public static final String VALUE_EXISTING = "existing";
	public static final String VALUE_CHECKED = "checked";

	//
	// BEGIN Soltuion Preference Strings
	//
	public static final String PARAM_TOPAZ_ENABLE_REPORTING = "penableReportingToTopaz";
	public static final String PARAM_TOPAZ_RESYNC = "presyncWithTopaz";
	public static final String PARAM_TOPAZ_PROXY_PASSWORD = "ptopazProxyPassword";
	public static final String PARAM_TOPAZ_PROXY_USER = "ptopazProxyUser";
	public static final String PARAM_TOPAZ_PROXY = "ptopazProxy";
	public static final String PARAM_TOPAZ_AGENT_SSL = "pagentSSLProtocol";
	public static final String PARAM_TOPAZ_SSL = "pSSLProtocol";
	public static final String PARAM_TOPAZ_WEB_SERVER_PASSWD = "ptopazWebServerPassword";
	public static final String PARAM_TOPAZ_WEB_SERVER_USER = "ptopazWebServerUserName";
	public static final String PARAM_TOPAZ_ADMIN_PASSWD = "ptopazAdminPassword";
	public static final String PARAM_TOPAZ_ADMIN_USER = "ptopazAdminUserName";
	public static final String PARAM_TOPAZ_MACHINE_LOCATION = "plocalMachineLocation";
	public static final String PARAM_TOPAZ_ADMIN_SERVER = "ptopazAdminServer";

	//
	// END Soltuion Preference Strings
	//

	/*
	* BEGIN: parameter and values used to monitor selection and configuration dialogs
	*/

	/**
	* Specifies whether the monitor is for configure or select dialog
	*/
	public static final String PARAM_MONITOR_TYPE = "monitorType";

	/**
	* Specifies whether counters are to be refreshed by the dialogs
	*/
	public static final String PARAM_RELOAD_COUNTERS = "reloadCounters";

	/**
	* Specifies list of available variant used by Service Level Management
	*/
	public static final String PARAM_VARIANTS = "variants";

	/**
	* Specifies the xsl file to be used for transforming the configuration screen
	*/
	public static final String PARAM_CONFIGURATOR_XSL = "configuratorXSLFile";

	/*
	* BEGIN: parameters used with remappedSAXMonitor
	*/

	public static final String PARAM_MACHINE = "machine";

	/*
	* END: parameters used with remappedSAXMonitor
	*/

	/*
	* BEGIN: parameters used with WebService monitors
	*/

	/**
	* Web service directory
	*/
	public static final String PARAM_WSDLURL = "wsdlurl";

	/**
	* Web service directory method name
	*/
	public static final String PARAM_METHODNAME = "methodName";

	/**
	* counterObject
	*/
	public static final String PARAM_COUNTEROBJECT = "counterObject";

	/*
	* END: parameters used with WebService monitors
	*/

	/*
	* BEGIN: parameters used with alreays
	*/

	/**
	* Specifies whether alert enabling should be set or not
	*/
	public static final String PARAM_USEWITHALERTS = "useWithAlerts";
	
	/**
	* ID for new group
	*/
	public static final String PARAM_GROUPID="groupid";

	/*
	* END: parameters used with alerts
	*/

	/*
	* BEGIN: parameter to hold new mointors id
	*/

	/**
	* Specifies new mointor id 
	*/
	public static final String PARAM_MONITORID = "monitorid";

	/*
	* END: parameter to hold new mointors id
	*/
	
	/*
	* BEGIN: parameter to hold solution type 
	*/

	/**
	* Specifies solution type 
	*/
	public static final String PARAM_SOLUTIONTYPE = "solutionType";

	/*
	* END: parameter to hold solution type
	*/
	
	/*
	* BEGIN: parameter to hold logging preference 
	*/

	/**
	* logging preference 
	*/
	public static final String PARAM_HEALTHDISABLELOGGING = "phealthDisableLogging";
	
	/*
	* END: parameter to hold logging preference
	*/

	public static String CONFIRM_PROPERTY = "confirm_property";

	public static final String SS_SUB_SYSTEM_NAME = "SiteScopeSubSystem";
	/**
	* The Instance variable. always return this one using getInstance() method
	*/
	private static EnterpriseServerApi m_SSEServer = null;

	/**
	* BrowseTree XML Command.
	*/
	private static final String BROWSE_COUNTERS = "browseCounters";

	private static final String NT_COUNTERS = "pcounters";

	private static final String PERFMON_COUNTERS = "pperfmonmsmtsprop";

	private static final String COUNTER_PATTERNS = "counterPatterns";

	private static final String HEADER_PREFIX = "//HEADER:";
	private static final String TOOLTIP_PREFIX = "//TOOLTIP:";

	/**
	* Prevents this class from being instantiated directly.
	*/

	protected EnterpriseServerApi()
	{
		super();
		// The logger is static and shared across instances, so only the first construction creates
		// it and logs the banner.
		if(msLogger == null)
		{
			msLogger = LogFactory.getEasyLog(EnterpriseServerApi.class);
			msLogger.info("*******************************");
			msLogger.info(myStageName + ": msLogger started for " + EnterpriseServerApi.class.getName() );
		}
	}

	/**
	* Obtains a reference to an EnterpriseServerApi.
	* @return an EnterpriseServerApi
	*/
	public static EnterpriseServerApi getInstance()
	{
		// The singleton is created lazily without synchronization, so concurrent first calls can
		// build separate instances.
		if(m_SSEServer == null)
		{
			// The configured class is used when it is non-empty. If it cannot be loaded or is not
			// an EnterpriseServerApi, the error is logged and the base class is used instead.
			String serverClass = ConfigManager.getInstance().getProperty("enterpriseServerApiClass");

			if((serverClass != null) && (serverClass.length() > 0))
			{
				try
				{
					Class entServerApiClass = Class.forName(serverClass);

					m_SSEServer = (EnterpriseServerApi)entServerApiClass.newInstance();
				}
				catch(Exception e)
				{
					// msLogger is only set in the constructor, so it is still null here when no
					// instance has been built yet.
					msLogger.error("Failed to create EnterpriseServerApi", e);
				}
			}

			// Default to Base Enterprise Server API
			if(m_SSEServer == null)
			{
				m_SSEServer = new EnterpriseServerApi();
			}
		}

		return m_SSEServer;
	}

	/** Remove a SiteScope pointer to this HP Business Availability Center SiteScope
	* @param tree the tree with the context to get the item
	* @param ctx the context of the SiteScope node to release
	* @return the result of the operation
	*/
	public ESRtn releaseSiteScope(TreeNode tree, String ctx)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.releaseSiteScope");
		}

		ESRtn rtn = new ESRtn();

		TreeNode ctxnode = (TreeNode)tree.findNode(ctx);

		if(ctxnode == null)
		{
			rtn.setError("Error release SiteScope", "Could not find specified sitescope node (" + ctx + ") in tree");
			return rtn;
		}

		// Send a detached copy of the node rather than the live tree node as the route payload.
		TreeNode ssNode = (TreeNode)new TreeNode(ctxnode, false, true);

		MessageObject mo = new MessageObject(routeManager.getRoute(82));
		mo.setPayload(ssNode);

		MessageObject rtnmo = putOnQueue(mo);

		// On failure the message text is reported, and the exception is attached only when the
		// reply carries one.
		if(rtnmo.isError() == true)
		{
			rtn.setError("Error release sitescope", rtnmo.getErrorMsg());
			if(rtnmo.isException() == true)
			{
				rtn.setException(rtnmo.getException());
			}

			return rtn;
		}

		return rtn;
	}

	public ESRtn detachSiteScope(UserTokenWrapper userToken, TreeNode tree, String ctx)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.detachSiteScope");
		}

		ESRtn rtn = new ESRtn();

		TreeNode ctxnode = (TreeNode)tree.findNode(ctx);

		if(ctxnode == null)
		{
			rtn.setError("Error detatching SiteScope", "Could not find specified sitescope node (" + ctx + ") in tree");
			return rtn;
		}

		TreeNode ssNode = (TreeNode)new TreeNode(ctxnode, false, true);

		MessageObject mo = new MessageObject(routeManager.getRoute(82));

		mo.setPayload(ssNode);

		MessageObject rtnmo = putOnQueue(mo);

		// Unlike release, a detach error does not return early. The tree update and the audit
		// entry below still run.
		if(rtnmo.isError() == true)
		{
			rtn.setError("Error detaching SiteScope", rtnmo.getErrorMsg());
			if(rtnmo.isException() == true)
			{
				rtn.setException(rtnmo.getException());
			}
		}
		
		// Update the SiteScope node in the tree
		updateTreeItemDirect(ssNode);

		// Write an audit entry for the detach
		SSConnectionProperties props = new SSConnectionProperties(ssNode);
		Object[] args = { ssNode.getName(), props.getHostname(), props.getPort() };
		// The audit is written under OPERATION_CREATE and keyed by the node's host property.
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,	AuditLogManager.OPERATION_CREATE, ssNode.getProperty(PARAM_HOST), userToken, "sitescope.sitescope.detach", args);

		return rtn;
	}

	public ESRtn controlSiteScope(boolean mode, TreeNode tree, String ctx)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.controlSiteScope");
		}

		ESRtn rtn = new ESRtn();

		TreeNode ctxnode = (TreeNode)tree.findNode(ctx);

		if(ctxnode == null)
		{
			rtn.setError("Error detatching SiteScope", "Could not find specified sitescope node (" + ctx + ") in tree");
			return rtn;
		}

		// The user token is taken from the tree's properties under the wrapper's class name, and
		// may be null.
		UserTokenWrapper userToken = (UserTokenWrapper)tree.getProperties().get("com.pelletra.tree.UserTokenWrapper");

		TreeNode ssNode = (TreeNode)new TreeNode(ctxnode, false, true);

		Vector params = new Vector();

		// The payload order mode, token, node must match what the route 83 handler reads.
		params.add(new Boolean(mode));
		params.add(userToken);
		params.add(ssNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(83));

		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError() == true)
		{
			rtn.setError("Error attaching SiteScope to Monitor Administration. " + rtnmo.getErrorMsg());
			if(rtnmo.isException() == true)
			{
				rtn.setException(rtnmo.getException());
			}
		}

		return rtn;
	}

	/**
	* Adds a sitescope instance container in the enterprise tree.
	* @param parentctx the parent context for the container to add
	* @param props HashMap of properties for the new container
	*/
	public ESRtn addSiteScopeContainer(String parentctx, HashMap props)
	{
		return addContainer(parentctx, props, "SSSiteScope", null);
	}

	public ESRtn addTemplateVariable(String parentctx, HashMap props)
	{
		String name = (String) props.get(PARAM_OBJ_NAME);
		
		ESRtn rtn = GenericEnterpriseServerApi.getInstance().getTemplateVars(parentctx);
		ArrayList vars = (ArrayList)rtn.getValue();
		
		// Names must be unique among the parent's template variables. The comparison is
		// case-sensitive, and a null name throws here when any variable exists.
		for (int i = 0; i < vars.size(); i++)
		{
			TreeNode treeNode = (TreeNode) vars.get(i);
			if(treeNode.getName().equals(name)) {
				rtn.setError("Error adding template variable", "Variable with " + name + " name allready exist.");
				return rtn;
			}
		}

		return addContainer(parentctx, props, "TemplateVariable", null);
	}

	/**
	* Adds a Template Monitor container with its propertyList
	* @param parentctx the parent context for the container to add
	* @param monType the monitor type for the template monitor container
	* @param props HashMap of properties for the new container
	*/
	public ESRtn addTemplateMonitor(String parentctx, String monType, HashMap props)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.addTemplateMonitor with: parent = " + parentctx + ", type = " + monType);
		}

		// The class is set before the thresholds are indexed and before the container is built.
		// Both calls change the caller's map.
		props.put(EnterpriseServerApi.PARAM_OBJ_CLASS, monType);
		setThresholdsWithIndexes(props, "error");
		setThresholdsWithIndexes(props, "warning");
		setThresholdsWithIndexes(props, "good");

		return addContainer(parentctx, props, "TemplateMonitor", monType);
	}

	// Set the indexes of the threshold arrays so that their order is maintained.	
	public void setThresholdsWithIndexes(HashMap props, String thresholdType){
		
		// Only the first row of each threshold kind is indexed. The key is built as category +
		// suffix, e.g. "error-condition0".
		String[] thresholdtypes = {"-condition0", "-comparison0", "-parameter0"};
		for (int ttypes = 0; ttypes < thresholdtypes.length; ttypes++) {
			String thresholdtype = thresholdType + thresholdtypes[ttypes];
			Object threshold=props.get(thresholdtype);
			
			if (threshold instanceof String[]) {
				String[] condition = (String[])props.get(thresholdtype);
				String[] formattedThreshold = new String[condition.length];
				for (int i=0; i<condition.length; i++) {
					// Prefix each value with its zero-padded position, e.g. index 3 gives "0003
					// value", so the value list can be sorted back into its original order. Four
					// digits keep the text sort and the number sort the same up to index 9999.
					String value = thresholdIndexFormatter.format(i) + " " + condition[i];
					 formattedThreshold[i] = value;
				}
				props.put(thresholdtype, formattedThreshold);
			} else if (threshold instanceof String){
				String thresholdVal = (String)props.get(thresholdtype);
				// A single string value is treated as a one-element array and always gets the
				// index "0000".
				String formattedThreshold = thresholdIndexFormatter.format(0) + " " + thresholdVal;
				// This is always true, because the formatted index is never empty.
				if ((formattedThreshold != null) && (formattedThreshold.length() > 0)) {
					props.put(thresholdtype, formattedThreshold);
				}
			} 
		}
	}

	// Remove the indexes of the threshold arrays.	
    // threshold array is sorted using index prefixed, ensure that the index's are removed before being displayed.
	public void removeThresholdIndex(HashMap props){
		String[] condition=null;
		String[] thresholdcategories={"error","good","warning"};
		String[] thresholdtypes = {"-condition0", "-comparison0", "-parameter0"};
		for (int i=0; i<thresholdcategories.length; i++) {
			for (int ttypes = 0; ttypes < thresholdtypes.length; ttypes++) {
				String thresholdtype = thresholdcategories[i] + thresholdtypes[ttypes];
				Object threshold = props.get(thresholdtype);

				if(threshold instanceof String[]){
					condition = (String[])props.get(thresholdtype);
				}
				else if(threshold instanceof String){
					String thresholdVal = (String)props.get(thresholdtype);
					condition = new String[1];
					condition[0] = thresholdVal;
				}

				// When the value is neither a String nor a String[], condition keeps the previous
				// iteration's array (or null on the first pass) and that array is what gets
				// ordered.
				if(threshold != null)
				{
					// Strip the "0000 " style prefixes before display. The result is always stored
					// back as an array, even when the input was a single string.
					String[] thresholds = orderThresholds(condition);
					if((thresholds != null) && (thresholds.length > 0)){
						props.put(thresholdtype, thresholds);
					}
				}else{
					// A missing threshold key is filled with "default", so after this call every
					// category/type key is present.
					props.put(thresholdtype, "default");
				}
			}
		}
	}

	/**
	* Adds a Template Alert container with its propertyList
	* @param parentctx the parent context for the container to add
	* @param alertType the alert type for the template alert
	* @param props HashMap of properties for the new container
	*/
	public ESRtn addTemplateAlert(String parentctx, String alertType, HashMap props)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.addTemplateAlert with: parent = " + parentctx + ", type = " + alertType);
		}

		// An empty or absent name falls back to the type, so the container ID is never null for
		// alerts.
		if((props.get(EnterpriseServerApi.PARAM_OBJ_NAME) == null) ||
		   (((String)props.get(EnterpriseServerApi.PARAM_OBJ_NAME)).length() == 0))
		{
			props.put(EnterpriseServerApi.PARAM_OBJ_NAME, alertType);
		}
		props.put(EnterpriseServerApi.PARAM_OBJ_CLASS, alertType);

		return addContainer(parentctx, props, "TemplateAlert", alertType);
	}

	/**
	* Adds a Template Report container with its propertyList
	* @param parentctx the parent context for the container to add
	* @param reportType the report type for the template report
	* @param props HashMap of properties for the new container
	*/
	public ESRtn addTemplateReport(String parentctx, String reportType, HashMap props)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.addTemplateReport with: parent = " + parentctx + ", type = " + reportType);
		}

		// The same fallback applies as for alerts: the report type becomes the name when none is
		// given.
		if((props.get(EnterpriseServerApi.PARAM_OBJ_NAME) == null) ||
		   (((String)props.get(EnterpriseServerApi.PARAM_OBJ_NAME)).length() == 0))
		{
			props.put(EnterpriseServerApi.PARAM_OBJ_NAME, reportType);
		}
		props.put(EnterpriseServerApi.PARAM_OBJ_CLASS, reportType);

		return addContainer(parentctx, props, "TemplateReport", reportType);
	}

	public ESRtn addContainer(String parentctx, HashMap props, String type, String subtype)
	{
		return addContainer(parentctx, props, type, subtype, true);
	}

	/**
	* Routines to add containers to the tree will call this routine.
	* An example wold be to create a sitescope instance in the enterprise tree.
	* @param parentctx the parent context for the container to add
	* @param props HashMap of properties for the new container
	* @param type the container type to add
	* @param subtype the container subtype, or null
	* @param doTreeUpdate whether to add the new item to the local tree
	*/
	public ESRtn addContainer(String parentctx, HashMap props, String type, String subtype, boolean doTreeUpdate)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.addContainer with: parent = " + parentctx + ", type = " + type);
		}

		// find the parent node by ctx in the local tree
		ESRtn rtn = GenericEnterpriseServerApi.getInstance().getItemAncestors(parentctx);

		if(rtn.isError())
		{
			return rtn;
		}

		TreeNode ctxnode = (TreeNode)rtn.getValue();

		ctxnode = ctxnode.findNode(parentctx);

		if(ctxnode == null)
		{
			rtn.setError("Error adding preference", "Could not find specified node (" + parentctx + ") in tree");
			return rtn;
		}

		// A bare copy of the parent carries the new child to the server, without the parent's
		// existing children.
		TreeNode tempctx = (TreeNode)new TreeNode(ctxnode, false, false);
		TreeNode containerNode;

		String nodetype="SSContainer";
		if(type != null){
			nodetype=type;
		}
		Set variants = VariantsManager.getInstance().getVariants(ctxnode, type);

		Map templProps = null;
		Map contrProps;
		// With a subtype, the properties come from the subtype's definition. Template monitors
		// also get the generic TemplateMonitor properties merged over them, and on a key conflict
		// the template value wins.
		if (subtype == null) {
			contrProps = getESProps(variants, nodetype, props);
		} else {
			
			if ("TemplateMonitor".equals(nodetype)) {
				templProps = getESProps(variants, nodetype, props);
			}
			contrProps = getESProps(variants, subtype, props);
			if (templProps != null && templProps.size() > 0) {
				contrProps.putAll(templProps);
			}

		}

		// When a user token is present, the customer ID is stamped on the container as a string.
		UserTokenWrapper userToken= (com.pelletra.tree.UserTokenWrapper)props.get("com.pelletra.tree.UserTokenWrapper");
		if(userToken != null){
			contrProps.put("customerid", String.valueOf(userToken.getCustomerID()));
		}
		
		containerNode = new TreeNode(nodetype, contrProps);

		String name = (String) props.get(EnterpriseServerApi.PARAM_OBJ_NAME);
		containerNode.setName(name);
		// The name serves as both name and ID, so the node ID changes if the name changes.
		containerNode.setID(name);
		Object rid = props.get("rid");
		if (rid != null)
		{
			containerNode.setRID(rid.toString());
		}
		if (props.get("nameResourceId") != null)
		{
			containerNode.setNameResourceId((String)props.get("nameResourceId"));
		}
		containerNode.setProperty(EnterpriseServerApi.PARAM_OBJ_NAME, name);

		tempctx.add(containerNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(95));

		mo.setPayload(tempctx);

		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError() == true)
		{
			rtn.setError("Error adding container", rtnmo.getErrorMsg());
			if(rtnmo.isException() == true)
			{
				rtn.setException(rtnmo.getException());
			}

			return rtn;
		}

		// The server's reply replaces the local copy, so any values it assigned are what gets
		// inserted and returned.
		tempctx = (TreeNode)rtnmo.getPayload();

		// The local tree is only updated in SEDA mode and when the caller requests it.
		if (isUsingSeda() && doTreeUpdate)
		{
			addTreeItem(tempctx, parentctx);
		}
		// The new container is the only child of the reply's parent copy.
		rtn.setValue(tempctx.getIthChild(0));
		return rtn;
	}

	/**
	* Tests the preference at the given context on its SiteScope.
	* @param tree the tree holding the preference
	* @param ctxname the context of the preference to test
	* @param props optional properties to test with, or null
	*/
	public ESRtn testPreference(TreeNode tree, String ctxname, HashMap props)
	{
		if(msLogger.isInfoEnabled())
		{
			msLogger.info("In EnterpriseServerApi.testPreference");
		}

		ESRtn rtn = new ESRtn();

		TreeNode ctxnode = (TreeNode)tree.findNode(ctxname);

		if(ctxnode == null)
		{
			rtn.setError("Error testing preference", "Could not find specified node (" + ctxname + ") in tree");
			return rtn;
		}

		// get the SiteScope pointer node of this tree item
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(ctxnode, "SSSiteScope");

		if(ssnode == null)
		{
			rtn.setError("Error testing preference", "Could not find SiteScope parent node for '" + ctxname + "' in tree");
			return rtn;
		}

		String attached = (String)ssnode.getProperty(EnterpriseServerApi.PARAM_ATTACHED_STATE);
		// Throws if the SiteScope node has no attached state. A "nodata" SiteScope cannot run the
		// test.
		if(attached.equals("nodata"))
		{
			rtn.setError("Error testing preference", "Preference is in a no-data SiteScope");
			return rtn;
		}

		TreeNode tempctx = (TreeNode)setSSConnectionProperties(ctxnode, ssnode);

		TreeNode testPreference = (TreeNode)new TreeNode(ctxnode, false, true);

		if (props != null)
		{
			// Caller-supplied properties replace the copy's properties for this test only. The
			// tree node itself is untouched.
			testPreference.setProperties(props);
		}

		tempctx.add(testPreference);

		MessageObject mo = new MessageObject(routeManager.getRoute(62));

		mo.setPayload(tempctx);

		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError() == true)
		{
			rtn.setError("Error testing preference", rtnmo.getErrorMsg());
			if(rtnmo.isException() == true)
			{
				rtn.setException(rtnmo.getException());
			}

			return rtn;
		}

		// A successful reply carries a Vector of results, which is passed through as the value.
		Vector vector = (Vector)rtnmo.getPayload(); 

		rtn.setValue(vector);

		return rtn;
	}

}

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
import com.pelletra.event.StatusEvent;
import com.pelletra.profile.ProfileManager;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.stage.StageConfig;
import com.pelletra.tree.TraverserEvent;
import java.util.Collection;
import java.util.Iterator;
import com.pelletra.util.ArrayUtilities;
import java.util.List;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.subsystems.sitescope.ImportDependencyFixer;
import com.pelletra.util.TextUtils;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.tree.TreeNodeTraverserVisitor;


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

	// Values of fixNodesAssociativity's stringType: store the copy's ID, the copy node, or its pid.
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
					// msLogger is only set in the constructor and may still be null here, so a
					// logger is obtained directly.
					LogFactory.getEasyLog(EnterpriseServerApi.class).error("Failed to create EnterpriseServerApi", e);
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

		TreeNode ctxnode = tree.findNode(ctx);

		if(ctxnode == null)
		{
			rtn.setError("Error release SiteScope", "Could not find specified sitescope node (" + ctx + ") in tree");
			return rtn;
		}

		// Send a detached copy of the node rather than the live tree node as the route payload.
		TreeNode ssNode = new TreeNode(ctxnode, false, true);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.RELEASESITESCOPE));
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

		TreeNode ctxnode = tree.findNode(ctx);

		if(ctxnode == null)
		{
			rtn.setError("Error detatching SiteScope", "Could not find specified sitescope node (" + ctx + ") in tree");
			return rtn;
		}

		TreeNode ssNode = new TreeNode(ctxnode, false, true);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.RELEASESITESCOPE));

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

		TreeNode ctxnode = tree.findNode(ctx);

		if(ctxnode == null)
		{
			rtn.setError("Error detatching SiteScope", "Could not find specified sitescope node (" + ctx + ") in tree");
			return rtn;
		}

		// The user token is taken from the tree's properties under the wrapper's class name, and
		// may be null.
		UserTokenWrapper userToken = (UserTokenWrapper)tree.getProperties().get("com.pelletra.tree.UserTokenWrapper");

		TreeNode ssNode = new TreeNode(ctxnode, false, true);

		Vector params = new Vector();

		// The payload order mode, token, node must match what the route 83 handler reads.
		params.add(new Boolean(mode));
		params.add(userToken);
		params.add(ssNode);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.CONTROLSITESCOPE));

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
		TreeNode tempctx = new TreeNode(ctxnode, false, false);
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

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ADDCONTAINER));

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

		TreeNode ctxnode = tree.findNode(ctxname);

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

		String attached = ssnode.getProperty(EnterpriseServerApi.PARAM_ATTACHED_STATE);
		// Throws if the SiteScope node has no attached state. A "nodata" SiteScope cannot run the
		// test.
		if(attached.equals("nodata"))
		{
			rtn.setError("Error testing preference", "Preference is in a no-data SiteScope");
			return rtn;
		}

		TreeNode tempctx = setSSConnectionProperties(ctxnode, ssnode);

		TreeNode testPreference = new TreeNode(ctxnode, false, true);

		if (props != null)
		{
			// Caller-supplied properties replace the copy's properties for this test only. The
			// tree node itself is untouched.
			testPreference.setProperties(props);
		}

		tempctx.add(testPreference);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.TESTPREFERENCE));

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

	// /////////////////////////
	// //// Alerts ////////////
	// /////////////////////////

	/**
	 * Tests the alert denoted by 'ctxname' against the monitor selected in the
	 * "pid" property ("group monitor") and returns the results.
	 */
	public ESRtn testAlert(TreeNode tree, String ctxname, HashMap props) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.testAlert");
		}
		ESRtn rtn = new ESRtn();

		TreeNode alertNode = tree.findNode(ctxname);
		if (alertNode == null) {
			rtn.setError("Error testing alert", new StringBuffer().append(
					"Could not find specified node (").append(ctxname).append(
					") in tree").toString());
			return rtn;
		}

		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(
				alertNode, "SSSiteScope");
		if (ssnode == null) {
			rtn.setError("Error testing alert", new StringBuffer().append(
					"Could not find Sitescope parent node to '").append(ctxname)
					.append("' in tree").toString());
			return rtn;
		}
		// The request is a copy of the SiteScope node holding one copy of the alert. The alert
		// copy's "pid" is its own RID, and the selected target is passed as monitorid/groupid.
		TreeNode tempctx = new TreeNode(ssnode, false, true);
		TreeNode alertTestNode = new TreeNode(alertNode, false, false);
		alertTestNode.setProperty("pid", alertNode.getRID());

		// "pid" holds the group and monitor as one string split at the last space, so group IDs
		// may contain spaces but monitor IDs may not. For example, "Web Servers 42" gives groupID
		// "Web Servers" and monitorID "42".
		String groupAndMon = (String) props.get("pid");
		String groupID = "";
		String monitorID = "";
		if (groupAndMon != null) {
			int idx = groupAndMon.lastIndexOf(" ");
			if (idx != -1) {
				groupID = groupAndMon.substring(0, idx).trim();
				monitorID = groupAndMon.substring(idx + 1).trim();
			}
		}
		// A missing "pid", one with no space, or one with an empty side after trimming is rejected
		// here, before anything is queued.
		if (groupID.equals("") || monitorID.equals("")) {
			rtn.setError("Error testing alert", "No target monitor selected");
			return rtn;
		} else {
			alertTestNode.setProperty("monitorid", monitorID);
			alertTestNode.setProperty("groupid", groupID);
		}

		tempctx.add(alertTestNode);

		// On success the payload is expected to be a Vector of test results, and it is returned
		// unchanged.
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.TESTALERT));
		mo.setPayload(tempctx);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()) {
			rtn.setError("Error testing alert", rtnmo.getErrorMsg());
			return rtn;
		}

		Vector vector = (Vector) rtnmo.getPayload();
		rtn.setValue(vector);
		return rtn;
	}

	// ///////////////////////////
	// //// Monitors ////////////
	// ///////////////////////////

	/**
	 * This method runs the monitor denoted by the URI 'ctxname' and returns the
	 * current status from SiteScope.
	 */
	public ESRtn runMonitor(TreeNode tree, String ctxname) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.runMonitor");
		}
		ESRtn rtn = new ESRtn();

		// When singleNodeCall returns null, rtn is returned as singleNodeCall left it.
		MessageObject rtnmo = singleNodeCall(tree, ctxname,
				routeManager.getRoute(StageConfig.RUNMONITOR), rtn);
		if (rtnmo == null) {
			return rtn;
		}
		if (rtnmo.isError()) {
			rtn.setError("Error running monitor", rtnmo.getErrorMsg());
			if (rtnmo.isException()) {
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}
		StatusEvent statusEvent = (StatusEvent) rtnmo.getPayload();
		rtn.setValue(statusEvent);
		return rtn;
	}

	// ///////////////////////////
	// ///// Groups //////////
	// ///////////////////////////

	/**
	 * This method runs all the monitors in the group denoted by the URI
	 * 'ctxname'.
	 */
	public ESRtn refreshGroup(TreeNode tree, String ctxname) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.refreshGroup");
		}
		ESRtn rtn = new ESRtn();

		TreeNode ctxnode = null;
		try {
			// A lookup exception is treated like a missing node: ctxnode stays null and the
			// not-found error below is reported.
			ctxnode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(ctxname);
		} catch (GenericEnterpriseException e) {
		}
		if (ctxnode == null) {
			rtn.setError("Error refreshing group", new StringBuffer().append(
					"Could not find specified node (").append(ctxname).append(
					") in tree").toString());
			return rtn;
		}
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(
				ctxnode, "SSSiteScope");
		if (ssnode == null) {
			rtn.setError("Error refreshing group",
					"Could not find SiteScope parent in tree");
			return rtn;
		}
		TreeNode tempctx = setSSConnectionProperties(ctxnode, ssnode);

		// The refresh request carries only a stub group with the RID, type, id and, when one
		// exists, parent RID, not the group's full properties.
		TreeNode refreshGroup = new TreeNode("SSGroup");
		refreshGroup.setRID(ctxnode.getRID());
		refreshGroup.setProperty("type", ctxnode.getType());
		refreshGroup.setProperty("id", ctxnode.getRID());
		// A group with no parent in the tree is sent without a "parent" property.
		if (ctxnode.getParent() != null) {
			refreshGroup.setProperty("parent", ctxnode.getParent().getRID());
		}

		tempctx.add(refreshGroup);
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.REFRESHGROUP));
		mo.setPayload(tempctx);
		MessageObject rtnmo = putOnQueue(mo);

		// A successful refresh returns an ESRtn with no value set.
		if (rtnmo.isError()) {
			rtn.setError("Error running monitors in group", rtnmo.getErrorMsg());
			if (rtnmo.isException()) {
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}
		return rtn;
	}

	// ///////////////////////////////////////
	// /////// SiteScope SPECIFIC //////
	// ///////////////////////////////////////

	/**
	 * This method attaches the SiteScope denoted by 'parentctx' (which must not
	 * be a no-data SiteScope) and synchronizes the tree with the result.
	 */
	public ESRtn attachSiteScope(UserTokenWrapper userToken, TreeNode tree,
			String parentctx) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.attachSiteScope");
		}
		ESRtn rtn = new ESRtn();

		// get the SiteScope node
		TreeNode ssNode = tree.findNode(parentctx);
		if (ssNode == null) {
			rtn.setError(new StringBuffer().append(
					"Error attaching SiteScope to Monitor Administration. Could not find parent node (").append(
					parentctx).append(") in tree").toString());
			return rtn;
		}
		String attached = ssNode.getProperty("attachedState");
		// Attaching is refused for "nodata" SiteScopes; importSiteScopeConfiguration handles only
		// those. attachedState is read without a null check, so the node must carry it.
		if (attached.equals("nodata")) {
			rtn.setError(new StringBuffer().append(ssNode.getName()).append(
					" cannot attach a no-data SiteScope").toString());
			return rtn;
		}

		// fetch complete topology subtree of SiteScope
		rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(parentctx, LEVEL_INFINITE);
		if (rtn.isError()) {
			return rtn;
		}
		TreeNode srcDescendentsTree = (TreeNode) rtn.getValue();
		
		//Wrap subtree with shallow clone of SSSiteScope node
		ProfileManager.getInstance().enter("EnterpriseServerAPI.importSiteScope");

		// The SiteScope copy is wrapped around the fetched subtree without cloning it, so the
		// subtree sent is the object returned by getEntryRecursive.
		TreeNode subtree = new TreeNode(ssNode, false, true);
		subtree.addWithoutClone(srcDescendentsTree);		
		
		// add variants to context
		Set variants = VariantsManager.getInstance().getVariants(ssNode);										
		subtree.getProperties().put("SYSTEM_VARIANTS", variants);		

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.SYNC));
		// The user token travels in the payload's properties under the UserTokenWrapper class
		// name.
		subtree.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);				
		mo.setPayload(subtree);
		MessageObject rtnmo = putOnQueue(mo);
		
		if (rtnmo.isError()) {
			rtn.setError("Error attaching to sitescope", rtnmo.getErrorMsg());
			if (rtnmo.isException()) {
				rtn.setException(rtnmo.getException());
			}			
			rtn.setError(new StringBuffer().append(
							"Error attaching SiteScope to Monitor Administration. ").append(
							rtnmo.getErrorMsg()).toString());
			return rtn;
		}
		
		// The attach is audited only after the queue reports success, using the SiteScope's name,
		// hostname and port.
		SSConnectionProperties props = new SSConnectionProperties(ssNode);
		Object[] args = {ssNode.getName(), props.getHostname(), props.getPort()};
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, 
                AuditLogManager.OPERATION_CREATE, 
                ssNode.getProperty("host"), 
                userToken, 
                "sitescope.sitescope.attach", 
                args);
		// The reply payload must be a map holding updateTree, addList, deleteList and importList.
		// Each list is iterated without a null check.
		HashMap syncData = (HashMap)rtnmo.getPayload();
		TreeNode updateTree = (TreeNode) syncData.get("updateTree");
		Vector addList = (Vector) syncData.get("addList");
		Vector deleteList = (Vector) syncData.get("deleteList");
		Vector importList = (Vector) syncData.get("importList");
		// resolve all targets within tree
		rtn = resolveTargets(updateTree, addList, importList);
		
		// The tree is synchronised in a fixed order: updates first, then additions, then imports,
		// and deletions last.
		updateTreeItems(updateTree);
		updateTreeItemDirect(updateTree);
		
		// Added and imported nodes are both attached under their own IDs through the same
		// addTreeItems call.
		for(int i=0; i<addList.size();i++){
			TreeNode node = (TreeNode) addList.elementAt(i);
			addTreeItems(node, node.getID());
		}
		for(int i=0; i<importList.size();i++){
			TreeNode node = (TreeNode) importList.elementAt(i);
			addTreeItems(node, node.getID());
		}
		for(int i=0; i<deleteList.size();i++){
			TreeNode node = (TreeNode) deleteList.elementAt(i);
			deleteTreeItem(node);
		}		
		return rtn;
	}
	
	/**
	 * This method attaches the SiteScope denoted by 'parentctx' using the edited
	 * connection properties provided, and synchronizes the tree with the result.
	 */
	public ESRtn editAttachSiteScope(UserTokenWrapper userToken, TreeNode tree,
			String parentctx, Map properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.attachSiteScope");
		}
		ESRtn rtn = new ESRtn();

		// get the SiteScope node
		TreeNode ssNode = tree.findNode(parentctx);
		if (ssNode == null) {
			rtn.setError(new StringBuffer().append(
					"Error attaching SiteScope to Monitor Administration. Could not find parent node (").append(
					parentctx).append(") in tree").toString());
			return rtn;
		}
		String attached = ssNode.getProperty("attachedState");
		if (attached.equals("nodata")) {
			rtn.setError(new StringBuffer().append(ssNode.getName()).append(
					" cannot attach a no-data SiteScope").toString());
			return rtn;
		}

		// fetch complete topology subtree of SiteScope
		rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(parentctx, LEVEL_INFINITE);
		if (rtn.isError()) {
			return rtn;
		}
		TreeNode srcDescendentsTree = (TreeNode) rtn.getValue();
		
		//Wrap subtree with shallow clone of SSSiteScope node
		ProfileManager.getInstance().enter("EnterpriseServerAPI.importSiteScope");

		TreeNode subtree = new TreeNode(ssNode, false, true);
		subtree.addWithoutClone(srcDescendentsTree);		
		// The first child of the wrapper is the fetched subtree root, which gets the edited
		// connection settings before sending.
		TreeNode modifiedNode = subtree.getIthChild(0);
		
		// Each connection key is copied from the caller's map as it is; a key the map lacks is
		// passed on as null.
		String userName = (String)properties.get("ssLogin");
		String password = (String)properties.get("ssPassword");
		String port = (String)properties.get("port");
		String core = (String)properties.get("ptopazAdminServer");
		String host = (String)properties.get("host");
		
		modifiedNode.setProperty("ssLogin", userName);
		modifiedNode.setProperty("ssPassword", password);
		modifiedNode.setProperty("port", port);
		modifiedNode.setProperty("ptopazAdminServer", core);
		modifiedNode.setProperty("host", host);
		
		// The stored "ssVersion" is dropped so that the attach request carries none.
		modifiedNode.getProperties().remove("ssVersion");
		
		// add variants to context
		Set variants = VariantsManager.getInstance().getVariants(ssNode);										
		subtree.getProperties().put("SYSTEM_VARIANTS", variants);		

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.SYNC));
		subtree.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);				
		mo.setPayload(subtree);
		MessageObject rtnmo = putOnQueue(mo);
		
		if (rtnmo.isError()) {		
			rtn.setError(new StringBuffer().append(
							"Error attaching SiteScope to Monitor Administration. ").append(
							rtnmo.getErrorMsg()).toString());
			if (rtnmo.isException()) {
				rtn.setException(rtnmo.getException());
			}						
			return rtn;
		}
		
		// The audit record is built from ssNode, the tree node, not from the edited copy, so it
		// reflects the properties stored on that node.
		SSConnectionProperties props = new SSConnectionProperties(ssNode);
		Object[] args = {ssNode.getName(), props.getHostname(), props.getPort()};
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, 
                AuditLogManager.OPERATION_CREATE, 
                ssNode.getProperty("host"), 
                userToken, 
                "sitescope.sitescope.attach", 
                args);
		HashMap syncData = (HashMap)rtnmo.getPayload();
		TreeNode updateTree = (TreeNode) syncData.get("updateTree");
		Vector addList = (Vector) syncData.get("addList");
		Vector deleteList = (Vector) syncData.get("deleteList");
		Vector importList = (Vector) syncData.get("importList");
		// resolve all targets within tree
		rtn = resolveTargets(updateTree, addList, importList);
		
		updateTreeItems(updateTree);
		updateTreeItemDirect(updateTree);
		
		for(int i=0; i<addList.size();i++){
			TreeNode node = (TreeNode) addList.elementAt(i);
			addTreeItems(node, node.getID());
		}
		for(int i=0; i<importList.size();i++){
			TreeNode node = (TreeNode) importList.elementAt(i);
			addTreeItems(node, node.getID());
		}
		for(int i=0; i<deleteList.size();i++){
			TreeNode node = (TreeNode) deleteList.elementAt(i);
			deleteTreeItem(node);
		}		
		return rtn;
	}	
	/**
	 * This method imports the configuration into the no-data SiteScope denoted
	 * by 'parentctx' and updates the UI for the changed item.
	 */
	public ESRtn importSiteScopeConfiguration(UserTokenWrapper userToken, String parentctx, 
		TreeNode tree, Map properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.importSiteScopeConfiguration");
		}
		ESRtn rtn = new ESRtn();

		// get the SiteScope node
		TreeNode ctxnode = tree.findNode(parentctx);
		if (ctxnode == null) {
			rtn.setError("Error importing  SiteScope configuration",
					new StringBuffer().append("Could not find parent node (")
							.append(parentctx).append(") in tree").toString());
			return rtn;
		}
		String attached = ctxnode.getProperty("attachedState");
		// Configuration can be imported only into a SiteScope whose attachedState is "nodata"; any
		// other state is rejected.
		if (!attached.equals("nodata")) {
			rtn.setError(new StringBuffer().append(ctxnode.getName()).append(
					" cannot import configuration to a non no-data SiteScope").toString());
			return rtn;
		}
		// for this SiteScope let's detect variants
		Set variants = VariantsManager.getInstance().getVariants(ctxnode);
		
		TreeNode toUpdateNode = null;
		try {
			toUpdateNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(parentctx, false, userToken);
		}
		catch (Exception ex) {
			rtn.setError(new StringBuffer().append(ctxnode.getName()).append(
			" cannot find item in tree").toString());
			msLogger.error("Failed while trying to get Enterprise Object");		
			return rtn;
		}
		
		// A clone with ancestors is taken before the node is changed, so the UI update can compare
		// the before and after versions.
		TreeNode originNode = TreeNodeUtil.cloneWithAncestorsHierarchy(toUpdateNode);
		
		// add variants to context
		toUpdateNode.getProperties().put("SYSTEM_VARIANTS", variants);
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.IMPORT_CONFIG));
		
		// The payload is the node itself, so properties added after setPayload are still sent.
		toUpdateNode.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);
		toUpdateNode.getProperties().put("importData", "on");
		mo.setPayload(toUpdateNode);
		
		// add the provided properties to the node
		toUpdateNode.getProperties().putAll(properties);
		
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()) {
			rtn.setError(rtnmo.getErrorMsg());
			return rtn;
		}
		// The message id is set before the UI update, so a failed UI update reports an error while
		// still carrying this value.
		rtn.setValue(mo.getMsgIdStr());			
		ProfileManager.getInstance().exit("EnterpriseServerAPI.importSiteScopeConfiguration");
		
		try {
			GenericEnterpriseServerApi.getInstance().updateUIforUpdatedItem(toUpdateNode, originNode);
		} catch (Exception ex) {
			msLogger.error("Failed to update UI", ex);
			rtn.setError("Failed to update UI");
		}
		
		return rtn;
	}	
	
	/**
	 * This method imports the new non-data SiteScope object provided by request to
	 * 'parentctx'.
	 */
	public ESRtn importSiteScope(TreeNode tree, String parentctx, HashMap properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.importSiteScope");
		}
		ESRtn rtn = new ESRtn();

		// get the parent node
		TreeNode ctxnode = tree.findNode(parentctx);
		if (ctxnode == null) {
			rtn.setError("Error importing SiteScope",
					new StringBuffer().append("Could not find parent node (")
							.append(parentctx).append(") in tree").toString());
			return rtn;
		}

		ProfileManager.getInstance().enter("EnterpriseServerAPI.importSiteScope");

		// wrap newly created SiteScope
		TreeNode stubtree = new TreeNode(ctxnode, false, false);

		// for this SiteScope let's detect variants
		Set variants = VariantsManager.getInstance().getVariants(ctxnode);
		// Only the request properties allowed for SSSiteScope under this parent's variants are
		// kept.
		Map ssProps = getESProps(variants, "SSSiteScope", properties);
		
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.IMPORT));
		// The "pname" value is used as the new node's name, ID and RID alike.
		TreeNode ssnode = new TreeNode("SSSiteScope", ssProps);
		String name = (String) ssProps.get("pname");
		ssnode.setName(name);
		ssnode.setID(name);
		ssnode.setRID(name);
		ssProps.put("SYSTEM_VARIANTS", variants);
		stubtree.addWithoutClone(ssnode);
		// The user token is taken from the request properties and may be null if the caller did
		// not supply one.
		UserTokenWrapper userToken = (UserTokenWrapper)properties.get("com.pelletra.tree.UserTokenWrapper");
    	stubtree.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);			
		mo.setPayload(stubtree);

		// put on queue and return
		putOnQueueAsynch(mo);
		rtn.setValue(mo.getMsgIdStr());
		ProfileManager.getInstance().exit("EnterpriseServerAPI.importSiteScope");
		return rtn;
	}

	// /////////////////////////
	// ////Group Disable///////
	// /////////////////////////

	/**
	 * Disables the provided group.
	 */
	public ESRtn disableGroup(TreeNode grpNode, HashMap properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.disableGroup");
		}
		ESRtn rtn = new ESRtn();

		if (grpNode == null) {
			rtn.setError("Error disabling group", "grpNode is null");
			return rtn;
		}

		// The payload order, the group node followed by its properties, is what the route
		// receives.
		Vector params = new Vector();
		params.add(grpNode);
		params.add(properties);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GROUP_DISABLE));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()) {
			rtn.setError("Error disabling group", rtnmo.getErrorMsg());
			return rtn;
		}

		return rtn;
	}

	/**
	 * Disables the alerts for the provided group.
	 */
	public ESRtn disableAlertGroup(TreeNode grpNode, HashMap properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.disableAlertGroup");
		}
		ESRtn rtn = new ESRtn();

		if (grpNode == null) {
			rtn.setError("Error disabling group's alerts", "grpNode is null");
			return rtn;
		}

		// The payload order matches disableGroup: the group node first, then its properties.
		Vector params = new Vector();
		params.add(grpNode);
		params.add(properties);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GROUP_ALERT_DISABLE));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()) {
			rtn.setError("Error disabling group's alerts", rtnmo.getErrorMsg());
			return rtn;
		}

		return rtn;
	}

	// /////////////////////////
	// ////Group Update ///////
	// /////////////////////////

	/**
	 * This method updates the group denoted by the URI 'ctxname' with the new
	 * properties provided by the request parameters.
	 */
	public ESRtn updateGroup(TreeNode tree, String ctxname,
			HashMap properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.updateGroup");
		}
		ESRtn rtn = new ESRtn();

		// get the group node
		TreeNode grpNode = tree.findNode(ctxname);
		if (grpNode == null) {
			rtn.setError("Error updating group", new StringBuffer().append(
					"Could not find specified node (").append(ctxname).append(
					") in tree").toString());
			return rtn;
		}

		// get the SiteScope ancestor node
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(
				grpNode, "SSSiteScope");
		if (ssnode == null) {
			rtn.setError("Error updating group", new StringBuffer()
					.append("Could not find Sitescope parent node to '").append(
							ctxname).append("' in tree").toString());
			return rtn;
		}

		// The request is a SiteScope copy holding one group copy whose properties are replaced by
		// the variant-filtered request properties.
		TreeNode tempctx = new TreeNode(ssnode, false, true);
		TreeNode newGroup = new TreeNode(grpNode, false, false);
		
		// get variants for SiteScope
		Set variants = VariantsManager.getInstance().getVariants(ssnode);
		Map groupProps = getESProps(variants, "SSGroup", properties);
		newGroup.setProperties(groupProps);
		
		tempctx.add(newGroup);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATEGROUP));
		mo.setPayload(tempctx);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError()) {
			rtn.setError("Error updating group", rtnmo.getErrorMsg());
			return rtn;
		}

		// The tree is updated only after the queue reports success, and the returned value is the
		// updated group copy.
		updateTreeItem(tempctx);
		rtn.setValue(tempctx.getIthChild(0));
		
		UserTokenWrapper userToken = (UserTokenWrapper)properties.get("com.pelletra.tree.UserTokenWrapper");
		// The audit names the group by its new "pname" and the SiteScope by its connection
		// hostname.
		Object[] args = {newGroup.getProperty("pname")};
		
		SSConnectionProperties props = new SSConnectionProperties(ssnode);
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, 
                AuditLogManager.OPERATION_CHANGE, 
                props.getHostname(), 
                userToken, 
                "sitescope.group.updated", 
                args);
		return rtn;
	}
	
	/**
	 * Collects every report or alert node seen during a traversal, in visit order. Used when
	 * fixing relationships after a cross-SiteScope group copy.
	 */
	private class AlertAndReportsGetter implements nodeGetterInterface {
		Collection mFoundReportss = new ArrayList();
		public Collection getFoundNodes() {
			return mFoundReportss;
		}
	
		public void processTraverserEvent(TraverserEvent event) {
				TreeNode node = event.getTreeNode();
				String type   = node.getType();
				 if(isReport(type) || isAlert(type) ){
					mFoundReportss.add(node); 
				}
		}
	}
	
	/**
	 * Collects only alert nodes seen during a traversal, in visit order. Used by copyAlert to tag
	 * each copied alert with its destination.
	 */
	private class alertGetter implements nodeGetterInterface {
		Collection foundAlerts = new ArrayList();
		public Collection getFoundNodes() {
			return foundAlerts;
		}

		public void processTraverserEvent(TraverserEvent event)
				throws Exception {
			TreeNode node = event.getTreeNode();
			if (isAlert(node.getType())) {
				foundAlerts.add(node);
			}
		}
	}
	
	/**
	 * Copy group and its descendents from one location to another location.
	 * This is a synchronous call - don't return until copy is complete.
	 */
	public ESRtn copyGroup(TreeNode srcTree, TreeNode destTree, String srcctx, String destctx, UserTokenWrapper userToken) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.copyGroup");
		}
		
		ESRtn rtn = new ESRtn();
		
		TreeNode srcgrpNode = srcTree.findNode(srcctx);
		if(srcgrpNode==null) {
			rtn.setError("Error copying group", 
					new StringBuffer().append("Could not find specified node (").append(srcctx).append(") in tree").toString());
			return rtn;
		} 
		if (!srcgrpNode.getType().equals("SSGroup")) {
			rtn.setError("Error copying group", 
					new StringBuffer().append("Specified source node (").append(srcctx).append(") is not a sitescope group").toString());
			return rtn;
		}
		// Find correct SiteScope node for source group
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(srcgrpNode,"SSSiteScope");
		if(ssnode==null) {
		    rtn.setError("Error copying group", 
				new StringBuffer().append("Could not find Sitescope parent node to '").
				     append(srcctx).append("' in tree").toString());
		    return rtn;
		}
		
		TreeNode destgrpNode = destTree.findNode(destctx);
		if(destgrpNode==null) {
			rtn.setError("Error copying group",
					new StringBuffer().append("Could not find specified node (").append(destctx).append(") in tree").toString());
			return rtn;
		} 
		
		if (!(destgrpNode.getType().equals("SSGroup") || destgrpNode.getType().equals("SSHealth") 
				|| destgrpNode.getType().equals("SSSiteScope"))) {
			rtn.setError("Error copying group", 
					new StringBuffer().append("Specified destination node (").append(destctx).append(") is not a sitescope group").toString());
			return rtn;
		}
	
		// Same ID means source and destination are one node, so there is nothing to copy into.
		if(destgrpNode.getID().equals(srcgrpNode.getID())) {
			rtn.setError("Error copying group", 
					new StringBuffer().append("Source node (").append(srcctx).append(") and destination node (").append(destctx).append(") cannot be the same").toString());
			return rtn;
		}
		
		// Rejects pasting a group into its own subtree. If the destination has the source as an
		// ancestor, the copy would land inside the tree being copied.
		if(destgrpNode.findAncestorByID(srcgrpNode.getID())!=null) {
			rtn.setError("Error copying group", 
					new StringBuffer().append("Specified destination node (").append(destctx).append(") can't be a child of the source node (").append(srcctx).append(")").toString());
			return rtn;
		}
		
		// Find the SiteScope node of the destination
		TreeNode ssnode2 = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(destgrpNode,"SSSiteScope");
	    if(ssnode2==null) {
	    	rtn.setError("Error copying group", 
		   		 new StringBuffer().append("Could not find Sitescope parent node to '").append(destctx).append("' in tree").toString());
	    	return rtn;
	    }

	    // do not allow paste if there is a no data sitescope
	    String attached = ssnode2.getProperty("attachedState");
	    if (attached.equals("nodata")){
	    	rtn.setError("Error copying group", "Destination node is in a no-data SiteScope");
	        return rtn;
	    }
	    
	    boolean isAllowedOperation = isAllowedActionOnSiteScopeObj(ssnode2, rtn, "Error copying group");
	    if(!isAllowedOperation) {
	    	return rtn;
	    }
	    	    
	    // Send message to the destination sitescope node: plain copy within the same SiteScope,
	    // copy including descendants across SiteScopes.
	    StageConfig messageType = ssnode.getID().equals(ssnode2.getID()) ? routeManager.getRoute(StageConfig.COPYGROUP) : 
	    														routeManager.getRoute(StageConfig.INTERSS_COPYGROUP);
	    // The SiteScope node is the root of the message tree, with the source branch added first
	    // and the destination branch second. The receiving end and resolveTargets see the children
	    // in that order.
	    TreeNode tempctx = new TreeNode(ssnode2, false, true);
	    
	    // Attach destination group to SiteScope tree
	    TreeNode destGroup = new TreeNode(destgrpNode, false, false);
	    // The destination branch carries the user token itself, in addition to the copy placed on
	    // the root below.
	    destGroup.getProperties().put(UserTokenWrapper.class.getName(), userToken);
	    
	    // Attach source group (and its descendents when copying across SiteScopes) to SiteScope tree
	    TreeNode srcDescendentsTree;
	    // Across SiteScopes, the whole source subtree is fetched at unlimited depth. rtn is
	    // replaced by the fetch result, and on success that same ESRtn object is filled in and
	    // returned by this method.
	    if (messageType == routeManager.getRoute(StageConfig.INTERSS_COPYGROUP)) {
	    	rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(srcgrpNode.getID(), LEVEL_INFINITE);
	    	if (rtn.isError()) return rtn;
	    	srcDescendentsTree = (TreeNode) rtn.getValue();
	    } else {
	    	srcDescendentsTree = new TreeNode(srcgrpNode, false, false);
	    }
	    tempctx.add(srcDescendentsTree);    
	    tempctx.add(destGroup);
	    
	    // The user token travels with the tree to the receiving end
	    tempctx.getProperties().put(UserTokenWrapper.class.getName(), userToken);
		
	    // send a message to SiteScope with the new tree
		MessageObject mo = new MessageObject(messageType);
		// The payload order is fixed: [0] the tree, [1] a results holder, [2] a lookup map. The
		// reply is read back by index 0 and 1, so the order must not change.
		ArrayList msgArgs = new ArrayList();
		msgArgs.add(tempctx);
		// add placeholders for results
		msgArgs.add(new MultiOperationResults());
		// Keep this reference. The same map object is passed to fixNodesAssociativity after the
		// reply; it is not read back from the reply payload.
		Map newObjectsLookup = new HashMap();
		msgArgs.add(newObjectsLookup);
		
		mo.setPayload(msgArgs);
		MessageObject rtnmo = putOnQueue(mo);
		// An error reply carrying a code keeps that code and its parameters for the caller.
		// Otherwise only the message text is kept.
		if (rtnmo.isError()) {
			if (rtnmo.isErrorCode()) {
				rtn.setErrorCode(rtnmo.getErrorCode(), rtnmo.getErrorParams());
			} else {
				rtn.setError("Error pasting group", rtnmo.getErrorMsg());
			}
			return rtn;
		}
		
		msgArgs = (ArrayList)rtnmo.getPayload();
		// The tree in the reply replaces the one sent, so later steps work on what the receiving
		// end returned.
		tempctx = (TreeNode)msgArgs.get(0);
		MultiOperationResults mresult = (MultiOperationResults)msgArgs.get(1);
		rtn.setMultiFailures(mresult.getFailureList());
		rtn.setMultiSuccesses(mresult.getSuccessList());
		
		Set variants = VariantsManager.getInstance().getVariants(ssnode2);
		
		// if full sitescope drill down, fix up relationships and send to sitescope
		ESRtn result = null;
		if (messageType == routeManager.getRoute(StageConfig.INTERSS_COPYGROUP)) {
			// Only the cross-SiteScope path rebuilds relationships, for reports and alerts found
			// in the copied tree. A failure here does not fail the copy; it is appended to the
			// multi-failure list.
			fixNodesAssociativity(tempctx, newObjectsLookup, new AlertAndReportsGetter(), USE_NODE, new TreeNode[0]);
			result = updateNodesWithObjectDependencyTree(ssnode2, variants, tempctx, true);
		} else { 
			//here the tempctx tree is compound by two trees, the destination+the created copy. Lets fix the destination.
			result = resolveTargets(tempctx);
		}
		// A follow-up failure is reported as an extra failure entry, while the copy itself stays
		// successful.
		if (result.isError()) {
			rtn.getMultiFailures().add(result.errorMsg()+" "+result.appMsg());
		}
		
		// The local tree is only extended when the stage config sent asks for it.
		if (shouldUpdateTree(mo.getStageConfig())) {
			addTreeItem(tempctx, destctx);
		}
				
		// do audit
		Object[] args = { srcgrpNode.getName(), destgrpNode.getName() };
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
				    AuditLogManager.OPERATION_CREATE, ssnode.getProperty("host"), userToken,
				    "sitescope.group.paste", args);
		
		return rtn;
	}

	
	/**
	 * Method name: updateAlert
	 * Parameters: tree name, monitor context, properties map
	 * Process: Update alert specified by context with properties specified by properties map
	 * Return: ESRtn object
	 ****************************************************/
	public ESRtn updateAlert(TreeNode tree, String ctxname, HashMap properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.updateAlert");
		}

		ESRtn rtn = new ESRtn();

		// find the node before doing the receive request
		TreeNode alertNode = tree.findNode(ctxname);
		if (alertNode == null) {
			rtn.setError("Error updating alert", 
					new StringBuffer().append("Could not find specified node (").append(ctxname).append(") in tree").toString());
			return rtn;
		}
		
		// Find correct SiteScope node
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(alertNode,"SSSiteScope");
		if(ssnode==null) {
		    rtn.setError("Error updating alert", 
				new StringBuffer().append("Could not find Sitescope parent node to '").append(ctxname)
					.append("' in tree").toString());
		    return rtn;
		}
		
		// attach updated alert to SiteScope tree
		TreeNode tempctx = new TreeNode(ssnode, false, true);
		
		// set all properties
		TreeNode newAlert = new TreeNode(alertNode, false, false);
		Set variants = VariantsManager.getInstance().getVariants(ssnode);
		// The "pclass" entry picks which property set getESProps builds. A null or empty value is
		// refused before anything is sent.
		String classname = (String) properties.get("pclass");
		if (classname == null || classname.length() == 0){
			rtn.setError("Error updating alert", "alert type param not found in request");
			return rtn;
		}
		Map alertProps = getESProps(variants, classname, properties);
		newAlert.setProperties(alertProps);
		
		// Records where the item sits. Directly under a group or health node, that node is the
		// group. Under a monitor, the monitor's parent is the group and the monitor is recorded
		// too. Any other parent adds neither property.
		TreeNode parentnode = alertNode.getParent();
		if (parentnode.getType().equals("SSGroup") ||
				parentnode.getType().equals("SSHealth")) {
			newAlert.setProperty("group", parentnode.getRID());
		} else if (isMonitor(parentnode.getType())){
			TreeNode groupnode = parentnode.getParent();
			newAlert.setProperty("group", groupnode.getRID());
			newAlert.setProperty("monitor", parentnode.getRID());
		}
		
		// newAlert is the only child of tempctx, so getIthChild(0) further down returns it.
		tempctx.add(newAlert);
				
		// now send to sitescope
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATEALERT));
		mo.setPayload(tempctx);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error updating alert", rtnmo.getErrorMsg());
			return rtn;
		}
				
		// only now that sitescope succeeded, force manager to update from the sitescope
		updateTreeItem(tempctx);
		rtn.setValue(tempctx.getIthChild(0));
		
		// do audit
		UserTokenWrapper userToken = (UserTokenWrapper) properties.get(UserTokenWrapper.class.getName());
		Object[] args = { classname };
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
			    AuditLogManager.OPERATION_CHANGE, ssnode.getProperty("host"), userToken,
			    "sitescope.alert.updated", args);
		
		return rtn;
	}
	
	
	/**
	 * Copy alert from one location to another
	 * This is a synchronous call - don't return until copy is complete.
	 */
	public ESRtn copyAlert(TreeNode srcTree, TreeNode destTree, String srcctx, String destctx, UserTokenWrapper userToken) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.copyAlert");
		}
		
		ESRtn rtn = new ESRtn();
		
		TreeNode srcAlertNode = srcTree.findNode(srcctx);
		if(srcAlertNode==null) {
			rtn.setError("Error copying alert", 
					new StringBuffer().append("Could not find specified node (").append(srcctx).append(") in tree").toString());
			return rtn;
		} 
		if (!isAlert(srcAlertNode.getType())) {
			rtn.setError("Error copying alert", 
					new StringBuffer().append("Specified source node (").append(srcctx)
						.append(") is not a sitescope alert").toString());
			return rtn;
		}
		// Find correct SiteScope node for source alert
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(srcAlertNode,"SSSiteScope");
		if(ssnode==null) {
		    rtn.setError("Error copying alert", 
				new StringBuffer().append("Could not find Sitescope parent node to '").append(srcctx)
					.append("' in tree").toString());
		    return rtn;
		}
		
		TreeNode destObjNode = destTree.findNode(destctx);
		if(destObjNode==null) {
			rtn.setError("Error copying alert", 
					new StringBuffer().append("Could not find specified node (").append(destctx).append(") in tree").toString());
			return rtn;
		} 
		if (!(destObjNode.getType().equals("SSSiteScope") || destObjNode.getType().equals("SSGroup") 
				|| destObjNode.getType().equals("SSHealth") || isMonitor(destObjNode.getType()))) {
			rtn.setError("Error copying alert", 
					new StringBuffer().append("Specified destination node (").append(destctx)
						.append(") is not a sitescope, group or monitor").toString());
			return rtn;
		}
	
		// Find the SiteScope node of the destination
		TreeNode ssnode2 = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(destObjNode,"SSSiteScope");
	    if(ssnode2==null) {
	    	rtn.setError("Error copying alert", 
		   		 new StringBuffer().append("Could not find Sitescope parent node to '").append(destctx)
			   		.append("' in tree").toString());
	    	return rtn;
	    }

	    // do not allow paste if there is a no data sitescope
	    String attached = ssnode2.getProperty("attachedState");
	    if (attached.equals("nodata")){
	    	rtn.setError("Error copying alert", "Destination node is in a no-data SiteScope");
	        return rtn;
	    }
	    
	    boolean isAllowedOperation = isAllowedActionOnSiteScopeObj(ssnode2, rtn, "Error copying alert");
	    if(!isAllowedOperation) {
	    	return rtn;
	    }
	    
	    // Send message to the destination sitescope node: plain copy within the same SiteScope,
	    // copy including descendants across SiteScopes.
	    StageConfig messageType = ssnode.getID().equals(ssnode2.getID()) ? routeManager.getRoute(StageConfig.COPYALERT) : 
	    														routeManager.getRoute(StageConfig.INTERSS_COPYALERT);
	    TreeNode tempctx = new TreeNode(ssnode2, false, true);
	    
	    // Attach destination node to SiteScope tree
	    TreeNode destNode = new TreeNode(destObjNode, false, false);
	    TreeNode srcDescendentsTree;
	    if (messageType == routeManager.getRoute(StageConfig.INTERSS_COPYALERT)) {
	    	// Across SiteScopes, the alert and everything under it are fetched. rtn becomes that
	    	// fetch result and is returned from here on.
	    	rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(srcAlertNode.getID(), LEVEL_INFINITE);
	    	if (rtn.isError()) return rtn;
	    	srcDescendentsTree = (TreeNode) rtn.getValue();
		} else {
			// Attach source alert to SiteScope tree
			srcDescendentsTree = new TreeNode(srcAlertNode, false, false);
			
			// The source alert gets its group, or group and monitor, from where it sits now, using
			// the same rule as updateAlert.
			TreeNode parentnode = srcAlertNode.getParent();
			if (parentnode.getType().equals("SSGroup") || parentnode.getType().equals("SSHealth")) {
				srcDescendentsTree.setProperty("group", parentnode.getRID());
			} else if (isMonitor(parentnode.getType())){
				TreeNode groupnode = parentnode.getParent();
				srcDescendentsTree.setProperty("group", groupnode.getRID());
				srcDescendentsTree.setProperty("monitor", parentnode.getRID());
			}
			
			// The destination is labelled by its own type. A group or health node is its own
			// group. A SiteScope node uses "_master". A monitor uses its parent as group and
			// itself as monitor.
			parentnode = destObjNode.getParent();
			if (destNode.getType().equals("SSGroup") || destNode.getType().equals("SSHealth")) {
				destNode.setProperty("group", destNode.getRID());
			} else if (destNode.getType().equals("SSSiteScope")) {
				destNode.setProperty("group", "_master");
			} else if (isMonitor(destNode.getType())){
				destNode.setProperty("group", parentnode.getRID());
				destNode.setProperty("monitor", destNode.getRID());
			}
		}
	    tempctx.add(srcDescendentsTree);    
	    tempctx.add(destNode);
	    
	    // The user token travels with the tree to the receiving end
	    tempctx.getProperties().put(UserTokenWrapper.class.getName(), userToken);
		
	    // send a message to SiteScope with the new tree
		MessageObject mo = new MessageObject(messageType);
		ArrayList msgArgs = new ArrayList();
		msgArgs.add(tempctx);
		// add placeholders for results
		msgArgs.add(new MultiOperationResults());
		Map newObjectsLookup = new HashMap();
		msgArgs.add(newObjectsLookup);
		
		mo.setPayload(msgArgs);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			if (rtnmo.isErrorCode()) {
				rtn.setErrorCode(rtnmo.getErrorCode(), rtnmo.getErrorParams());
			} else {
				rtn.setError("Error pasting alert", rtnmo.getErrorMsg());
			}
			return rtn;
		}
		
		msgArgs = (ArrayList)rtnmo.getPayload();
		tempctx = (TreeNode)msgArgs.get(0);
		MultiOperationResults mresult = (MultiOperationResults)msgArgs.get(1);
		rtn.setMultiFailures(mresult.getFailureList());
		rtn.setMultiSuccesses(mresult.getSuccessList());
		Set variants = VariantsManager.getInstance().getVariants(ssnode2);
		// if full sitescope drill down, fix up relationships and send to sitescope
		ESRtn result = null;
		if (messageType == routeManager.getRoute(StageConfig.INTERSS_COPYALERT)) {
			// Mark every copied alert with the destination node as its object dependency tree
			alertGetter ag = new alertGetter();
			// A traversal exception is only logged at debug level. Alerts collected before it are
			// still tagged and the update still runs.
			try {
				TreeNodeUtil.traverseTree(tempctx, ag);
			} catch (Exception e) {
				if (msLogger.isDebugEnabled()) {
					msLogger.debug("EnterpriseServerApi::copyAlert - en exception was thrown during tree traverse."+e);
				}
			}
			Collection foundAlerts = ag.getFoundNodes();
			Iterator it = foundAlerts.iterator();
			while(it.hasNext()){
				TreeNode tn = (TreeNode)it.next();
				TreeNode [] arr = {destObjNode};
				tn.getProperties().put("objectDependencyTree",arr);
			}
			result = updateNodesWithObjectDependencyTree(ssnode2, variants, tempctx, true);
		} else { 
			//here the tempctx tree is compound by two trees, the destination+the created copy. Lets fix the destination.
			result = resolveTargets(tempctx);
		}
		if (result.isError()) {
			rtn.getMultiFailures().add(result.errorMsg()+" "+result.appMsg());
		}
		
		if (shouldUpdateTree(mo.getStageConfig())) {
			addTreeItem(tempctx, destctx);
		}
				
		// do audit
		Object[] args = { srcAlertNode.getName(), destNode.getName() };
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
				AuditLogManager.OPERATION_CREATE, ssnode.getProperty("host"), userToken,
				"sitescope.alert.paste", args);
		
		return rtn;
	}

	
	/**
	 * Method name: UpdateReport
	 * Parameters: tree, monitor context, properties map
	 * Process: Update report specified by context tree with properties specified by properties map
	 * Return: ESRtn object
	 ****************************************************/
	public ESRtn updateReport(TreeNode tree, String ctxname, HashMap properties) {
		if (msLogger.isInfoEnabled()) {
			msLogger.info("In EnterpriseServerApi.updateReport");
		}
		ESRtn rtn = new ESRtn();

		// find the node before doing the receive request
		TreeNode reportNode = tree.findNode(ctxname);
		if (reportNode == null) {
			rtn.setError("Error updating report", 
					new StringBuffer().append("Could not find specified node (").append(ctxname).append(") in tree").toString());
			return rtn;
		}
		
		// Find correct SiteScope node
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(reportNode,"SSSiteScope");
		if(ssnode==null) {
		    rtn.setError("Error updating report", 
				new StringBuffer().append("Could not find Sitescope parent node to '").append(ctxname)
					.append("' in tree").toString());
		    return rtn;
		}
		
		// attach updated report to SiteScope tree
		TreeNode tempctx = new TreeNode(ssnode, false, true);
		
		// set all properties
		TreeNode newReport = new TreeNode(reportNode, false, false);
		Set variants = VariantsManager.getInstance().getVariants(ssnode);
		// As in updateAlert, "pclass" is required and selects the property set; null or empty
		// stops here.
		String classname = (String) properties.get("pclass");
		if (classname == null || classname.length() == 0){
			rtn.setError("Error updating report", "report type param not found in request");
			return rtn;
		}
		Map reportProps = getESProps(variants, classname, properties);
		newReport.setProperties(reportProps);
		
		// Same placement rule as updateAlert: a group or health parent gives the group, and a
		// monitor parent gives both group and monitor.
		TreeNode parentnode = reportNode.getParent();
		if (parentnode.getType().equals("SSGroup") ||
				parentnode.getType().equals("SSHealth")) {
			newReport.setProperty("group", parentnode.getRID());
		} else if (isMonitor(parentnode.getType())){
			TreeNode groupnode = parentnode.getParent();
			newReport.setProperty("group", groupnode.getRID());
			newReport.setProperty("monitor", parentnode.getRID());
		}
		
		tempctx.add(newReport);
				
		// now send to sitescope
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATEREPORT));
		mo.setPayload(tempctx);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error updating report", rtnmo.getErrorMsg());
			return rtn;
		}
				
		// only now that sitescope succeeded, force manager to update from the sitescope
		updateTreeItem(tempctx);
		rtn.setValue(tempctx.getIthChild(0));
		
		// do audit
		UserTokenWrapper userToken = (UserTokenWrapper) properties.get(UserTokenWrapper.class.getName());
		Object[] args = { classname };
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
			    AuditLogManager.OPERATION_CHANGE, ssnode.getProperty("host"), userToken,
			    "sitescope.report.updated", args);
		
		return rtn;
	}
	
	class reportGetter implements nodeGetterInterface {
		Collection foundReports = new ArrayList();
		
		public Collection getFoundNodes() {
			return foundReports;
		}
		
		
		public void processTraverserEvent(TraverserEvent event) throws Exception {
			TreeNode node = event.getTreeNode();
			if(isReport(node.getType())) {
				foundReports.add(node);
			}
		}
	}
	
	/**
	 * Copies the report identified by srcCtx to The destCtx
	 * @param srcTree -  the top node of the tree containing srcctx
	 * @param destTree - the top node of the tree containing destctx
	 * @param srcctx - context of report to copy
	 * @param destctx - Node to paste report to. Can be one of
	 * 				SiteScope, Monitor, or Group
	 */
	public ESRtn copyReport(TreeNode srcTree, TreeNode destTree, String srcctx, String destctx, UserTokenWrapper userToken) {
		if(msLogger.isInfoEnabled()) msLogger.info("In EnterpriseServerApi.copyReport");
		ESRtn rtn = new ESRtn();
        // double check source node to make sure it is a report
        TreeNode srcReportNode = srcTree.findNode(srcctx);
        if(srcReportNode == null) {
            rtn.setError("Error copying report", "Could not find specified node ("+srcctx+") in tree");
            return rtn;
        }
        if(!isReport(srcReportNode.getType())) {
        	rtn.setError("Error copying report", "Specified source node ("+srcctx+") is not a sitescope report");
        	return rtn;
        }

        // get the SiteScope that the report resides in
        TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(srcReportNode, "SSSiteScope");
        if(ssnode == null) {
        	rtn.setError("Error copying report", "Could not find Sitescope parent node to '"+srcctx+"' in tree");
        	return rtn;
        }	
		
        // make sure the destination node is a SiteScope, group or monitor
        TreeNode destObjNode = destTree.findNode(destctx);
        if(destObjNode == null) {
            rtn.setError("Error copying report", "Could not find specified node ("+destctx+") in tree");
            return rtn;
        }

        if(!destObjNode.getType().equals("SSSiteScope") && !destObjNode.getType().equals("SSGroup") &&
        		!destObjNode.getType().equals("SSHealth") && !isMonitor(destObjNode.getType())) {
        	rtn.setError("Error copying report", "Specified destination node ("+destctx+") is not a sitescope, group or monitor");
        	return rtn;
        }	
        
        // get the SiteScope that the destination node resides in
        TreeNode targetSiteScopeNode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(destObjNode, "SSSiteScope");
        if(targetSiteScopeNode == null) {
        	rtn.setError("Error copying report", "Could not find Sitescope parent node to '"+destctx+"' in tree");
        	return rtn;
        }
        String attached = targetSiteScopeNode.getProperty("attachedState");
        if(attached.equals("nodata")) {
        	rtn.setError("Error copying report", "Destination node is in a no-data SiteScope");
        	return rtn;
        }
        boolean isAllowedOperation = isAllowedActionOnSiteScopeObj(targetSiteScopeNode, rtn, "Error copying report");
        if(!isAllowedOperation) { return rtn; }
        
        // copying within the same SiteScope uses the single copy route, otherwise the multi copy route
        StageConfig messageType = ssnode.getID().equals(targetSiteScopeNode.getID()) ?
        		routeManager.getRoute(StageConfig.COPYREPORT):
        			routeManager.getRoute(StageConfig.INTERSS_COPYREPORT);
        
        TreeNode tempctx = new TreeNode(targetSiteScopeNode, false, true);
        TreeNode destNode = new TreeNode(destObjNode, false, true);
        // get all descendents of source to paste to destination
        TreeNode srcDescendentsTree;
        // Identity comparison is enough because messageType was picked from the COPYREPORT or
        // INTERSS_COPYREPORT route above, so the multi copy route is taken only when the report
        // moves to a different SiteScope.
        if(messageType == routeManager.getRoute(StageConfig.INTERSS_COPYREPORT)) {
        	// Across SiteScopes the whole subtree under the report is fetched, at unlimited depth,
        	// so every descendant can be recreated at the target; a lookup error is returned as
        	// is.
        	rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(srcReportNode.getID(), LEVEL_INFINITE);
        	if(rtn.isError()) { return rtn; }
        	srcDescendentsTree = (TreeNode)rtn.getValue();
        } else {
        	// Within one SiteScope only a shallow copy of the report node is sent, so the group
        	// and monitor properties set below are all that tells the queue where the report came
        	// from.
        	srcDescendentsTree = new TreeNode(srcReportNode, false, true);
        	// Need to set the appropriate props on both the src and dest tree as well
        	// for consistency
        	TreeNode parentnode = srcReportNode.getParent();
        	// A report directly under a group or health node records only that group; under a
        	// monitor it records both the monitor and the monitor's parent group.
        	if(parentnode.getType().equals("SSGroup") || parentnode.getType().equals("SSHealth")) {
        		srcDescendentsTree.setProperty("group", parentnode.getRID());
        	} else if(isMonitor(parentnode.getType())) {
        		// need to get the group of the monitor
        		TreeNode groupnode = parentnode.getParent();
        		srcDescendentsTree.setProperty("group", groupnode.getRID());
        		srcDescendentsTree.setProperty("monitor", parentnode.getRID());
        	}
        	
        	// need to add the group property of the destination node
        	parentnode = destObjNode.getParent();
        	// The destination gets the same group and monitor properties; a SiteScope node as
        	// destination is recorded with the group name "_master".
        	if(destNode.getType().equals("SSGroup") || destNode.getType().equals("SSHealth")) {
            	destNode.setProperty("group", destNode.getRID());
            } else if(destNode.getType().equals("SSSiteScope")) {
            	destNode.setProperty("group", "_master");
            } else if(isMonitor(destNode.getType())) {
            	destNode.setProperty("group", parentnode.getRID());
            	destNode.setProperty("monitor", destNode.getRID());
            }
        }
        // Child order is relied on by the queue handler: the source subtree is child 0 and the
        // destination node is child 1.
        tempctx.add(srcDescendentsTree);
        tempctx.add(destNode);
        // The user token travels on the context node so the queued operation can run as the
        // calling user.
        tempctx.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);
        
        // create message for queue
        MessageObject mo = new MessageObject(messageType);
        // The payload is a list of exactly three items: the context tree, a result collector for
        // per item outcomes, and a map that the queue fills with newly created objects. The same
        // indexes are read back after the call.
        ArrayList msgArgs = new ArrayList();
        msgArgs.add(tempctx);
        msgArgs.add(new MultiOperationResults());        
        Map newObjectsLookup = new HashMap();
        msgArgs.add(newObjectsLookup);
        mo.setPayload(msgArgs);     

        // and queue it up
        MessageObject rtnmo = putOnQueue(mo);
        if(rtnmo.isError()) {
        	if(rtnmo.isErrorCode()) {
        		rtn.setErrorCode(rtnmo.getErrorCode(), rtnmo.getErrorParams());
        	} else {
        		rtn.setError("Error pasting report", rtnmo.getErrorMsg());
        	}
			return rtn;
        }
		// The returned payload replaces tempctx, because the queued operation may hand back a
		// different tree than the one sent.
		msgArgs = (ArrayList)rtnmo.getPayload();
		tempctx = (TreeNode)msgArgs.get(0);
		MultiOperationResults mresult = (MultiOperationResults)msgArgs.get(1);
		// Per item failures are passed to the caller even when the overall call succeeded, so a
		// partial copy does not show up as an error.
		rtn.setMultiFailures(mresult.getFailureList());
		rtn.setMultiSuccesses(mresult.getSuccessList());
		
		Set variants = VariantsManager.getInstance().getVariants(targetSiteScopeNode);
		ESRtn updateRtn = null;
		if(messageType == routeManager.getRoute(StageConfig.INTERSS_COPYREPORT)) {
			// After a cross SiteScope copy, references inside the copied reports are remapped
			// through newObjectsLookup to the objects created at the target, and the tree is then
			// updated with its dependencies.
			fixNodesAssociativity(tempctx, newObjectsLookup, new reportGetter(), USE_NODE, new TreeNode[0]);
			updateRtn = updateNodesWithObjectDependencyTree(targetSiteScopeNode, variants, tempctx, true);
		} else {
			updateRtn = resolveTargets(tempctx);
		}
		if(updateRtn.isError()) {
			// A failure in this follow-up step is added to the per item failure list instead of
			// failing the whole copy, since the report already exists at the destination.
			rtn.getMultiFailures().add(updateRtn.errorMsg() + " " + updateRtn.appMsg());
		}
        // add the report to the tree if we need to
        if(shouldUpdateTree(mo.getStageConfig())) {addTreeItem(tempctx, destctx); }

    	// add an audit log
    	Object[] args = new Object[]{srcReportNode.getName(), destNode.getName()};
    	// The audit entry is logged against the host of the source SiteScope and names the source
    	// report and the destination node.
    	AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CREATE,
				ssnode.getProperty("host"), userToken, "sitescope.report.paste", args);
		return rtn;
	}

	/**
	 * Inserts a new preference to the tree
	 * @param tree - currently selected tree
	 * @param parentctx - context to put the new preference
	 * @param prefxType - the preference type
	 * @param preferenceProperties - property map of preference config properties
	 */
	public ESRtn addPreference(TreeNode tree, String parentctx, String prefxType, HashMap preferenceProperties) {
		if(msLogger.isInfoEnabled()) msLogger.info("In EnterpriseServerApi.addPreference");
		ESRtn rtn = new ESRtn();
        // double check parent node to make sure it is actually a part of the currently selected tree 
        TreeNode parentnode = tree.findNode(parentctx);
        if(parentnode == null) {
            rtn.setError("Error adding preference", "Could not find specified node ("+parentctx+") in tree");
            return rtn;
        }
        
        // get the SiteScope that the preference is being added to
        TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(parentnode, "SSSiteScope");
        if(ssnode == null) {
        	rtn.setError("Error adding preference", "Could not find Sitescope parent node to '"+parentctx+"' in tree");
        	return rtn;
        }
        
        // The new preference is attached under a connection context built from the parent and its
        // SiteScope, so the queue knows which SiteScope it goes to.
        TreeNode tempctx = setSSConnectionProperties(parentnode, ssnode);
        TreeNode newPref = new TreeNode(prefxType);
        Set variants = VariantsManager.getInstance().getVariants(ssnode);
		// Preference properties are taken from the caller's map and passed through getESProps
		// together with the variants of the target SiteScope.
		Map prefProps = getESProps(variants, prefxType, preferenceProperties);        
        newPref.setProperties(prefProps);
		tempctx.add(newPref);
        
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ADDPREFERENCE));
        mo.setPayload(tempctx);
        MessageObject rtnmo = putOnQueue(mo);
        if(rtnmo.isError()) {
        	rtn.setError("Error adding preference", rtnmo.getErrorMsg());
			if(rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
        }
        // add the properties to the tree
        addTreeItem(tempctx, parentctx);

		// The value returned is the tree that was passed in, not the queue result; addTreeItem
		// above adds the new preference to the tree under parentctx.
		rtn.setValue(tree);
		return rtn;
	}

	public ESRtn updateEnterpriseContainer(String ctxname, HashMap properties) {
		// Variants are passed as null because an enterprise container does not belong to any
		// SiteScope.
		Map monProps = getESProps(null, "SSEnterprise", properties);
		return updateContainer(ctxname, monProps);
	}
	
	public ESRtn updateContainer(String ctxname, Map properties) {
		if(msLogger.isInfoEnabled()) msLogger.info("In EnterpriseServerApi.updateContainer");

		// The node's chain of ancestors is loaded first so that the node can be found and its
		// parent copied below.
		ESRtn rtn = GenericEnterpriseServerApi.getInstance().getItemAncestors(ctxname);
        if(rtn.isError()) {
        	return rtn;
        }
        
		TreeNode tree = (TreeNode)rtn.getValue();
        // double check node to make sure it is actually a part of the tree 
        TreeNode ctxnode = tree.findNode(ctxname);
        if(ctxnode == null) {
            rtn.setError("Error updating container", "Could not find specified node ("+ctxname+") in tree");
            return rtn;
        }
       
        // Both copies are shallow, so only this container and its parent are sent, not their
        // children.
        TreeNode newContainer = new TreeNode(ctxnode, false, false);
        newContainer.setProperties(properties);
        // The node name comes from the "pname" property; if the map has no "pname", the name is
        // set to null.
        newContainer.setName((String)properties.get("pname"));
        // a copy of the parent holds the updated container
        TreeNode parentContainer = new TreeNode(ctxnode.getParent(), false, false);
        parentContainer.add(newContainer);
        
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATECONTAINER));
        mo.setPayload(parentContainer);
        MessageObject rtnmo = putOnQueue(mo);
        if(rtnmo.isError()) {
        	rtn.setError("Error updating container", rtnmo.getErrorMsg());
			return rtn;
        }
		parentContainer = (TreeNode)rtnmo.getPayload();
		newContainer = parentContainer.getIthChild(0);
		// The local tree is refreshed only in SEDA mode.
		if(isUsingSeda()) {
        	updateTreeItem(parentContainer);
		}
		rtn.setValue(newContainer);
		return rtn;
	}
	
	
	public ESRtn updateMonitor(TreeNode tree, String ctx, HashMap properties) {
		ESRtn rtn = new ESRtn();
		// The monitor class is required because getESProps needs it and it becomes the node's
		// type.
		String classname = (String) properties.get("pclass");
		if (classname == null || classname.length() == 0) {
			rtn
					.setError("Error updating monitor",
							"monitor type not found in monitor properties");
			return rtn;
		}
		// double check node to make sure it is actually a part of the tree
		TreeNode monNode = tree.findNode(ctx);
		if (monNode == null) {
			rtn.setError("Error updating monitor",
					"Could not find specified node (" + ctx + ") in tree");
			return rtn;
		}
		// get the SiteScope that the monitor belongs to
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance()
				.getItemAncestorByType(monNode, "SSSiteScope");
		if (ssnode == null) {
			rtn.setError("Error updating monitor",
					"Could not find Sitescope parent node to '" + ctx
							+ "' in tree");
			return rtn;
		}
		
		TreeNode tempctx = setSSConnectionProperties(ssnode, ssnode);
        TreeNode newMonitor = new TreeNode(monNode, false, false);
		Set variants = VariantsManager.getInstance().getVariants(ssnode);		
		Map monProps = getESProps(variants, classname, properties);
		newMonitor.setProperties(monProps);
		
		newMonitor.setProperty("type", classname);
		// The parent's RID is recorded so the queue can find the monitor's group on the SiteScope.
		newMonitor.setProperty("parent", monNode.getParent().getRID());
		tempctx.add(newMonitor);
		
		MessageObject mo = new MessageObject(routeManager
				.getRoute(StageConfig.UPDATEMONITOR));
		mo.setPayload(tempctx);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error updating monitor", rtnmo
					.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		tempctx = (TreeNode) rtnmo.getPayload();
		updateTreeItem(tempctx);
		// The value returned is the updated monitor, which is the first child of the returned
		// context.
		rtn.setValue(tempctx.getIthChild(0));
		// add an audit log
		UserTokenWrapper userToken = (UserTokenWrapper) properties
				.get("com.pelletra.tree.UserTokenWrapper");
		Object[] args = new Object[] { newMonitor.getType(),
				newMonitor.getProperty("pname") };
		AuditLogManager.AuditResourceMessage(
				AuditLogManager.SITESCOPE_CONTEXT,
				AuditLogManager.OPERATION_CHANGE, ssnode
						.getProperty("host"), userToken,
				"sitescope.monitor.updated", args);
		return rtn;
	}
	
	/**
	 * Copies the monitor identified by srcCtx to group of The destCtx
	 * @param srcTree - the top node of the tree containing srcctx
	 * @param destTree - the top node of the tree containing destctx
	 * @param srcctx - context of monitor to copy
	 * @param destctx - Node to paste monitor to. Must be a group
	 */
	public ESRtn copyMonitor(TreeNode srcTree, TreeNode destTree, String srcctx, String destctx, UserTokenWrapper userToken) {
		if(msLogger.isInfoEnabled()) msLogger.info("In EnterpriseServerApi.copyMonitor");
		ESRtn rtn = new ESRtn();
        // double check source node to make sure it is actually a monitor
        TreeNode srcMonNode = srcTree.findNode(srcctx);
        if(srcMonNode == null) {
            rtn.setError("Error copying monitor", "Could not find specified node ("+srcctx+") in tree");
            return rtn;
        }
        if(!isMonitor(srcMonNode.getType())) {
        	rtn.setError("Error copying monitor", "Specified source node ("+srcctx+") is not a sitescope monitor");
        	return rtn;
        }
        
        // get the SiteScope that the source node resides in
        TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(srcMonNode, "SSSiteScope");
        if(ssnode == null) {
        	rtn.setError("Error copying monitor", "Could not find Sitescope parent node to '"+srcctx+"' in tree");
        	return rtn;
        }			

        // double check destination node to make sure it is actually a group
        TreeNode destgrpNode = destTree.findNode(destctx);
        if(destgrpNode == null) {
            rtn.setError("Error copying monitor", "Could not find specified node ("+destctx+") in tree");
            return rtn;
        }
        // Monitors can be pasted only into a group or health node, unlike reports.
        if(!destgrpNode.getType().equals("SSGroup") && !destgrpNode.getType().equals("SSHealth")) {
        	rtn.setError("Error copying monitor", "Specified destination node ("+destctx+") is not a sitescope group");
        	return rtn;
        }

        // get the SiteScope that the destination node resides in
        TreeNode ssnode2 = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(destgrpNode, "SSSiteScope");
        if(ssnode2 == null) {
        	rtn.setError("Error copying monitor", "Could not find Sitescope parent node to '"+destctx+"' in tree");
        	return rtn;
        }
        // Pasting into a SiteScope whose attachedState is "nodata" is refused before any
        // permission check or queue traffic.
        String attached = ssnode2.getProperty("attachedState");
        if(attached.equals("nodata")) {
        	rtn.setError("Error copying monitor", "Destination node is in a no-data SiteScope");
        	return rtn;
        }
        boolean isAllowedOperation = isAllowedActionOnSiteScopeObj(ssnode2, rtn, "Error copying monitor");
        if(!isAllowedOperation) { return rtn; }
        
        // copying within the same SiteScope uses the single copy route, otherwise the multi copy route
        StageConfig messageType = ssnode.getID().equals(ssnode2.getID()) ?
        		routeManager.getRoute(StageConfig.COPYMONITOR):
        			routeManager.getRoute(StageConfig.INTERSS_COPYMONITOR);
        
        TreeNode tempctx = new TreeNode(ssnode2, false, true);
        // Only the destination group itself is sent, without its children; the queue needs just
        // its identity.
        TreeNode destGroup = new TreeNode(destgrpNode, false, false);
        
        // get all descendents of source to paste to destination
        TreeNode srcDescendentsTree;
        if(messageType == routeManager.getRoute(StageConfig.INTERSS_COPYMONITOR)) {
        	rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(srcMonNode.getID(), LEVEL_INFINITE);
        	if(rtn.isError()) { return rtn; }
        	srcDescendentsTree = (TreeNode)rtn.getValue();
        } else {
        	// Same SiteScope copy: a shallow monitor node plus the source parent's RID is enough
        	// for the queue to copy it locally.
        	srcDescendentsTree = new TreeNode(srcMonNode, false, false);
        	// record the parent of the source monitor
        	TreeNode parent = srcMonNode.getParent();
        	srcDescendentsTree.setProperty("parent", parent.getRID());
        }
        tempctx.add(srcDescendentsTree);
        tempctx.add(destGroup);
        tempctx.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);
        
        // create message for queue
        MessageObject mo = new MessageObject(messageType);
        ArrayList msgArgs = new ArrayList();
        msgArgs.add(tempctx);
        msgArgs.add(new MultiOperationResults());        
        Map newObjectsLookup = new HashMap();
        msgArgs.add(newObjectsLookup);
        mo.setPayload(msgArgs);        
        
        // and queue it up
        MessageObject rtnmo = putOnQueue(mo);
        if(rtnmo.isError()) {
        	if(rtnmo.isErrorCode()) {
        		rtn.setErrorCode(rtnmo.getErrorCode(), rtnmo.getErrorParams());
        	} else {
        		rtn.setError("Error pasting monitor", rtnmo.getErrorMsg());
        	}
			return rtn;
        }
		msgArgs = (ArrayList)rtnmo.getPayload();
		tempctx = (TreeNode)msgArgs.get(0);
		MultiOperationResults mresult = (MultiOperationResults)msgArgs.get(1);
		rtn.setMultiFailures(mresult.getFailureList());
		rtn.setMultiSuccesses(mresult.getSuccessList());
		
		Set variants = VariantsManager.getInstance().getVariants(ssnode2);
		ESRtn updateRtn = null;
		if(messageType == routeManager.getRoute(StageConfig.INTERSS_COPYMONITOR)) {
			// Alerts and reports under the copied monitor are collected and remapped to the new
			// objects so that their references follow the copy.
			fixNodesAssociativity(tempctx, newObjectsLookup, new AlertAndReportsGetter(), USE_NODE, new TreeNode[0]);
			updateRtn = updateNodesWithObjectDependencyTree(ssnode2, variants, tempctx, true);
		} else {
			updateRtn = resolveTargets(tempctx);
		}
		if(updateRtn.isError()) {
			rtn.getMultiFailures().add(updateRtn.errorMsg() + " " + updateRtn.appMsg());
		}
        // always add the copied monitor to the tree
        addTreeItem(tempctx, destctx);

    	// add an audit log
    	Object[] args = new Object[]{srcMonNode.getName(), destgrpNode.getName()};
    	AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, AuditLogManager.OPERATION_CREATE,
				ssnode.getProperty("host"), userToken, "sitescope.monitor.paste", args);
		return rtn;
	}
    
    
    /**
        * Performs a bulk tree node copy.
        * @param srcTreeNodes Array of TreeNode objects to copy. 
        * @param destgrpNode The target node within the monitor tree to copy to. 
        * @param userToken  Authorization token.
        * @return ESRtn Status container.
        */
    public ESRtn copyMonitorsBulk(TreeNode[] srcTreeNodes, TreeNode destgrpNode, UserTokenWrapper userToken) {
        if (msLogger.isInfoEnabled())
            msLogger.info("In EnterpriseServerApi.copyMonitorsBulk");
        
        TreeNode tempctx;

        ESRtn rtn = new ESRtn();
        TreeNode srcMonNode;

        if (destgrpNode == null) {
            rtn.setError("Error copying monitor", "Could not find target node in tree");
            return rtn;
        }
        if (!destgrpNode.getType().equals("SSGroup") && !destgrpNode.getType().equals("SSHealth")) {
            rtn.setError("Error copying monitor", "Specified destination node (" + destgrpNode.getID() + ") is not a sitescope group");
            return rtn;
        }
        TreeNode ssParent = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(destgrpNode, "SSSiteScope");
        if (ssParent == null) {
            rtn.setError("Error copying monitor", "Could not find Sitescope parent node to '" + destgrpNode.getID() + "' in tree");
            return rtn;
        }
        String attached = ssParent.getProperty("attachedState");
        if (attached.equals("nodata")) {
            rtn.setError("Error copying monitor", "Destination node is in a no-data SiteScope");
            return rtn;
        }
        boolean isAllowedOperation = isAllowedActionOnSiteScopeObj(ssParent, rtn, "Error copying monitor");
        if (isAllowedOperation == false)
            return rtn;

        
        TreeNode ssnode = null;
        TreeNode toptempctx = new TreeNode(ssParent, false, true);
        // The caller's token travels inside the payload so the handling stage can act for that
        // user.
        toptempctx.getProperties().put("com.pelletra.tree.UserTokenWrapper", userToken);

        // The loop stops at the first invalid source before anything is sent, so a bad entry means
        // nothing is copied.
        for (int i = 0; i < srcTreeNodes.length; i++) {
            srcMonNode = srcTreeNodes[i];
            if (srcMonNode == null) {
                rtn.setError("Error copying monitor", "Could not find specified node in tree");
                return rtn;
            }
    
            if (!isMonitor(srcMonNode.getType())) {
                rtn.setError("Error copying monitor", "Specified source node (" + srcMonNode.getID() + ") is not a sitescope monitor");
                return rtn;
            }
            
            ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(srcMonNode, "SSSiteScope");
            if (ssnode == null) {
                rtn.setError("Error copying monitor", "Could not find Sitescope parent node to '" + srcMonNode.getID() + "' in tree");
                return rtn;
            }
            // All sources are expected under the same SiteScope as the destination. This is
            // checked only when assertions are enabled; otherwise a source from another SiteScope
            // is still grouped under ssParent.
            assert(ssnode.getID().equals(ssParent.getID()));
            // Each source monitor gets its own context, holding the source subtree followed by the
            // destination group, all under one top context. The order within each context is
            // source, then destination.
            tempctx = new TreeNode(ssParent, false, true);
            
            TreeNode destGroup = new TreeNode(destgrpNode, false, false);
            TreeNode srcDescendentsTree = new TreeNode(srcMonNode, false, false);
            TreeNode parent = srcMonNode.getParent();
            // The source's parent RID is recorded on the copy, because the subtree copy itself
            // does not carry a parent link.
            srcDescendentsTree.setProperty("parent", parent.getRID());
            tempctx.add(srcDescendentsTree);
            tempctx.add(destGroup);
            toptempctx.add(tempctx);
        }
        
        StageConfig messageType = routeManager.getRoute(StageConfig.BULKCOPYMONITOR);
        MessageObject mo = new MessageObject(messageType);
        // Payload order matters: [context tree, results collector, new-object lookup]. The reply
        // is read back by the same positions 0 and 1.
        ArrayList msgArgs = new ArrayList();
        msgArgs.add(toptempctx);
        msgArgs.add(new MultiOperationResults());
        Map newObjectsLookup = new HashMap();
        msgArgs.add(newObjectsLookup);
        mo.setPayload(msgArgs);
        
        MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError()) {
            if (rtnmo.isErrorCode()) {
                rtn.setErrorCode(rtnmo.getErrorCode(), rtnmo.getErrorParams());
            }
            else {
                rtn.setError("Error pasting monitors", rtnmo.getErrorMsg());
            }
            return rtn;
        }
        msgArgs = (ArrayList)rtnmo.getPayload();
        tempctx = (TreeNode)msgArgs.get(0);
        MultiOperationResults mresult = (MultiOperationResults)msgArgs.get(1);
        rtn.setMultiFailures(mresult.getFailureList());
        rtn.setMultiSuccesses(mresult.getSuccessList());
        // Failing to resolve targets does not fail the call; it is added to the per-item failures
        // after the copy itself has already run.
        ESRtn updateRtn = resolveTargets(tempctx);
        if (updateRtn.isError()) {
            rtn.getMultiFailures().add(updateRtn.errorMsg() + " " + updateRtn.appMsg());
        }
            
        if (shouldUpdateTree(mo.getStageConfig())) {
            addTreeItems(tempctx, destgrpNode.getID());
        }
        
        // One audit entry is written per source monitor, even for monitors listed as failures. The
        // host comes from the last source's SiteScope, which is the same as the destination's when
        // the assertion holds.
        for (int i = 0; i < srcTreeNodes.length; i++) {
            srcMonNode = srcTreeNodes[i];
            Object args[] = { srcMonNode.getName(), destgrpNode.getType(), destgrpNode.getName() };
            AuditLogManager.AuditResourceMessage(
                    AuditLogManager.SITESCOPE_CONTEXT,
                    AuditLogManager.OPERATION_CREATE, ssnode.getProperty("host"),
                    userToken, "sitescope.monitor.paste", args);
        }
        return rtn;
    }
    
    public ESRtn searchAndReplace(TreeNode tree, Collection nodes, HashMap properties, boolean isFindAndReplace, String find, String replaceWith, UserTokenWrapper userToken) {

        ESRtn rtn = new ESRtn();
         if (properties == null) {
             rtn.setError("Error in search and replace", "No properties to update. ");
            return rtn;
        }
         
         boolean containsThresholds = hasThresholds(properties);
         
        // get the ancestor tree for all the nodes
        ArrayList ctxnames = new ArrayList(nodes.size());
        Iterator nodesIterator = nodes.iterator();
        while (nodesIterator.hasNext()) {
            TreeNode node = (TreeNode)nodesIterator.next();
            ctxnames.add(node.getID());
        }
        rtn = GenericEnterpriseServerApi.getInstance().getItemAncestors(ctxnames);
        if (rtn.isError())
            return rtn;

        TreeNode ancestorTree = (TreeNode)rtn.getValue();
                        
        TreeNode toptempctx = new TreeNode("SSContainer");
        Iterator passedIterator = nodes.iterator();
        while (passedIterator.hasNext()) {
            TreeNode passedNode = (TreeNode)passedIterator.next();
            String ctxname = passedNode.getID();
            String nodeType = passedNode.getType();
            if (!nodeType.equals("SSGroup") && !nodeType.equals("SSHealth") 
                && !isMonitor(nodeType) && !isAlert(nodeType) && !isReport(nodeType) && !isHealth(nodeType) && !isPreference(nodeType)) {
                rtn.setError("Error in search and replace", "Invalid object type [" + nodeType + "] found for " + ctxname);
                return rtn;
            }
    
            // get the node from the ancestor tree
            TreeNode node = ancestorTree.findNode(passedNode.getID());
            if (node == null) {
                rtn.setError("Error in search and replace", "Could not find node for (" + ctxname + ") in ancestor tree");
                return rtn;
            }

            TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(node, "SSSiteScope");
            if (ssnode == null) {
                rtn.setError("Error in search and replace", "Could not find sitescope node for (" + ctxname + ") in tree");
                return rtn;
            }
            String attached = ssnode.getProperty("attachedState");
            if (attached.equals("nodata")) {
                rtn.setError("Error in search and replace", "Node (" + ctxname + ") is in a no-data SiteScope");
                return rtn;
            }

            boolean isAllowedOperation = isAllowedActionOnSiteScopeObj(ssnode, rtn, "Error in search and replace");
            if (isAllowedOperation == false) {
                return rtn;
            }

            // Nodes are grouped under one copy of their SiteScope, so the whole request goes out
            // as one message split per SiteScope. Later nodes of an already seen SiteScope reuse
            // that entry.
            TreeNode tempSSNode = toptempctx.findChildNode(ssnode.getID());
            if (tempSSNode == null) {
                tempSSNode = new TreeNode(ssnode, false, true);
                toptempctx.addWithoutClone(tempSSNode);
            }
            TreeNode nodeForUpdate = new TreeNode(node, false, false);

            // A shallow copy per node is needed because find-and-replace and the parent fields
            // below write node-specific values; sharing one map would leak one node's values into
            // the next.
            HashMap propertiesForUpdate = (HashMap)properties.clone();
            // In find-and-replace mode each requested key's value is rebuilt from this node's
            // current value, so the values passed in properties only choose which keys are
            // touched.
            if (isFindAndReplace) {
                updatePropertyValues(node, propertiesForUpdate, find, replaceWith);
            }
    
            // set the parent ID
            TreeNode parentNode = node.getParent();

            if (parentNode == null) {
                rtn.setError("Error in search and replace",
                        "Could not find the node's parent: '" + ctxname + "' in tree");
                return rtn;
            }

            // For monitors with threshold edits, the node's current thresholds are re-read, run
            // through removeThresholdIndex, merged group by group with the requested ones, then
            // written over propertiesForUpdate. Any threshold group the request does not touch is
            // therefore still sent in full.
            if (isMonitor(nodeType)) {
                if (containsThresholds) {
                    HashMap thresholds = getThresholds((HashMap) node.getProperties());
                    Iterator it = thresholds.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String[] arr = null;
                        Object obj = thresholds.get(key);
                        // Stored threshold values may be a single String or a String[]; both are
                        // normalised to String[]. Values of any other type are left in the map
                        // unchanged.
                        if (String.class.isInstance(obj)) {
                            arr = new String[] { (String) obj };
                        } else if (String[].class.isInstance(obj)) {
                            arr = (String[]) obj;
                        }
                        if (arr != null) {
                            arr = removeThresholdIndex(arr);
                            thresholds.put(key, arr);
                        }
                    }
                    HashMap newThresholds = getThresholds(propertiesForUpdate);
                    fixThresholds(thresholds, newThresholds);
                    propertiesForUpdate.putAll(thresholds);
                }
                propertiesForUpdate.put("parentGroup", parentNode.getRID());
            } else if (isAlert(nodeType)) {
                if (isMonitor(parentNode.getType())) {
                    propertiesForUpdate.put("parentMonitor", parentNode.getRID());
                    // When the parent is a monitor, the group is the monitor's own parent, taken
                    // one level further up.
                    propertiesForUpdate.put("parentGroup", parentNode.getParent().getRID());
                } else {
                    if (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSHealth")) {
                        propertiesForUpdate.put("parentGroup", parentNode.getRID());
                    } else if (parentNode.getType().equals("SSSiteScope")) {
                        // Items directly under the SiteScope have no group, which is sent as an
                        // empty string rather than left unset.
                        propertiesForUpdate.put("parentGroup", "");
                    }
                }
            } else if (isReport(nodeType)) {
                if (isMonitor(parentNode.getType())) {
                    propertiesForUpdate.put("parentMonitor", parentNode.getRID());
                    propertiesForUpdate.put("parentGroup", parentNode.getParent().getRID());
                } else {
                    if (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSHealth")) {
                        propertiesForUpdate.put("parentGroup", parentNode.getRID());
                    } else if (parentNode.getType().equals("SSSiteScope")) {
                        propertiesForUpdate.put("parentGroup", "");
                    }
                }
            } else if (isHealth(nodeType)) {
                if (parentNode.getType().equals("SSSiteScope")) {
                    propertiesForUpdate.put("parentGroup", "");
                }
            } else if (isPreference(nodeType)) {	// preferences carry their target object in attributeValue
                propertiesForUpdate.put("attributeValue", passedNode.getRID());
            }
    
            nodeForUpdate.setProperties(propertiesForUpdate);
    
            tempSSNode.add(nodeForUpdate);
        }
        
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.SEARCHREPLACE));
        mo.setPayload(toptempctx);
        MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError()) {
            rtn.setError("Error in global update", rtnmo.getErrorMsg());
            return rtn;
        }
        toptempctx = (TreeNode)rtnmo.getPayload();

        // For each node, return node id and error string
        List returndata = new ArrayList();

        // A reply with children is grouped per SiteScope and reported per item. With no children,
        // the reply itself is treated as the single result.
        if (toptempctx.hasChildren()) {
            StringBuffer buf = new StringBuffer();

            Iterator itor = properties.keySet().iterator();
            while (itor.hasNext()) {
                String name = (String) itor.next();
                Object oval = properties.get(name);
                String val;
                // Builds a readable change summary for the audit log. Array values are joined with
                // "|,|", collections of TreeNode are joined by name with "; ", and any other value
                // is cast to String.
                if (oval instanceof String[]) {
                    val = ArrayUtilities.stringArrayToString((String[]) oval, "|,|");
                } else if (oval instanceof Collection) {
                    Collection cval = (Collection)oval;
                    StringBuffer namebuf = new StringBuffer();
                    Iterator namesIterator = cval.iterator();
                    while (namesIterator.hasNext()) {
                        TreeNode node = (TreeNode)namesIterator.next();
                        namebuf.append((namebuf.length()>0)?"; " + node.getName():node.getName());
                    }
                    val = namebuf.toString();
                } else {
                    val = (String) oval;
                }

                buf.append(name + "=" + val);
                if (itor.hasNext()) {
                    buf.append(", ");
                }
            }
            String changeBuf = buf.toString();
            StringBuffer updatedItemsBuff = new StringBuffer();
            
            Collection siteScopes = toptempctx.getChildren();
            Iterator siteScopeIterator = siteScopes.iterator();
            while (siteScopeIterator.hasNext()) {
                TreeNode sitescope = (TreeNode)siteScopeIterator.next();
                
                if (sitescope.hasChildren()) {
                    // each SiteScope's audit entry lists only its own items
                    updatedItemsBuff.setLength(0);
                    // Each returned pair is [item ID, error string]. When there is no error, the
                    // error string is whatever the SiteScope carries.
                    int childCount = sitescope.getChildrenCount();
                    for (int j = 0; j < childCount; ++j) {
                        TreeNode updateitem = sitescope.getIthChild(j);
                        updateTreeItemDirect(updateitem);
                        String[] item = new String[2];
                        item[0] = updateitem.getID();
                        // The SiteScope-level error is the default. An item's own non-empty
                        // gsar_error overrides it.
                        item[1] = sitescope.getProperty("gsar_error");
                        if (updateitem.getProperty("gsar_error").length() > 0) {
                            item[1] = updateitem.getProperty("gsar_error");
                        }
                        returndata.add(item);
                        updatedItemsBuff.append( updateitem.getName());
                        if (j + 1 < childCount) {
                            updatedItemsBuff.append(", ");
                        }
                    }
                    Object args[] = { updatedItemsBuff.toString(), changeBuf };
                    AuditLogManager.AuditResourceMessage(
                            AuditLogManager.SITESCOPE_CONTEXT,
                            AuditLogManager.OPERATION_CHANGE, sitescope
                                    .getProperty("host"), userToken,
                            "sitescope.globalreplace", args);
                }
            }
        } else {
            updateTreeItem(toptempctx);
            String[] item = new String[2];
            item[0] = toptempctx.getID();
            item[1] = toptempctx.getProperty("gsar_error");
            returndata.add(item);
        }
        rtn.setValue(returndata);
        return rtn;
    }

    /**
     * Overwrites every key in propertiesForUpdate with the node's own current value after the
     * substitution. A key the node does not carry gets whatever replaceAllSubstrings returns for
     * the value getProperty gives back.
     */
    private void updatePropertyValues(TreeNode node, HashMap propertiesForUpdate, String find, String replaceWith) {
        Collection propertyKeys = propertiesForUpdate.keySet();
        Iterator iterator = propertyKeys.iterator();
        while (iterator.hasNext()) {
            String propName = (String)iterator.next();
            String value = node.getProperty(propName);
            value = replaceAllSubstrings(value, find, replaceWith);
            propertiesForUpdate.put(propName, value);
        }
    }
    
    private boolean hasThresholds(HashMap properties) {
        if (hasErrorThresholds(properties)) {
            return true;
        }
        if (hasWarningThresholds(properties)) {
            return true;
        }
        if (hasGoodThresholds(properties)) {
            return true;
        }
        return false;
    }

    private boolean hasErrorThresholds(HashMap properties) {
        Iterator itor = properties.keySet().iterator();
        while (itor.hasNext()) {
            String key = (String)itor.next();
            if (key.startsWith("error-condition") || key.startsWith("error-comparison") || key.startsWith("error-parameter")) {
                return true;
            }
        }
        return false;
    }
    
    private boolean hasWarningThresholds(HashMap properties) {
        Iterator itor = properties.keySet().iterator();
        while (itor.hasNext()) {
            String key = (String)itor.next();
            if (key.startsWith("warning-condition") || key.startsWith("warning-comparison") || key.startsWith("warning-parameter")) {
                return true;
            }
        }
        return false;
    }
    private boolean hasGoodThresholds(HashMap properties) {
        Iterator itor = properties.keySet().iterator();
        while (itor.hasNext()) {
            String key = (String)itor.next();
            if (key.startsWith("good-condition") || key.startsWith("good-comparison") || key.startsWith("good-parameter")) {
                return true;
            }
        }
        return false;
    }
    
    private HashMap getThresholds(HashMap properties) {
        HashMap thresholds = new HashMap();
        Iterator itor = properties.keySet().iterator();
        while (itor.hasNext()) {
            String key = (String)itor.next();
            if (key.startsWith("error-condition") || key.startsWith("warning-condition") || key.startsWith("good-condition")
                     || key.startsWith("error-comparison") || key.startsWith("warning-comparison") || key.startsWith("good-comparison")
                     || key.startsWith("error-parameter") || key.startsWith("warning-parameter") || key.startsWith("good-parameter")) {
                thresholds.put(key, properties.get(key));
            }
        }
        return thresholds;
    }

    /**
     * Replaces threshold groups wholesale rather than merging key by key: if newThresholds holds
     * any error-, warning- or good- key, every existing key of that same group is dropped before
     * newThresholds is copied in. A group absent from newThresholds keeps its existing keys
     * untouched. For example, existing error-condition0 and error-condition1 with a new
     * error-condition0 leaves only the new error-condition0.
     */
    public void fixThresholds(HashMap thresholds, HashMap newThresholds) {
        boolean hasErrorThresh = hasErrorThresholds(newThresholds);
        boolean hasWarnThresh = hasWarningThresholds(newThresholds);
        boolean hasGoodThresh = hasGoodThresholds(newThresholds);
        // Keys are collected first and removed afterwards, because removing from thresholds while
        // iterating its keySet would throw ConcurrentModificationException.
        Vector removeList = new Vector();
        Iterator itor = thresholds.keySet().iterator();
        while (itor.hasNext()) {
            String key = (String)itor.next();
            if (hasErrorThresh && (key.startsWith("error-condition") || key.startsWith("error-comparison") || key.startsWith("error-parameter"))) {
                removeList.add(key);
            } else if (hasWarnThresh && (key.startsWith("warning-condition") || key.startsWith("warning-comparison") || key.startsWith("warning-parameter"))) {
                removeList.add(key);
            } else if (hasGoodThresh && (key.startsWith("good-condition") || key.startsWith("good-comparison") || key.startsWith("good-parameter"))) {
                removeList.add(key);
            }
        }
        itor = removeList.iterator();
        while (itor.hasNext()) {
            String key = (String)itor.next();
            thresholds.remove(key);
        }
        // Runs after the removals, so new values win over any existing keys that survived because
        // their group was not being replaced.
        thresholds.putAll(newThresholds);
    }
	
	/**
	 * Pastes a template tree on the enterprise server
	 * 
	 * @param templateToApply
	 * @param destNode
	 * @param variables
	 * @return result holding the created tree or the error
	 */
	public ESRtn applyConfigurationTemplate(TreeNode templateToApply,
	                                        TreeNode destNode,
	                                        String destinationNodeID,
	                                        HashMap variables,
	                                        UserTokenWrapper userToken)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi."
			              + "applyConfigurationTemplate");
		
		ESRtn rtn = new ESRtn();
		
		if (templateToApply == null)
		{
			rtn.setError("Failed pasting template", "SOURCE_NODE_NOT_FOUND");
			return rtn;
		}
		
		if (!isTemplateNode(templateToApply))
		{
			rtn.setError("Failed pasting template",
			             "SOURCE_NODE_IS_NOT_A_TEMPLATE");
			return rtn;
		}
		
		if (destNode == null)
		{
			msLogger.error("Failed pasting template: DEST_NODE_NOT_FOUND");
			rtn.setError("Failed pasting template", "DEST_NODE_NOT_FOUND");
			return rtn;
		}
		
		String destType = destNode.getType();
		boolean okay = destType.equals("SSGroup")
		               || destType.equals("SSSiteScope")
		               || destType.equals("SSHealth");
		if (!okay)
		{
			msLogger.error("Failed pasting template: DESTINATION_NODE_IS_NOT_A_SS_OR_GROUP");
			rtn.setError("Failed pasting template",
			             "DESTINATION_NODE_IS_NOT_A_SS_OR_GROUP");
			return rtn;
		}
		
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance()
		                                            .getItemAncestorByType(destNode,
		                                                                   "SSSiteScope");
		                                                       
		if (ssnode == null)
		{
			msLogger.error("Failed pasting template: SITESCOPE_PARENT_NOT_FOUND");
			rtn.setError("Failed pasting template",
			             "SITESCOPE_PARENT_NOT_FOUND");
			return rtn;
		}

		// The attachedState property is assumed present on the SiteScope node; a missing value
		// would fail here.
		String attached = ssnode.getProperty("attachedState");
		if (attached.equals("nodata"))
		{
            msLogger.error("Error copying group: Destination node is in a no-data SiteScope");
            rtn.setError("Error copying group", "Destination node is in a no-data SiteScope");
            return rtn;
		}

		// The check may set its own error on rtn, which is returned unchanged.
		boolean isAllowedOperation =	isAllowedActionOnSiteScopeObj(ssnode, rtn, "Error applying template");
		if (!isAllowedOperation)
		{
			msLogger.debug(ssnode.getID() + " is not attached");
			return rtn;
		}

		// Template monitors need a group above them, so a template holding one at top level cannot
		// go directly on a SiteScope node.
		if (destType.equals("SSSiteScope"))
		{
			//search for a template monitor, not allowed for SSSiteScope
			Collection children = templateToApply.getChildren();
			Iterator iterator = children.iterator();
			while (iterator.hasNext())
			{
				TreeNode child = (TreeNode) iterator.next();
				if(child.getType().equals("TemplateMonitor"))
                {
		            msLogger.error("Failed pasting template: CAN_NOT_PASTE_TEMPLATE_ON_SS");
		            rtn.setError("Failed pasting template", "CAN_NOT_PASTE_TEMPLATE_ON_SS");
		            return rtn;
                }
			}
		}

		// The context node carries the connection details of the owning SiteScope, which the
		// queued stages need.
		TreeNode tempctx = setSSConnectionProperties(destNode, ssnode);
		//set the system variants
		Set variants = VariantsManager.getInstance().getVariants(ssnode);
		tempctx.getProperties().put(	"SYSTEM_VARIANTS", 
										variants);
		
		Map newObjectsLookup = new HashMap();
		// Objects are built before variables are replaced, so substitution runs on the real
		// objects and not on the template.
		buildObjectsFromTemplate(variants, templateToApply,
		                         tempctx, newObjectsLookup);
		
		// Replacement walks the whole built tree, including the context node's own properties.
		replaceTemplateVars(tempctx, variables);
		
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.SITESCOPE_BULKADD));
		
		ArrayList msgArgs = new ArrayList();
		msgArgs.add(tempctx);
		
		// add a new MultiOperationResults object.  It will be used to track 
		// multiple monitors.
		MultiOperationResults mresult = new MultiOperationResults();
		// The order of the payload matters: the returned list is read back as the tree at index 0
		// and the results at index 1.
		msgArgs.add(mresult);
		
		mo.setPayload(msgArgs);
		
		// rtnmo should contain a MessageObject with an ArrayList
		// - first item in the list is the TreeNode
		// - second item in ArrayList is MultiOperationResults object tracking failures/success counts for monitor/groups
		
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			if (rtnmo.isErrorCode())
				rtn.setErrorCode(rtnmo.getErrorCode(), 	rtnmo.getErrorParams());
			else
				rtn.setError("Error pasting template", rtnmo.getErrorMsg());
			
			msLogger.error(rtn.getErrorCode() + " "
			               + rtn.getExceptionMsg());
			return rtn;
		}

		// get the ArrayList
		msgArgs = (ArrayList) rtnmo.getPayload();
		
		// grab the TreeNode from the
        // first element of msgArgs
        tempctx = (TreeNode) msgArgs.get(0);
		
		// get the MultiOperationResults object (second element of msgArgs)
		mresult = (MultiOperationResults) msgArgs.get(1);
		
		// now set the failures and successes in ESRtn object 
		rtn.setMultiFailures(mresult.getFailureList());
		rtn.setMultiSuccesses(mresult.getSuccessList());
		
		//update the alert group references after everything is added
		if ( shouldUpdateTree( mo.getStageConfig() ) )
		{
			// Template IDs are remapped through newObjectsLookup to the nodes built from them.
			fixNodesAssociativity(tempctx, newObjectsLookup,
									new alertGetter(),
			                      	USE_NODE,
			                      	new TreeNode[0]);

			//handle groups with dependency trees
			ESRtn updateRtn = updateNodesWithObjectDependencyTree(ssnode, variants, tempctx, true);
			// A dependency update failure is recorded as a failure but does not fail the whole
			// paste.
			if (updateRtn.isError())
				rtn.getMultiFailures().add(updateRtn.errorMsg());

			//add the new items to the tree
			addTreeItems(tempctx, destinationNodeID);
		}

		rtn.setValue(tempctx);
		
		// The destination's type and name go into the audit message together with the template
		// name.
		Object[] args = {templateToApply.getName(), 
						destNode.getType(),
						destNode.getName()};
		
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, 
			AuditLogManager.OPERATION_CREATE, 
			ssnode.getProperty("host"),
			userToken, 
			"sitescope.paste.template", 
			args);
		
		return rtn;
	}
	
	/**
	 * Update nodes with object dependency trees
	 * @param ssnode SiteScope node
	 * @param variants Set of SiteScope variants
	 * @param treeNode Tree containing dependent elements
	 * @param updateSiteScope Whether the SiteScope is updated as well
	 * @return Errors
	 */
	private final ESRtn updateNodesWithObjectDependencyTree
			(TreeNode ssnode, Set variants, TreeNode treeNode, boolean updateSiteScope)
	{
		ESRtn rtn = new ESRtn();

		//find nodes with dependencies, e.g., alerts/reports
		Collection foundDependedNodes = ImportDependencyFixer.getDependentNodes( treeNode );

		// With no dependent nodes nothing is queued and an empty result is returned.
		if (foundDependedNodes.size() > 0)
		{
			ESRtn dependedNodesRtn = 
				updateSisWithDependency( ssnode, 
											foundDependedNodes, 
											variants, 
											"alert/report",
											updateSiteScope,
											12 );
			
			if (dependedNodesRtn.isError())
				return dependedNodesRtn;
		}
		
		return rtn;
	}
	
	/**
	 * Update SiteScope dependent objects (alerts, dynamic threshold schedules)
	 * @param ssnode SiteScope node
	 * @param foundDependedElements Elements
	 * @param variants Set of SiteScope variants
	 * @param elementName Dependent object name/type
	 * @return Errors
	 */
	private final ESRtn updateSisWithDependency( TreeNode ssnode,
													Collection foundDependedElements, 
													Set variants,
													String elementName,
													boolean updateSiteScope,
													int updateStageConfig)
	{
		TreeNode dependentElementsCtx = setSSConnectionProperties(null, ssnode);
		//set up the variants for the ssnode
		dependentElementsCtx.getProperties().put(	"SYSTEM_VARIANTS", 
													variants);
		
		//set flag for update site scope after get all dependency tree mapping
		if(!updateSiteScope)
		{	
			// The flag is always written, true or false, so later stages never see it missing.
			dependentElementsCtx.getProperties().put("updateSiteScope",new Boolean(false));	
		}else
		{
			dependentElementsCtx.getProperties().put("updateSiteScope",new Boolean(true));
		}
		Iterator itor = foundDependedElements.iterator();
		while (itor.hasNext())
		{
			TreeNode currentNode = (TreeNode) itor.next();
			// Dependent nodes are added under a new context node rooted at the SiteScope.
			dependentElementsCtx.add(currentNode);
		}
		MessageObject mo =
			new MessageObject(routeManager.getRoute(updateStageConfig));
		mo.setPayload(dependentElementsCtx);

		MessageObject rtnmo = putOnQueue(mo);
		
		ESRtn rtn = new ESRtn();
		if (rtnmo.isError())
		{	
			// Only the message text is passed on; error codes and exceptions from the queue are
			// dropped.
			rtn.setError(	new StringBuffer("Error updating ").append(elementName)
								.append(" with associativity info").toString(),
							rtnmo.getErrorMsg());
		}
		
		return rtn;
	}

	/**
	 * Get alerts/dynamic threshold schedule objects and determine what the targets of their objectDependencyTree
	 * are (usually blank or monitor/group names).  If the monitor/group names are found, then the objectDependency
	 * tree is set to the node ID.  Monitor/group names are used to resolve targets to node IDs, 
	 * e.g., groupName/monitorName
	 * @param ssNode SiteScope node
	 * @return Errors
	 */
	public ESRtn resolveTargets(TreeNode ssNode) 
	{
		return resolveTargets(ssNode, null, null);
	}

	public ESRtn resolveTargets(TreeNode ssNode, Vector addList, Vector importList) 
	{
		ESRtn rtn = new ESRtn();

		Collection allDepNodes = ImportDependencyFixer.getDependentNodes(ssNode);

		if (addList != null && addList.size() > 0)
		{
			Collection depNodes = ImportDependencyFixer.getImportListDependentNodes(addList);
			allDepNodes.addAll(depNodes);
		}

		if (importList != null && importList.size() > 0)
		{
			Collection depNodes = ImportDependencyFixer.getImportListDependentNodes(importList);
			allDepNodes.addAll(depNodes);
		}

		//initialize targets to the dummy value
		TreeNode dummyNode = new TreeNode("junk");
		Map targetsLookup = initializeTargetList(allDepNodes, dummyNode);

		//build monitor/group name to node mapping
		Map monitorsGroupsMap = ImportDependencyFixer.buildESGroupMonitorMap(ssNode);

		// The import map is merged after the existing map is built, so a name present in both
		// resolves to the imported node.
		if (importList != null && importList.size() > 0)
		{
			Map miniImportsMap = ImportDependencyFixer.buildSyncMiniImportMap(importList);
			monitorsGroupsMap.putAll(miniImportsMap);
		}
		
		ArrayList dynUpdPrefs = new ArrayList();
		
		ssNode.findDescendentsByType("DynamicUpdateInstancePreferences", dynUpdPrefs);
		
		// Dynamic update parents join the same lookup before mapping, so both kinds of reference
		// resolve in one pass.
		addDynamicUpdatesToTargetsLookup(dynUpdPrefs,dummyNode,targetsLookup);

		//map monitor/group names to nodes in targets lookup
		mapTargetsToNodes(targetsLookup, monitorsGroupsMap);

		// Targets must be resolved before the dependency tree is sent, since the update below
		// carries these rewritten IDs.
		changeTargetsToDNs(allDepNodes,targetsLookup,dummyNode);
		changeDynamicUpdateParentsToDNs(dynUpdPrefs,targetsLookup,dummyNode);
		
		//find nodes with dependencies, e.g., alerts/reports
		Set variants = VariantsManager.getInstance().getVariants(ssNode);
		// This result is overwritten by the loops below; only the last call's result is returned.
		rtn = updateNodesWithObjectDependencyTree(ssNode, variants, ssNode, false);


		//now we persist the dynamic updates prefs to the enterprise db
		Iterator it = dynUpdPrefs.iterator();
		while (it.hasNext())
		{
			TreeNode tn = (TreeNode) it.next();
			//update the preferences in the enterprise db
			GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
			// The user token is read from the root node's properties each pass; it may be absent
			// from that map.
			UserTokenWrapper userToken = (UserTokenWrapper) ssNode.getRoot().getProperties().get("com.pelletra.tree.UserTokenWrapper");
			
			try {
				gapi.updateObject(tn.getID(), tn.getProperties(), new HashMap(), userToken);
			} catch (GenericEnterpriseException ex) {
				// A failed update is logged and the loop goes on with the next preference.
				msLogger.error("Exception updating DynamicUpdatePrefs after import",ex);
			}
		}
		
		//handle alerts/reports in the import tree we just added
		if (importList != null)
		{
			Iterator itor = importList.iterator();
			while (itor.hasNext())
			{
				TreeNode miniImportTree = (TreeNode) itor.next();
				// Each imported tree is sent separately, and the SiteScope update flag is false
				// for all of these calls.
				rtn = updateNodesWithObjectDependencyTree(ssNode, variants, miniImportTree, false);
			}
		}

		//handle alerts/reports in the tree we just added
		if (addList != null)
		{
			Iterator itor = addList.iterator();
			while (itor.hasNext())
			{
				TreeNode miniImportTree = (TreeNode) itor.next();
				rtn = updateNodesWithObjectDependencyTree(ssNode, variants, miniImportTree, false);
			}
		}

		return rtn;
	}

	/**
	 * Only keys found in the monitor/group map are replaced; the rest stay on the dummy node.
	 */
	private void mapTargetsToNodes(Map targetsLookup,
									Map monitorsGroupsLookup)
	{
		Set targetsKeys = targetsLookup.keySet();
		Iterator itor = targetsKeys.iterator();
		while (itor.hasNext())
		{
			String target = (String) itor.next();
			TreeNode node = (TreeNode) monitorsGroupsLookup.get(target);
			if (node != null)
				targetsLookup.put(target, node);
		}
	}
	
	private void changeTargetsToDNs(Collection allNodes,
										Map targetsLookup, TreeNode dummyNode)
	{
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode node = (TreeNode) itor.next();
			String[] targets = node.getPropertyArray("objectDependencyTree");
			for ( int k = 0; k < targets.length; k++ )
			{
				String target = targets[k];
				target = target.trim();
				// Targets are trimmed here the same way initializeTargetList trimmed them, so the
				// lookup keys match.
				TreeNode contextNode = (TreeNode) targetsLookup.get(target);
				// A target still mapped to the dummy node was never matched to a monitor or group,
				// so its row is emptied rather than kept as a name.
				if ( contextNode != null && contextNode != dummyNode)
				{
					//the context node may still be the
					//dummy node when the target was not
					//resolved; such rows are emptied below
					targets[k] = contextNode.getID();
				}
				else
				{
					//empty out the row
					targets[k] = "";
				}
			}
			
			// The array is written back whole, so every row is either a node ID or an empty string
			// after this call.
			node.setPropertyArray("objectDependencyTree",targets);
		}
	}

	private void changeDynamicUpdateParentsToDNs(Collection allNodes,
			Map targetsLookup, TreeNode dummyNode)
	{
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode node = (TreeNode) itor.next();
			String pparent = node.getProperty("pparent");
			TreeNode contextNode = (TreeNode) targetsLookup.get(pparent);
			// Only a parent name that resolved to a real node is rewritten; an unresolved one
			// keeps its original value.
			if ( contextNode != null && contextNode != dummyNode)
			{
				node.setProperty("pparent", contextNode.getID());
			}
		}
	}

	/**
	 * Every well formed target starts on the dummy node; the map keys are the trimmed target
	 * strings.
	 */
	private Map initializeTargetList(Collection allNodes, 
										TreeNode dummyNode)
	{
		Map targetsLookup = new HashMap();
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode alert = (TreeNode) itor.next();
			String targetList[] = alert.getPropertyArray("objectDependencyTree");
			for ( int k = 0; k < targetList.length; k++ )
			{
				if ( isGoodFormat(targetList, k) )
				{
					String target = targetList[k].trim();
					targetsLookup.put(target, dummyNode);
				}
			}
		}

		return targetsLookup;
	}

	private void addDynamicUpdatesToTargetsLookup(Collection allNodes, 
										TreeNode dummyNode,
										Map targetsLookup)
	{
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode du = (TreeNode) itor.next();
			// A parent property is put into the lookup as is, without trimming or format checks.
			String pparent  = du.getProperty("pparent");
			targetsLookup.put(pparent, dummyNode);
		}
	}

	/*
	 * check the whether the string
	 * has more than 2 words
	 * if the string has more than 2 words
	 * "malformat"
	 * check the first word if it is a integer
	 * if is a integer 
	 * "malformat"
	 * check the second word if it is a integer
	 * if not a integer
	 * "malformat"
	 * 
	 * else return good format
	 */
	private boolean isGoodFormat(String[] targetList, int k)
	{
		boolean isGood = true;
		String target = targetList[k];
		// A null entry never enters the targets lookup, so it is never resolved.
		if(target == null)
		{
			return false;
		}

		String p[] = TextUtils.split(target, " ");
		if(p.length > 2)//more than 2 words
		{
			isGood = false;
		}
		try
		{
			//convert the first word to integer if it is a integer
			Integer.parseInt(p[0]);
			isGood = false;
		}catch(Exception e)
		{
			//means it is not a integer
			//do nothing
		}

		//if there are two words
		if(p.length == 2)
		{
			try
			{
				//assume the first word is not a integer ,check the second word
				Integer.parseInt(p[1]);
				//means the second word is integer
				//do nothing
			}catch(Exception e)
			{
				isGood = false;
			}
		}
		return isGood;


	}

	/**
	 * Replace template variables in properties
	 * @param tempctx
	 * @param variables
	 */
	private void replaceTemplateVars(TreeNode tempctx, HashMap variables)
	{
		Map props = tempctx.getProperties();
		Iterator iterator = props.keySet().iterator();
		while (iterator.hasNext())
		{
			String propName = (String) iterator.next();
			Object propValue = props.get(propName);
			msLogger.debug("before replacing: name = " + propName + " value = " + propValue);
			
			// Only String and String[] values take substitution; other property values are left as
			// they are.
			if (!(propValue instanceof String) && !(propValue instanceof String[]))
				continue;
			
			if(propValue instanceof String)
			{
				String propString = templateVariableParser.instantiateVariables((String)propValue, variables, propName);
				props.put(propName, propString);
				msLogger.debug("after replacing: name = " + propName + " value = " + propString);
			}
			else if (propValue instanceof String[])
			{
				// A new array is built and stored, so the original array object is not modified.
				String[] propStrings = (String[]) propValue;
				String[] newPropStrings = new String[propStrings.length];
				for (int i = 0; i < propStrings.length; i++)
				{	
					newPropStrings[i] = templateVariableParser.instantiateVariables(propStrings[i], variables, propName);
				}
				props.put(propName, newPropStrings);
				// This logs the old array reference, not the new values.
				msLogger.debug("after replacing: name = " + propName + " value = " + propStrings);
			}
		}
		
		Collection children = tempctx.getChildren();
		Iterator iterator1 = children.iterator();
		while (iterator1.hasNext())
		{
			TreeNode child = (TreeNode) iterator1.next();
			replaceTemplateVars(child, variables);
		}
	}
	
	/**
	 * Convert the template tree into objects from group to monitor
	 * @param tmpltTree
	 */
	private void buildObjectsFromTemplate( Set variants,
											TreeNode tmpltTree, 
											TreeNode realObjs, 
											Map newObjectsLookup)
	{
		Collection children = tmpltTree.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext())
		{
			TreeNode child = (TreeNode) iterator.next();
	
			String objType = child.getType();
			Map inProps = child.getProperties();
			msLogger.info("building object for child " + child.getID()
			              + " type = " + objType + " props=" + inProps);
			
			Map props = null;
			String realType = null;
			
			Object categories = inProps.get("objcategory");
			
			Object customerId = inProps.get("customerid");
			
			// Template groups become SSGroup; monitors, alerts and reports take their real type
			// from pclass.
			if (objType.equals("TemplateGroup"))
			{
				realType = "SSGroup";
				props = getESProps(variants, realType, inProps);
			}
			else if (objType.equals("TemplateMonitor"))
			{
				// getESProps may leave pclass out, so it is put back after.
				realType = child.getProperty("pclass");
				props = getESProps(variants, realType,inProps);
				
				// Thresholds are fixed for the three states in turn: error, warning and good.
				SSObjectUtils.fixThresholds(props, "error");
				SSObjectUtils.fixThresholds(props, "warning");
				SSObjectUtils.fixThresholds(props, "good");
				
				//we need to set the pclass back in the props
				props.put("pclass", realType);
			}
			else if (objType.equals("TemplateAlert"))
			{
				realType = child.getProperty("pclass");
				props = getESProps(variants, realType, inProps);
				props.put("pclass", realType);
			}
			else if (objType.equals("TemplateReport"))
			{
				realType = child.getProperty("pclass");
				props = getESProps(variants, realType, inProps);
				props.put("pclass", realType);
			}
			
			// Children of any other type, and their subtrees, are skipped.
			if(realType != null)
			{
				TreeNode newNode = new TreeNode(realType);
				
				if (categories != null)
					props.put("objcategory", 
								categories);
				if (customerId != null)
					props.put("customerid", customerId);
				
				//template reference
				props.put("templateIDRef", child.getID());
				
				newNode.setProperties(props);
				
				// The node is attached without cloning, so the stored lookup entry is the same
				// object as the one in the tree.
				realObjs.addWithoutClone(newNode);
				newNode.setName(child.getName());
				newObjectsLookup.put(child.getID(), newNode);
				msLogger.info("real object " + newNode.getID() + " type = "
				              + newNode.getType() + " props="
				              + newNode.getProperties());
				
				// Recursion mirrors the template nesting, so monitors end up under their built
				// group.
				buildObjectsFromTemplate(variants, child, newNode, newObjectsLookup);
			}
		}
	}
	
	public List getMonitorClassesForAdd(Set variants)
	{
		List list = new ArrayList();
		list = PropertyManager.getInstance().getMonitorClassesForAdd(variants);
		return list;
	}
	
	public List getMonitorClasses(Set variants)
	{
		return PropertyManager.getInstance().getMonitorClasses(variants);
	}
	
	public List getMonitorClasses()
	{
		return getMonitorClasses(null);
	}

	public List getAlertClasses(Set variants)
	{
		return PropertyManager.getInstance().getAlertClasses(variants);
	}

	public List getAlertClasses()
	{
		return getAlertClasses(null);
	}

	public List getReportClasses(Set variants)
	{
		return PropertyManager.getInstance().getReportClasses(variants);
	}

	public List getReportClasses()
	{
		return getReportClasses(null);
	}

	/**
	 * get the sitescopes
	 * 
	 * @return result holding the sitescope nodes or the error
	 */
	public ESRtn getSiteScopes()
	{
		ESRtn rtn = new ESRtn();
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));
		HashMap params = new HashMap();
		// An empty context with query ID "*" and allLevels asks for every SiteScope node.
		params.put("context", "");
		params.put("querytype", "SSSiteScope");
		params.put("queryid", "*");
		params.put("dispAttrs", new Boolean(true));
		params
		.put("allLevels", new Boolean(true));
		params.put("returnNode", new Boolean(true));
		params.put("manyOK", new Boolean(true));
		
		mo.setPayload(params);
		
		MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError())
        {
            rtn.setError("Error getting sitescopes", rtnmo.getErrorMsg());
            if (rtnmo.isException())
            {
                rtn.setException(rtnmo.getException());
            }
        }
        else
        {
			rtn.setValue(rtnmo.getPayload());
        }
		
		return rtn;
	}

	public ESRtn getSiteScopeInfo(SSConnectionProperties props)
	{
		ESRtn rtn = new ESRtn();
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSITESCOPEINFO));
		HashMap params = props.toHashMap();
		mo.setPayload(params);
		
		MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError())
        {
            rtn.setError("Error getting sitescope info", rtnmo.getErrorMsg());
            if (rtnmo.isException())
            {
                rtn.setException(rtnmo.getException());
            }
        }
        else
        {
			rtn.setValue(rtnmo.getPayload());
        }
		
		return rtn;
	}

	//get all child alerts for a tree node
	//this would be monitor or group
	//but could also be an ss, health server, etc.
	public ESRtn getAssociatedAlerts(TreeNode treeNode)
	{
		String type = treeNode.getType();

		TreeNode ssnode =
			GenericEnterpriseServerApi.getInstance().getItemAncestorByType(treeNode, "SSSiteScope");
		SSConnectionProperties props = new SSConnectionProperties(ssnode);
		HashMap hm = props.toHashMap();
		// A SiteScope asks with an empty group ID; a group sends its own RID; anything else is
		// sent as a monitor, with its parent's RID when that parent is a group.
		if( type.equals("SSSiteScope") )
		{
			hm.put("groupid", "");
		}
		else if( type.equals("SSGroup") )
		{
			hm.put("groupid", treeNode.getRID());
		}
		else
		{
			hm.put("monitorid", treeNode.getRID());
			TreeNode pnode = treeNode.getParent();
			// The parent is assumed non-null for a monitor node.
			if( pnode.getType().equals("SSGroup") )
			{
				hm.put("groupid", pnode.getRID());
			}
		}
		
		//send message to sitescope to get
		//the child alert ids
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETASSOCIATEDALERTS));
		mo.setPayload(hm);
		MessageObject rtnmo = putOnQueue(mo);
		ESRtn rtn = new ESRtn();
		if (rtnmo.isError())
		{
			rtn.setError("Error getting child alerts", rtnmo.getErrorMsg());
			if (rtnmo.isException())
			{
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}

		//convert the context ids to global ids, skipping alerts not found
		Vector alertVec = (Vector)rtnmo.getPayload();
		Vector idVec = new Vector();
		// IDs that findAlert cannot resolve are dropped, so the result may be shorter than the
		// reply.
		for(int i = 0; i < alertVec.size(); i++)
		{
			String id = (String)alertVec.elementAt(i);
			String ctx = ssnode.getID();
			ESRtn r = findAlert(ctx, id);
			if(r.isOkay() && r.getValue() != null)
			{
				TreeNode tn = (TreeNode) r.getValue();
				String fullId = tn.getID();
				idVec.add(fullId);
			}
		}

		rtn.setValue(idVec);

		return rtn;
	}


	/**
	 * Returns a list of servers
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  monitorType - the monitor type to get the servers for
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getServerList(SSConnectionProperties props, String monitorType) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getServerList sending: " +
					props.getHostname()  + "and" +  props.getPort());

		ESRtn rtn = new ESRtn();
		//Build the object to return
		Vector 		rtnMessage;
		HashMap     params = props.toHashMap();
		// The monitor type travels beside the connection keys in the same map, under
		// "monitorType".
		params.put("monitorType", monitorType);

		// The route number decides which request SiteScope handles; each method uses its own fixed
		// route, and changing the number sends the request to a different handler.
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSERVERLIST));
		mo.setPayload(params);
		// putOnQueue returns the reply message, which is read at once, so the call waits for the
		// reply.
		MessageObject rtnmo = putOnQueue(mo);
		// An error reply returns before the payload is read, so the cast below runs only on
		// success.
		if (rtnmo.isError())
		{
			rtn.setError("Error getting server list",rtnmo.getErrorMsg());
			// The exception is copied only when the reply flags one; otherwise rtn carries just
			// the message.
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The reply is expected as a Vector; a different payload type throws ClassCastException
		// here rather than being reported through rtn.
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/**
	 * Returns a list of Availability Monitors
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  machine    - the name of the machine to get data for.
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getAvailabilityMonitorList(SSConnectionProperties props, String machine) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailabilityMonitorList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();

		//Build the object to return
		Vector 		rtnMessage;
		HashMap     params = props.toHashMap();
		// The machine name is sent under the key "machine".
		params.put("machine", machine);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAVAILABILITYMONITORLIST));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting availability monitor list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/**
	 * Returns a list of disk names
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  machine    - the name of the machine to get data for.
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getDiskList(SSConnectionProperties props, String machine) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getDiskList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;

		//Build the object to return
		HashMap map = props.toHashMap();
		// The machine name is sent under the key "machine".
		map.put("machine",machine);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETDISKLIST));
		mo.setPayload(map);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting disk list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;

	}

	/**
	 * Returns a list of Client Side Certificates
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getClientSideCertList(SSConnectionProperties props) {
		if(msLogger.isInfoEnabled()) msLogger.info("In EnterpriseServerApi.getClientSideCertList getting Client Side Cert list from SiteScope " +
		"servername: " + props.getHostname() + ":" + props.getPort());
		ESRtn rtn = new ESRtn();
		Vector rtnMessage;
		// Build the object to return
		HashMap map = props.toHashMap();
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETCLIENTSIDECERTLIST));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting Client Side Cert list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	
	/**
	 * Returns a list of monitor sets
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getMSetList(SSConnectionProperties props) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getMSetList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETMSETLIST));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting monitor set list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	
	/**
	 * Returns a list of dynamic oids
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getDynamicOIDs(SSConnectionProperties props) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getDynamicOIDs sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETDYNAMICOIDS));
		mo.setPayload(map);
		MessageObject  rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting dynamic oids",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	
	
	/**
	 * Returns a list of mibs
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  type - the monitor type
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getMibList(SSConnectionProperties props, String type) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getMibList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();
		// The monitor type is sent under the key "type".
		map.put("type", type);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETMIBLIST));
		mo.setPayload(map);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting MIB list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	

	/**
	 * Returns a list of Indexing Methods
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  type - the monitor type
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getIndexingMethods(SSConnectionProperties props, String type) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getIndexingMethods sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();
		// The monitor type is sent under the key "type".
		map.put("type", type);


		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETINDEXINGMETHODS));
		mo.setPayload(map);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Indexing Methods",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * Returns a list of device types
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  type - the monitor type
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getDeviceTypesList(SSConnectionProperties props, String type)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getDeviceTypesList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();
		// The monitor type is sent under the key "type".
		map.put("type", type);
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETDEVICETYPELIST));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting DeviceType list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * Returns a list of NT counter thresholds
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param condition the threshold condition
	 * @param ppmcfile the performance config file
	 * @param pobject  the performance object
	 * @param ppcounter  the performance counter
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getNTCounterThresholdList(SSConnectionProperties props, String condition, String ppmcfile, String pobject, String ppcounter) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getNTCounterThresholdList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap     params = props.toHashMap();
		params.put("condition", condition);
		params.put("ppmcfile", ppmcfile);
		params.put("pobject", pobject);
		// The performance counter argument is sent under the key "pcounter", not "ppcounter".
		params.put("pcounter", ppcounter);
		
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETNTCOUNTERTHRESHOLDLIST));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting NT Counter Thresholds list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	
	/**
	 * Returns a list of Network Bandwidth thresholds
	 *
	 * @param  params - the name/value pairs sent to the target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getNetworkBandwidthThresholdList(HashMap params) {

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;

		// No SSConnectionProperties is built here; params must already hold the connection values
		// and the threshold inputs, and nothing is logged.
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETNETWORKBANDWIDTHTHRESHOLDLIST));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Network Bandwidth Thresholds list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}



	/**
	 * Returns a list of event types
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getEventTypesList(SSConnectionProperties props)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getEventTypesList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn 	rtn = new ESRtn();
		Vector 	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETEVENTTYPESLIST));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting event types list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * Returns a generic list
	 *
	 * @param  props the connection properties
	 * @param  type  the type of list to retrieve
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getMultiItemList (SSConnectionProperties props, String type)
	{

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getMultiItemList sending: " +
					props.getHostname()  + "and" +  props.getPort());

		ESRtn rtn = new ESRtn();

		Vector 		rtnMessage;
		HashMap     params = props.toHashMap();
		// The requested list kind is sent under the key "type".
		params.put("type", type);

		// The type is sent under "type" whether or not it matches a monitor, alert or report
		// category.
		boolean isMonitor = isMonitor(type);

		if (isMonitor)
		{
			// objectType is a single map key, so each later match overwrites an earlier one: a
			// type matching both isMonitor and isAlert is sent as "Alert", and one matching
			// isReport is sent as "Report" whatever else it matched. A type matching none of the
			// three is sent with no objectType at all.
			params.put("objectType", "Monitor");
		}

		boolean isAlert = isAlert(type);
		if (isAlert)
		{
			params.put("objectType", "Alert");
		}

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETMULTIITEMLIST));

		boolean isReport = isReport(type);
		if (isReport)
		{
			params.put("objectType", "Report");
		}

		// The payload is attached only after all three type checks, so building the MessageObject
		// before the report check still sends the final objectType.
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting server list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;

	}


	/**
	 * Returns a list of sounds managed by SiteScope
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getSoundList(SSConnectionProperties props)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getSoundList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector 		rtnMessage;		//used to return the list of sound objects
		//Build the object to return
		HashMap     params = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSOUNDLIST));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting sound list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/**
	 * Returns the application counters as a display tree
	 *
	 * @param connectParams - the name/value pairs used to connect to the SiteScope instance, including the monitor type
	 * @return ESRtn -  return data object consisting of error info and the counter tree returned
	 */
	public ESRtn getApplicationBaseCounters(HashMap connectParams)
	{
		// The connection properties are built from the same map that carries monitorType, which is
		// copied into the outgoing params separately.
		SSConnectionProperties props = new SSConnectionProperties(connectParams);
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getApplicationBaseCounters sending: " +
					props.getHostname()  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		HashMap 	rtnMap;
		//Build the object to return
		HashMap     params = props.toHashMap();
		// monitorType is not part of props.toHashMap(), so it has to be copied explicitly or the
		// request goes out without it.
		params.put("monitorType", connectParams.get("monitorType"));

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAPPLICATIONBASECOUNTERS));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Application counters",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The route 32 reply is expected as a flat HashMap, which is turned into a TreeNode so
		// callers receive a display tree, not the raw map.
		rtnMap = (HashMap)rtnmo.getPayload();
		//convert the returned map to a display tree
		TreeNode counters = hashMapToUiTreeNode(rtnMap);
		rtn.setValue(counters);
		return rtn;
	}

	/**
	 * Returns a list of NT Counter Objects on the server
	 * for which SiteScope is collecting data.
	 *
	 * @param props the SiteScope server connection properties
	 * @param parameters other optional parameters
	 * @return ESReturn element containing the NT counter Object list
	 *
	 */
	public ESRtn getAvailableNTCounterObjects(SSConnectionProperties props, HashMap parameters)
	{
		ESRtn rtn = new ESRtn();
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailableNTCounterObjects sending: " +
					props.getHostname()  + ":" +  props.getPort());

		String[] 	rtnMessage;		//used to return the list of counter objects
		//Build the object to return
		HashMap		params = props.toHashMap();

		// Entries in parameters are copied over the connection entries, so a caller key equal to a
		// key from props.toHashMap() replaces the connection value sent to SiteScope.
		params.putAll(parameters);


		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAVAILABLENTCOUNTEROBJECTS));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting NT counter objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// This route replies with a String array, unlike the list methods that return a Vector.
		rtnMessage = (String[])rtnmo.getPayload();
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/*
	 * Returns a list of counters and instances for an NT object
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  machine    - the name of the host machine
	 * @param monitorType - name of the monitorType to get data for
	 * @param counterObject name of the counter object to fetch the data on
 	 */
	public ESRtn getAvailableNTCounters(SSConnectionProperties props, String machine,
			String monitorType, String counterObject)
			{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailableNTCounters sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		HashMap 	rtnMessage;		//used to return the counters and instances

		HashMap	    params = props.toHashMap();
		// The machine, monitor type and counter object are each sent under their own key,
		// alongside the connection entries.
		params.put("machine", machine);
		params.put("monitorType", monitorType);
		params.put("counterObject", counterObject);

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAVAILABLENTCOUNTERS));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting NT counters and instances",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The counters and instances come back as a HashMap, which is returned as is.
		rtnMessage = (HashMap)rtnmo.getPayload();

		rtn.setValue(rtnMessage);
		return rtn;
			}

	/*
	 * Returns a list of performance objects for the machine
	 * @param connect params - the name/value pairs used to connect to the SiteScope instance and perform the retrieval
 	 */
	public ESRtn getAvailablePerformanceObjects(HashMap connectParams)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailablePerformanceObjects sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		String[] 	rtnMessage;		//used to return the list of performance objects

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAVAILABLEPERFORMANCEOBJECTS));
		// connectParams is forwarded untouched, so it must already hold the connection keys and
		// any retrieval options.
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Performance objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The performance objects reply is a String array.
		rtnMessage = (String[])rtnmo.getPayload();

		rtn.setValue(rtnMessage);
		return rtn;
	}


	/*
	 * Returns a list of performance counters for the machine
	 * @param connect params - the name/value pairs used to connect to the SiteScope instance and perform the retrieval
 	 */
	public ESRtn getAvailablePerformanceCounters(HashMap connectParams)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailablePerformanceCounters sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		HashMap 	rtnMessage;		//used to return the performance counters

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAVAILABLEPERFORMANCECOUNTERS));
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Performance counters",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The performance counters reply is a HashMap.
		rtnMessage = (HashMap)rtnmo.getPayload();

		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * The method fetches the full list of counters in a browseable hierarchy
	 * @param connect params - the name/value pairs used to connect to the SiteScope instance and perform the retrieval
	 */
	public ESRtn getAvailableCountersBrowseHierarchy(HashMap connectParams)
			{


		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailableCountersBrowseHierarchy sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		TreeNode counterTree;	//used to return the counter hierarchy

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETAVAILABLECOUNTERSBROWSEHIERARCHY));
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting browseable counter objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}

		// The route 33 reply is expected to hold a TreeNode; any other payload type fails this
		// cast with a ClassCastException outside the try block.
		counterTree = (TreeNode)rtnmo.getPayload();
		TreeNode resultTree;
		// A payload that cannot be turned into a display tree is reported as an exception on the
		// return object, never thrown to the caller; rtn then carries no value.
		try
		{
			resultTree = apiTreeNodeToUiTreeNode(counterTree);
		}
		catch (Exception e)
		{
			rtn.setException(e, "failed to create display tree from tree object");
			return rtn;
		}
		rtn.setValue(resultTree);
		return rtn;
			}

	/**
	 * The method fetches the full list of transformed counters in a browseable hierarchy
	 * @param connect params - the name/value pairs used to connect to the target instance and perform the retrieval
	 */
	public ESRtn getTransformedAvailableCountersBrowseHierarchy(HashMap connectParams)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getTransformedAvailableCountersBrowseHierarchy sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		TreeNode counterTree;	//used to return the counter hierarchy

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETTRANSFORMEDAVAILABLECOUNTERSBROWSEHIERARCHY));
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError())
		{
			rtn.setError("Error getting browseable counter objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}

		// The route 113 reply is cast to TreeNode before conversion; a different payload type
		// fails here, outside the try block.
		counterTree = (TreeNode)rtnmo.getPayload();
		TreeNode resultTree;
		try
		{
			// Same conversion as the untransformed hierarchy; only the route differs.
			resultTree = apiTreeNodeToUiTreeNode(counterTree);
		}
		catch (Exception e)
		{
			rtn.setException(e, "failed to create display tree from tree object");
			return rtn;
		}
		rtn.setValue(resultTree);
		return rtn;
	}
	/**
	 * The method will get the seq. step details for an URL seq monitor
	 * @param params - the name/value pairs used to connect to the SiteScope instance and identify the URL seq monitor
	 */
	public ESRtn getURLSeqStepData(HashMap params)
	{
		// props is used here only for logging; the caller's map is sent unchanged as the payload.
		SSConnectionProperties props = new SSConnectionProperties(params);
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getURLSeqStepData sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Object rtnData;

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETURLSEQSTEPDATA));
		// Whatever keys the caller put in params are forwarded as they stand, with no filtering.
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting URL Seq. step data",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The payload is returned untyped because the step data shape is left to the caller.
		rtnData = rtnmo.getPayload();
		rtn.setValue(rtnData);
		return rtn;
	}

    /**
     * Returns a list of OSs
     * @param props is the siteScope connection properties
     * @return is an ESRtn...if successfull the ESRtn getValue returns a Vector of OS Names
     */
    public ESRtn getOSList(SSConnectionProperties  props) {
        // The isInfoEnabled check skips building the log string when info logging is off.
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getOSList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The route number picks which handler serves the request, and each list method uses its
        // own number. Swapping numbers between methods would send the parameters to a handler
        // expecting a different request.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETOSLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        // On error the method returns before the payload is read, so the value of the ESRtn is
        // left unset. The exception is attached only when the reply reports one.
        if (rtnmo.isError()) {
            rtn.setError("Error getting OS list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        // The payload is expected to be a Vector. A payload of another type throws
        // ClassCastException, and a null payload becomes a null value with no error set.
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * Returns a list of PerfMon type charts
     * unlike the opencharts call this does
     * not call the SiteScope manager API
     * @param props is the properties of the siteScope connection
     * @returns is an ESRtn...if successful the rtn.getValue returns
     * a Vector of PerfMon type files.
     */
    public ESRtn getPerfMonChartFileList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getPerfMonChartFileList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETPERFMONCHARTFILELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting perfmon charts", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();

        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * Returns a list of counter files
     *
     * @param props is the properties for the connection to SiteScope
     * @return is an ESRtn....if successful the ESRtn getvalue will return a
     * vector of counter files.
     */
    public ESRtn getBrowsablePerfMonFileList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getBrowsablePerfMonFileList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // Counter files come from route 27, which is a different route from the PerfMon chart list
        // on route 26.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETBROWSABLEPERFMONFILELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting counter files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();

        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getScriptList
     *
     * @param  props is the properties of the siteScope connection
     * @param  machine is the machine to screen the scripts for
     * @param  useWithAlerts
     * @return a Vector of scripts
     */
    public ESRtn getScriptList(SSConnectionProperties  props, String machine, boolean useWithAlerts) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getScriptList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The machine value is put in as given, with no null or empty check, unlike the group and
        // monitor ids below.
        params.put("machine", machine);
        // The flag is boxed, because the map holds only objects.
        params.put("useWithAlerts", new Boolean(useWithAlerts));
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSCRIPTLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting script list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getRemoteScriptCommnadFileList
     *
     * @param props is the properties of the siteScope connection
     * @return a Vector of script command files
     */
    public ESRtn getRemoteScriptCommandFileList(SSConnectionProperties props) {

        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getRemoteScriptCommandFileList sending: " + props.getHostname() + ":" + props.getPort());
        }

        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETREMOTESCRIPTCOMMANDFILELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting remote command file list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getMonitorDependsOnList
     *
     * @param  props is the authentication properties for SiteScope
     * @param  groupid is the Id of the group; null is sent as an empty string.
     * @param  monitorid is the id of the monitor; null is sent as an empty string.
     * @return a Vector of monitors that match
     */
    public ESRtn getMonitorDependsOnList(SSConnectionProperties props, String groupid, String monitorid) {

        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getDependsOnList sending: " + props.getHostname() + ":" + props.getPort());
        }

        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // A null id is replaced with an empty string, so the "groupid" key is always present with
        // a non-null String value. An empty id stays empty.
        if (groupid == null || groupid.length() == 0)
            groupid = "";

        // The same normalisation applies to monitorid, so the handler never receives null for
        // either key.
        if (monitorid == null || monitorid.length() == 0)
            monitorid = "";

        params.put("groupid", groupid);
        params.put("monitorid", monitorid);

        // Route 42 serves the monitor lookup, while getGroupDependsOnList uses route 41 with only
        // the group id.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETMONITORDEPENDSONLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting monitor depends on list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getGroupDependsOnList
     *
     * @param  props is the authentication properties for SiteScope
     * @param  groupid is the Id of the group; null is sent as an empty string.
     * @return a Vector of groups that match
     */
    public ESRtn getGroupDependsOnList(SSConnectionProperties props, String groupid) {

        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getDependsOnList sending: " + props.getHostname() + ":" + props.getPort());
        }

        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // As in getMonitorDependsOnList, a null group id is sent as an empty string.
        if (groupid == null || groupid.length() == 0)
            groupid = "";

        params.put("groupid", groupid);
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETGROUPDEPENDSONLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting group depends on list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * siteScopeIsTopazConnected
     *
     * @param props
     * @param serverAddress
     * @return ESRtn the value is the true or false
     */
    public ESRtn isSiteScopeTopazConnected(SSConnectionProperties  props, String serverAddress) {

        // This method alone calls the SiteScope manager directly instead of going through the
        // queue. Any exception is caught and becomes the error text, so callers always get an
        // ESRtn back.
        ESRtn rtn = new ESRtn();
        try {
            ISiteScopeManager ssm = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn srtn = null;
            // When this process is itself configured as SiteScope, null is passed in place of
            // serverAddress. In that case the caller's address is ignored.
            if (ConfigManager.getInstance().isSiteScope()) {
                srtn = ssm.siteScopeIsTopazConnected(null);
            } else {
                srtn = ssm.siteScopeIsTopazConnected(serverAddress);
            }
            // The value is copied before the error check, so an ESRtn that carries an error can
            // still hold whatever value the manager returned.
            rtn.setValue(srtn.getValue());
            if (srtn.isError()) {
                rtn.setError(srtn.getErrorMessage());
            }
        } catch (Exception ex) {
            // The exception message may be null, so the error text is not guaranteed to be
            // present.
            rtn.setError(ex.getMessage());
            msLogger.error(ex);
        }
        return rtn;
    }

    /**
     * getScheduleList
     *
     * @param props
     * @return ESRtn the value is a Vector of schedules
     */
    public ESRtn getScheduleList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getScheduleList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The schedule list needs only the connection properties, so no extra keys are added.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSCHEDULELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting schedule list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getEmailPreferenceList
     *
     * @param props
     * @return ESRtn the value is a vector of email preferences
     */
    public ESRtn getEmailPreferenceList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getEmailPreferenceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The email, SNMP and pager preference lists use routes 55, 56 and 57 in turn, each with
        // only the connection properties.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETEMAILPREFERENCELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting email preferences list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getSNMPPreferenceList
     *
     * @param props
     * @return ESRtn the value is a vector of SNMP preferences
     */
    public ESRtn getSNMPPreferenceList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getSNMPPreferenceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSNMPPREFERENCELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting snmp preferences list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getPagerPreferenceList
     *
     * @param props
     * @return ESRtn the value is a vector of pager preferences
     */
    public ESRtn getPagerPreferenceList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getPagerPreferenceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETPAGERPREFERENCELIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError())
        {
            rtn.setError("Error getting pager preferences list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getServicesList
     *
     * @param props
     * @param fromMachine to be retrieved.
     * @return ESRtn the value is a vector of the services on fromMachine
     */
    public ESRtn getServicesList(SSConnectionProperties props, String fromMachine) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getServiceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // fromMachine goes in under the key "machine", the same key getScriptList uses. It is not
        // checked for null.
        params.put("machine", fromMachine);

        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSERVICESLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting services list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServersList
     *
     * @param props
     * @param fromMachine is the name or IP of the machine to be queried.
     * @return ESRtn the value is a vector of the web servers on fromMachine
     */
    public ESRtn getWebServersList(SSConnectionProperties props, String fromMachine) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServersList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The same "machine" key is used here, but the request goes to a different route than
        // getServicesList.
        params.put("machine", fromMachine);

        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETWEBSERVERSLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting web servers list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServiceFiles
     *
     * @param props
     * @return ESRtn the value is a vector of the web service files
     */
    public ESRtn getWebServiceFiles(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServiceFiles sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();

        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETWEBSERVICEFILES));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting web service files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServiceMethods
     *
     * @param props
     * @param wsdlurl
     * @return ESRtn the value is a vector of the method names
     */
    public ESRtn getWebServiceMethods(SSConnectionProperties  props, String wsdlurl) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServiceFiles sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The wsdlurl is forwarded without validation; its format is left to the handler.
        params.put("wsdlurl", wsdlurl);

        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETWEBSERVICEMETHODS));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            // The error text says "files" even though this request lists methods.
            rtn.setError("Error getting web service files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServiceArgs
     *
     * @param props
     * @param wsdlurl
     * @param methodName
     * @return ESRtn the value is a vector of the web service method arguments
     */
    public ESRtn getWebServiceArgs(SSConnectionProperties  props, String wsdlurl, String methodName) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServiceFiles sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The method arguments are requested by both wsdlurl and methodName, so both keys must be
        // present together.
        params.put("wsdlurl", wsdlurl);
        params.put("methodName", methodName);

        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETWEBSERVICEARGS));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            // The error text says "files" even though this request lists method arguments.
            rtn.setError("Error getting web service files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getMonitorTypesList
     *
     * @param props
     * @return ESRtn the value is a vector of the monitor types
     */
    public ESRtn getMonitorTypesList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getMonitorTypesList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // Monitor types come from route 58. This differs from the getMonitorClasses call that
        // getMonitors uses to choose a query type.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETMONITORTYPESLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting monitor types list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }



    /**
     * getSNMPOIDList
     *
     * @param props
     * @return ESRtn the value is a vector of SNMP OIDs
     */
    public ESRtn getSNMPOIDList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getSNMPOIDList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The SNMP OID list uses route 51, which is separate from the SNMP preference route 56.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSNMPOIDLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting SNMP OID list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getPortList
     *
     * @param props
     * @return ESRtn the value is a vector of ports for the Port Monitor
     */
    public ESRtn getPortList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getPortList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // Port Monitor ports are fetched on route 52 using only the connection properties.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETPORTLIST));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError()) {
            rtn.setError("Error getting Port Monitor port list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getMonitors
     *
     * @param context is the context to search in
     * @return a an ESRtn object loaded with a List with one entry
     * for each node that matches the query.
     */
    public ESRtn getMonitors(String context) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getMonitors");
        }
        ESRtn rtn = new ESRtn();

        // query on the first monitor class, CPUMonitor if there is none
        String monitorType = "CPUMonitor";
        List monitors = this.getMonitorClasses();
        if (monitors.size() > 0) {
            monitorType = (String) monitors.get(0);
        }

        // build the HashMap of parameters
        HashMap params = new HashMap();
        params.put("context",context);
        params.put("querytype",monitorType);
        // The queryid "*" together with manyOK true lets the query return every matching node
        // rather than a single one.
        params.put("queryid","*");
        params.put("dispAttrs",new Boolean(true));
        params.put("allLevels",new Boolean(true));
        params.put("returnNode",new Boolean(true));
        params.put("manyOK",new Boolean(true));
        // Route 106 is the same route getGroups uses; the two calls differ only in querytype.
        // Changing the handling of this route affects both.
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting monitors", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        // This reply is cast to ArrayList, not Vector as in the list methods above. A payload of
        // any other type throws ClassCastException here instead of being reported through the
        // ESRtn.
        ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getGroups
     *
     * @param context is the context to search in
     * @return a an ESRtn object loaded with a List with one entry
     * for each node that matches the query.
     */
    public ESRtn getGroups(String context) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getGroups");
        }
        ESRtn rtn = new ESRtn();

        // build the HashMap of parameters
        HashMap params = new HashMap();
        params.put("context",context);
        // Groups are selected by the fixed querytype "SSGroup" instead of a monitor class.
        params.put("querytype","SSGroup");
        params.put("queryid","*");
        params.put("dispAttrs",new Boolean(true));
        params.put("allLevels",new Boolean(true));
        params.put("returnNode",new Boolean(true));
        params.put("manyOK",new Boolean(true));
        MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);
        // Error handling here matches getMonitors: the method returns early, the value is left
        // unset, and an exception is attached only when the reply reports one.
        if (rtnmo.isError()) {
            rtn.setError("Error getting groups", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        // This payload also has to be an ArrayList, or the cast throws.
        ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();
        rtn.setValue(rtnMessage);
        return rtn;
    }
	/**
	 * Collects every node of type "TemplateAlert" met while the tree is traversed.
	 */
	class alertTemplateGetter implements nodeGetterInterface
	{
		Collection foundAlerts = new ArrayList();
		public Collection getFoundNodes()
		{
			return foundAlerts;
		}
		public void processTraverserEvent(TraverserEvent event) throws Exception
		{
			TreeNode node = event.getTreeNode();
			if (node.getType().equals("TemplateAlert")){
				foundAlerts.add(node);
			}
		}
	}

    public ESRtn getHealthGroup(String context)
    {
    	if(msLogger.isInfoEnabled()){msLogger.info("In EnterpriseServerApi.getHealthGroup");}

		//build a response envelope
    	ESRtn rtn = new ESRtn();

    	// Route 106 is a generic query; "*" with manyOK true asks for every health node in one
    	// call, so the payload is a list.
    	HashMap params = new HashMap();
    	params.put("context", context);
    	params.put("querytype", "SSHealth");
    	params.put("queryid", "*");

    	//set these to true so can get health in one call
    	params.put("dispAttrs", new Boolean(true));
    	params.put("allLevels", new Boolean(true));
    	params.put("returnNode", new Boolean(true));
    	params.put("manyOK", new Boolean(true));

    	//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));
		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error getting Health group", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();

		rtn.setValue(rtnMessage);
    	return rtn;
    }

    public ESRtn findUnixRemoteByID(String sscontext, String remoteid)
    {
    	if(msLogger.isInfoEnabled()){msLogger.info("In EnterpriseServerApi.findUnixRemoteByID");}

    	//check if id contains prepended preference
    	String queryId = null;
    	// An id of the form "prefix:id" keeps only the part after the colon; an id without a colon
    	// is used whole. An id with two or more colons keeps only the text before the first one.
    	String [] ids = remoteid.split(":");
    	if(ids != null){
    		if(ids.length == 2){
    			queryId = ids[1];
    		}else{
    			queryId = ids[0];
    		}
    	}

    	// Only "RemoteUnixInstancePreferences" yields a context here; any other type gives null.
    	String sisctx = getPrefNodeIdByType("RemoteUnixInstancePreferences", sscontext);
    	return findItem(sisctx, "RemoteUnixInstancePreferences", queryId, "unix remote");
    }

    public String getPrefNodeIdByType(String prefType, String sisContext)
    {
    	// Builds "remoteunixprefs=Unix Remote Preferences,prefs=Preferences," followed by the
    	// given context.
    	if("RemoteUnixInstancePreferences".equals(prefType)){
    		return new StringBuffer(	"remoteunixprefs=Unix Remote Preferences")
    										.append(",")
    										.append("prefs=Preferences")
    										.append(",")
    										.append(sisContext).toString();
    	}
        return null;
    }

	//creates a HashMap using the provided connection properties and type so it can
	//present that to the server to allow it to query its templates
    public ESRtn getAlertTemplateList(SSConnectionProperties props, String type)
    {
    	if(msLogger.isInfoEnabled()){msLogger.debug(new StringBuffer("In EnterpriseServerApi.getAlertTemplateList sending: ")
    															.append(props.getHostname())
    															.append(":")
    															.append(props.getPort())
    															.toString());}

		//build a response envelope
    	ESRtn rtn = new ESRtn();

    	HashMap params = props.toHashMap();
    	params.put("type", type);

    	//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETALERTTEMPLATELIST));
		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error getting alert templates", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		Vector rtnMessage = (Vector)rtnmo.getPayload();

		rtn.setValue(rtnMessage);

    	return rtn;
    }

	//creates a HashMap using the provided connection properties and type so it can
	//present that to the server to allow it to query its templates
    public ESRtn getReportTemplateList(SSConnectionProperties props, String type)
    {
    	if(msLogger.isInfoEnabled()){msLogger.debug(new StringBuffer("In EnterpriseServerApi.getReportTemplateList sending: ")
    															.append(props.getHostname())
    															.append(":")
    															.append(props.getPort())
    															.toString());}

		//build a response envelope
    	ESRtn rtn = new ESRtn();

    	HashMap params = props.toHashMap();
    	params.put("type", type);

    	//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETREPORTTEMPLATELIST));
		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error getting report templates", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		Vector rtnMessage = (Vector)rtnmo.getPayload();

		rtn.setValue(rtnMessage);

    	return rtn;
    }

    public ESRtn enableAllRealTimeStatus()
    {
    	//first get all of the sitescopes
    	ESRtn rtn = getSiteScopes();
    	if(rtn.isError()){
    		return rtn;
    	}

    	ArrayList siteScopeList = (ArrayList)rtn.getValue();
    	Iterator iter = siteScopeList.iterator();
    	// Both counters start at zero so an empty list reports initCount 0 and failCount 0 rather
    	// than an error.
    	int initCount = 0;
    	int failCount = 0;
    	//if there are sitescopes
    	if(iter.hasNext()){

        	//iterate over them and enable real time status
    		while(iter.hasNext()){
    			initCount++;
				TreeNode sitescope = (TreeNode)iter.next();

				//get the id for the sitescope
				String ssId = sitescope.getID();

				//for each sitescope call realtime status
				rtn = enableRealTimeStatus(new SSConnectionProperties(sitescope), ssId);
				// A failure on one sitescope is only counted; the loop goes on with the rest.
				if(rtn.isError()){
					failCount++;
				}
    		}
    	}

    	//set the return to the counts
    	Integer fail = new Integer(failCount);
    	Integer init = new Integer(initCount);
    	HashMap initVals = new HashMap();
    	initVals.put("failCount", fail);
    	initVals.put("initCount", init);

    	// The counts are set on the envelope from the last enableRealTimeStatus call, or from
    	// getSiteScopes when the list is empty, so its error state may still be set.
    	rtn.setValue(initVals);
    	return rtn;
    }
    public ESRtn enableRealTimeStatus(SSConnectionProperties props, String id)
    {
    	ESRtn rtn = new ESRtn();

    	MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ENABLEREALTIMESTATUS));

    	HashMap params = props.toHashMap();
    	params.put("sitescopeID", id);
    	mo.setPayload(params);

		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error enabling realtime status", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

    	return rtn;
    }

	//finds the sitescope with the given id in the given context
    public ESRtn findSiteScope(String context, String sitescopeID)
    {
		//build a response envelope
    	ESRtn rtn = new ESRtn();

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));

        //construct the query request parameters
        HashMap params = new HashMap();
        params.put("context",context);
        params.put("querytype", "SSSiteScope");
        params.put("queryid", sitescopeID);
        params.put("dispAttrs", new Boolean(false));
        params.put("allLevels", new Boolean(true));
        params.put("returnNode", new Boolean(true));
        params.put("manyOK", new Boolean(false));

		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error finding sitescope", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		TreeNode ssNode = (TreeNode)rtnmo.getPayload();

    	rtn.setValue(ssNode);
        return rtn;
    }

    //extract sitescopeID from nodeID
    //nodeIDs are in the form of "host=xxx,port=port,...,ss=xxx,node_id..."
    // extracts "ss=xxx,node_id..." from the specified node ID
    public String getSiteScopeIdFromNodeId(String nodeId)
    {
    	if(nodeId == null){
    		return null;
    	}
    	// The result starts at the first "ss=" and runs to the end, so "host=a,port=1,ss=x,n=2"
    	// gives "ss=x,n=2"; a missing marker gives null.
    	int index = nodeId.indexOf("ss=");

    	if(index < 0){
    		return null;
    	}

    	return nodeId.substring(index);
    }

    public ESRtn findAlert(String context, String alertID){

    	ESRtn rtn = new ESRtn();

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));

        //construct the query request parameters
        HashMap params = new HashMap();
        params.put("context", context);
        params.put("querytype", "SSAlert");
        params.put("queryid", alertID);
        params.put("dispAttrs", new Boolean(false));
        params.put("allLevels", new Boolean(true));
        params.put("returnNode", new Boolean(true));
        params.put("manyOK", new Boolean(false));

		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error finding alert", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		TreeNode node = (TreeNode)rtnmo.getPayload();

    	rtn.setValue(node);
        return rtn;
    }

    public ESRtn findGroup(String context, String groupID){

    	ESRtn rtn = new ESRtn();

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));


        //construct the query request parameters
        HashMap params = new HashMap();
        params.put("context", context);
        params.put("querytype", "SSGroup");
        params.put("queryid", groupID);
        params.put("dispAttrs", new Boolean(false));
        params.put("allLevels", new Boolean(true));
        params.put("returnNode", new Boolean(true));
        params.put("manyOK", new Boolean(false));

		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error finding group", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		TreeNode node = (TreeNode)rtnmo.getPayload();

    	rtn.setValue(node);
        return rtn;
    }

    public ESRtn findMonitor(String context, String monType, String monitorID){

    	ESRtn rtn = new ESRtn();

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));

        //construct the query request parameters
        HashMap params = new HashMap();
        params.put("context", context);
        params.put("querytype", monType);
        params.put("queryid", monitorID);
        params.put("dispAttrs", new Boolean(false));
        params.put("allLevels", new Boolean(false));
        params.put("returnNode", new Boolean(true));
        params.put("manyOK", new Boolean(false));

		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error finding monitor", rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		TreeNode node = (TreeNode)rtnmo.getPayload();

    	rtn.setValue(node);
        return rtn;
    }

    //looks up a single item of the given type by id, reported as a monitor on error
    public ESRtn findItem(String context, String type, String id)
    {
    	return findItem(context, type, id, "monitor");
    }

    //looks up a single item of the given type by id
    public ESRtn findItem(String context, String type, String id, String displayType)
    {

    	ESRtn rtn = new ESRtn();

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.FINDITEM));

        //construct the query request parameters
        HashMap params = new HashMap();
        params.put("context", context);
        params.put("querytype", type);
        params.put("queryid", id);
        params.put("dispAttrs", new Boolean(false));
        params.put("allLevels", new Boolean(true));
        params.put("returnNode", new Boolean(true));
        params.put("manyOK", new Boolean(false));

		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError(new StringBuffer("Error finding ")
									.append(displayType)
									.toString(), rtnmo.getErrorMsg());
    		if(rtnmo.isException()){
    			rtn.setException(rtnmo.getException());
    		}
			return rtn;
		}

		TreeNode node = (TreeNode)rtnmo.getPayload();
		rtn.setValue(node);
    	return rtn;
    }


    public boolean isMonitor(String type){
    	return SSObjectUtils.isSiteScopeMonitor(type);
    }

    public boolean isAlert(String type){
    	return SSObjectUtils.isSiteScopeAlert(type);
    }

    public boolean isReport(String type){
    	return SSObjectUtils.isSiteScopeReport(type);
    }

    public boolean isHealth(String type){
    	return SSObjectUtils.isSiteScopeHealth(type);
    }

    public boolean isPreference(String type){
    	return SSObjectUtils.isSiteScopePreference(type);
    }

	//Returns the sitescope controller mode, "off" unless the server reports another
	public ESRtn getSSControlLevel()
	{

		//build a response envelope
		ESRtn rtn = new ESRtn();
		// "off" is the default value; it stays in place if the call fails because the error is set
		// without clearing the value.
		rtn.setValue("off");

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.GETSSCONTROLLERMODE));

		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		//check for error
		if(rtnmo.isError()){
			rtn.setError("Error getting sitescope controller mode: " + rtnmo.getErrorMsg());
			if (rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}

		rtn.setValue(rtnmo.getPayload());

		return rtn;
	}

	//extract any threshold index '####' prefixed to the array of threshold strings
	//return the cleaned array of threshold strings
	public static String[] removeThresholdIndex(String[] condition){
		// A null array passes straight through as null; an empty array yields an empty array.
		if(condition != null){
			return orderThresholds(condition);
		}else{
			return null;
		}
	}

	//extract the array of numbered threshold strings and removes the #### prefix and reorders
	//the conditions so that they're in the correct order for use in the list box
	//  Each threshold is prefixed with its order number which was used for sorting
	//  purposes on the forms and when saving, but is not needed for the UI lists.
	private static String[] orderThresholds(String[] numberedThresholds){

		Vector thresholds = new Vector(numberedThresholds.length);

		for(int i = 0; i < numberedThresholds.length; i++){
			String threshold = numberedThresholds[i];
			// Strings under five characters cannot hold four digits plus a space, so they are kept
			// unchanged and never matched.
			if(threshold.length() < 5){
				//the threshold string is too short to match
				//add it to the list of thresholds as is
				thresholds.add(threshold);
			}
			else if(threshold.matches("\\d\\d\\d\\d .*")){
				//numbered threshold

				//get the index, as it is numbered
				String strippedIndex = threshold.substring(0,4);
				// The four digits are the target position; index 5 skips the single space after
				// them, so "0002 >90" stores ">90" at position 2.
				String strippedThreshold = threshold.substring(5);

				try{
					int index = Integer.parseInt(strippedIndex);
					// Vector.add(index, ...) shifts later entries right and throws
					// ArrayIndexOutOfBoundsException if index exceeds the current size, so the
					// numbers must not run ahead of how many entries have been added so far.
					thresholds.add(index, strippedThreshold);
				}catch(NumberFormatException nfe){
					//if for some reason the index isn't numeric just add it out of order
					thresholds.add(threshold);
				}

			}else{
				//the threshold isn't numbered, so just add it in-order as is.
				thresholds.add(threshold);
			}
		}

		//transform the vector into a string array
		return (String[])thresholds.toArray(new String[0]);
	}

	/** Indicates whether the TreeNode associated with this context is any of the following:
	 * <UL>
	 * <LI>SiteScope container</LI>
	 * <LI>SiteScope monitor</LI>
	 * <LI>SiteScope alert</LI>
	 * <LI>SiteScope Group</LI>
	 * <LI>SiteScope Health</LI>
	 * </UL>
	 * @param srcNode - not null
	 * @return true iff <code>srcNode</code> is one of the above
	 */
	public static boolean isSiteScopeObject(TreeNode srcNode) {
		// With assertions off a null node fails on getType with a NullPointerException instead.
		assert srcNode != null;
		boolean result = false;

		String type = srcNode.getType();

		if (type.equals("SSSiteScope") ||
				SSObjectUtils.isSiteScopeMonitor(type) ||
				SSObjectUtils.isSiteScopeAlert(type) ||
				type.equals("SSGroup") ||
				type.equals("SSHealth") ) {
			result = true;
		}
		return result;
	}

	/**
	 * Indicates whether the specified TreeNode is a SiteScope configuration template.
	 * @param srcTmpltNode - not null
	 * @return true iff <code>srcTmpltNode</code> is a SiteScope configuration template
	 */
	public static boolean isTemplateNode(TreeNode srcTmpltNode) {
		assert srcTmpltNode != null;
		boolean result = false;
		if (srcTmpltNode.getType().equals("ConfigurationTemplate") ||
				srcTmpltNode.getType().equals("SolutionConfigurationTemplate")) {
			result = true;
		}
		return result;
	}

	/**
	 * Indicates whether the specified TreeNode is a SiteScope configuration template container.
	 * @param srcTmpltNode - not null
	 * @return true iff <code>srcTmpltNode</code> is a SiteScope configuration template container
	 */
	public static boolean isTemplateContainerNode(TreeNode srcTmpltNode) {
		assert srcTmpltNode != null;
		boolean result = false;
		if (srcTmpltNode.getType().equals("TemplateContainer") ||
				srcTmpltNode.getType().equals("SolutionTemplateContainer") ) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the Boolean the server reports under "hasSolutionLicense"; it is null when that key
	 * is absent.
	 */
	public ESRtn hasSolutionLicense(SSConnectionProperties props, TreeNode solutionConfigurationTemplateNode) {
		ESRtn rtn = new ESRtn();
		Boolean hasSolutionLicense = null;
		// The node's name is sent as the solution type, so it is only meaningful for a
		// SolutionConfigurationTemplate.
		assert solutionConfigurationTemplateNode.getType().equals("SolutionConfigurationTemplate");

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.HASSOLUTIONLICENSE));

		//construct the query request parameters
		HashMap params = props.toHashMap();
		params.put("solutionType", solutionConfigurationTemplateNode.getName());

		//set the parameters
		mo.setPayload(params);
		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error finding sitescope", rtnmo.getErrorMsg());
			if(rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}

		HashMap returnedParams = (HashMap) rtnmo.getPayload();
		hasSolutionLicense = (Boolean) returnedParams.get("hasSolutionLicense");
		rtn.setValue(hasSolutionLicense);

		return rtn;
	}

	/*
	 * Pastes a copy of the copied item, turned into a template object, under the
	 * selected item of the destination tree.
	 */
	public ESRtn pasteOnTemplate(
							TreeNode srcTree
							, TreeNode destTree
							, String copiedItem
							, String selectedItem)
	{

		ESRtn rtn = new ESRtn();

		//find the selected destination node
		TreeNode selectedItemNode = destTree.findNode(selectedItem);

		// Both lookups must succeed; a missing selected or copied id leads to a
		// NullPointerException on getType.
		String selectedItemNodeType = selectedItemNode.getType();

		TreeNode copiedItemNode = srcTree.findNode(copiedItem);

		String copiedItemNodeType = copiedItemNode.getType();

		// only templates, sitescope objects and template objects can be pasted
		boolean firstCondition = (isTemplateNode(copiedItemNode) || copiedItemNodeType.equals("SSGroup") || isMonitor(copiedItemNodeType) || isAlert(copiedItemNodeType) || isReport(copiedItemNodeType) || copiedItemNodeType.equals("TemplateAlert") || copiedItemNodeType.equals("TemplateMonitor") || copiedItemNodeType.equals("TemplateGroup") || copiedItemNodeType.equals("TemplateReport") || copiedItemNodeType.equals("TemplateVariable"));

		// check the copiedItem to the selected item and see if it's OK
		if(!firstCondition){
			rtn.setError("unable to paste " + copiedItemNodeType + " type to a " + selectedItemNodeType);
			return rtn;
		}

		// Nothing may be pasted under a template alert.
		if (selectedItemNodeType.equals("TemplateAlert")) {
			rtn.setError("unable to paste " + copiedItemNodeType + " type to a " + selectedItemNodeType);
			return rtn;
		}
		// if the user selected a template monitor, you can only paste an alert to the monitor and nothing else, check it
		if("TemplateMonitor".equals(selectedItemNodeType) && !"TemplateAlert".equals(copiedItemNodeType)){
			rtn.setError("unable to paste " + copiedItemNodeType + " type to a " + selectedItemNodeType);
			return rtn;
		}

		// Together with the check above, only a template alert may be pasted onto a template
		// monitor.
		if("TemplateMonitor".equals(selectedItemNodeType) && !isAlert(copiedItemNodeType) && !"TemplateAlert".equals(copiedItemNodeType)){
			rtn.setError("unable to paste " + copiedItemNodeType + " type to a " + selectedItemNodeType);
			return rtn;
		}

		// you can't paste a template to a group, check it
		if("TemplateGroup".equals(selectedItemNodeType) && isTemplateNode(copiedItemNode)){
			rtn.setError("unable to paste " + copiedItemNodeType + " type to a " + selectedItemNodeType);
			return rtn;
		}

		GenericEnterpriseServerApi genericEnterpriseServerApi;
		TreeNode treeNode;
		TreeNode templateNode;
		Map copyLookup = new HashMap();

		try{
			genericEnterpriseServerApi = GenericEnterpriseServerApi.getInstance();
			// The copied subtree is cloned in full first so createTemplate never alters the source
			// tree; copyLookup records how originals map to copies for the later associativity
			// pass.
			treeNode = genericEnterpriseServerApi.cloneTreeNodeRecursive(copiedItemNode, GenericEnterpriseServerApi.LEVEL_INFINITE);
			templateNode = createTemplate(treeNode, copyLookup);
		}catch(Exception e){
			rtn.setException(e, "failed to create template from object");
			return rtn;
		}

		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ADDCONTAINER));

		//set the parameters
		TreeNode tempctx = new TreeNode(selectedItemNode, false, false);
		// Counter patterns are adjusted before the first send so the server stores the corrected
		// values.
		fixCounterPatterns(templateNode);
		// Whole templates are added with cloning, other nodes without, so the context holds the
		// new template subtree either way.
		if (isTemplateNode(templateNode) ) {
			tempctx.addChildren(templateNode);
		} else {
			tempctx.addWithoutClone(templateNode);
		}
		mo.setPayload(tempctx);

		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error adding template", rtnmo.getErrorMsg());
			if(rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}

			return rtn;
		}

		Collection successes = new ArrayList();
		successes.add("Copied " + copiedItemNode.getName() + " to " +selectedItemNode.getName());
		tempctx = (TreeNode)rtnmo.getPayload();
		// The reply's first child is the stored copy; alert links are rebuilt on it from
		// copyLookup before the update.
		templateNode = tempctx.getIthChild(0);
		fixNodesAssociativity(templateNode, copyLookup, new alertTemplateGetter(), USE_NODE_ID, new String[0]);

		// The second send, route 96, stores the relinked nodes; its reply is then shown under the
		// selected item.
		mo = new MessageObject(routeManager.getRoute(StageConfig.UPDATECONTAINER));

		//set the parameters
		tempctx = new TreeNode(selectedItemNode, false, false);
		if (isTemplateNode(templateNode) ) {
			tempctx.addChildren(templateNode);
		} else {
			tempctx.addWithoutClone(templateNode);
		}
		mo.setPayload(tempctx);

		//dispatch the mo to the appropriate receiver.
		rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error adding template", rtnmo.getErrorMsg());
			if(rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}

			return rtn;
		}

		tempctx = (TreeNode) rtnmo.getPayload();
		// add the returned items under the selected item
		addTreeItems(tempctx, selectedItem);
		rtn.setValue(tempctx);
		rtn.setMultiSuccesses(successes);
		// On success the failure list is always empty and the success list holds one message.
		rtn.setMultiFailures(new ArrayList());
		return rtn;
	}

	public ESRtn pasteTemplateOnContainer(TreeNode srcTree
			, TreeNode destTree) throws Exception {

		ESRtn rtn = new ESRtn();

		if(!isTemplateContainerNode(destTree) || !isTemplateNode(srcTree) ){
			rtn.setError("unable to paste " + srcTree.getType() + " type to a " + destTree.getType());
			return rtn;
		}

		// The source properties are copied so removing "pid" and "monitoringFrameworkType" does
		// not change the source node.
		Map templateProps = new HashMap(srcTree.getProperties());
		templateProps.remove("pid");
		templateProps.remove("monitoringFrameworkType");
		// The new node is always a plain ConfigurationTemplate, even when the source is a solution
		// template.
		TreeNode templateNode = new TreeNode("ConfigurationTemplate", templateProps);
		templateNode.setName(srcTree.getName());
		Iterator iter = srcTree.getChildren().iterator();
		while (iter.hasNext()) {
			TreeNode child = (TreeNode)iter.next();
			// Each child gets its own lookup map, so associativity between children is not tracked
			// here.
			TreeNode copiedChildTree = createTemplate(child, new HashMap());
			templateNode.addWithoutClone(copiedChildTree);
		}
		// destTree itself is changed before the send and stays changed even if the server reports
		// an error.
		destTree.addWithoutClone(templateNode);


		//create a message object
		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.ADDCONTAINER));
		mo.setPayload(destTree);

		//dispatch the mo to the appropriate receiver.
		MessageObject rtnmo = putOnQueue(mo);

		if(rtnmo.isError()){
			rtn.setError("Error copying solution set", rtnmo.getErrorMsg());
			if(rtnmo.isException()){
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}


		return rtn;
	}


	class counterPatternGetter implements nodeGetterInterface{
		Collection foundCounterPatternNodes = new ArrayList();
		public Collection	getFoundNodes(){
			return foundCounterPatternNodes;
		}
		public void processTraverserEvent(TraverserEvent trvEvent) throws Exception{
			TreeNode node = trvEvent.getTreeNode();
			Map properties = node.getDataObject().getProperties();
			if(properties != null){
				// A node is collected when it carries any of the three counter keys that
				// fixCounterPatterns moves into counterPatterns.
				if(properties.containsKey("browseCounters") || properties.containsKey("pperfmonmsmtsprop") || properties.containsKey("pcounters")){
					foundCounterPatternNodes.add(node);
				}
			}
		}
	}

	
	interface nodeGetterInterface extends TreeNodeTraverserVisitor{
		Collection getFoundNodes(); 
	}
	
		
	//Moves counter lists into "counterPatterns", stripping browse delimiters from browse counters.
	private void fixCounterPatterns(TreeNode fix)
	{
		nodeGetterInterface counterPatternNodeGetter = new counterPatternGetter();
		try{
			TreeNodeUtil.traverseTree(fix,counterPatternNodeGetter);
		}catch(Exception e){
			// A failed traversal leaves every node unchanged instead of fixing only some of them.
			return;
		}
		Collection counterPatternNodes = counterPatternNodeGetter.getFoundNodes();
		for(Iterator itor = counterPatternNodes.iterator(); itor.hasNext(); ){
			TreeNode node = (TreeNode)itor.next();
			Map properties = node.getProperties();
			// The keys are checked in order browseCounters, pperfmonmsmtsprop, pcounters; only the
			// first non-null one becomes counterPatterns, but browseCounters is removed whether or
			// not it is used.
			Object counters = properties.remove("browseCounters");
			if(counters != null){
				// A single browse counter stored as a String is wrapped in a one-element array so
				// that changeBrowseCounters and counterPatterns always see a String[].
				if(counters instanceof String){
					String[] counterArray = new String[1];
					counterArray[0] = (String)counters;
					counters = counterArray;
				}
				changeBrowseCounters((String[])counters);
			}
			if(counters == null){
				counters = properties.remove("pperfmonmsmtsprop");
			}
			if( counters == null){
				counters = properties.remove("pcounters");
			}
			if(counters != null){
				properties.put("counterPatterns",counters);
			}
		}
	}
	
	private void changeBrowseCounters(String[] bdCounters)
	{
		for(int i=0; i<bdCounters.length; i++){
			String counterString = bdCounters[i];
			// Only the text before the delimiter is kept, e.g. "a/bBrowseDelimiter=7" becomes
			// "a/b"; a delimiter at index 0 is left unchanged because the test is ind>0.
			int ind = counterString.indexOf("BrowseDelimiter=");
			if(ind>0){
				bdCounters[i]=counterString.substring(0,ind);
			}
		}
	}
	
	//Builds a template copy of the subtree, recording each source ID in pidCopyLookup.
	private TreeNode createTemplate(TreeNode object, Map pidCopyLookup) throws Exception{
		TreeNode template = objectToTemplate(object);
		// The lookup is keyed by the source node's ID so that fixNodesAssociativity can map old
		// dependency targets to their copies.
		pidCopyLookup.put(object.getID(),template);
		
		//Go through the children and add the allowable ones to the template.
		Collection children = object.getChildren();
		for(Iterator iterator = children.iterator(); iterator.hasNext();) {
			TreeNode child = (TreeNode) iterator.next();
			if (child == null)
				continue;
			// Reports and template reports are never copied into a template subtree.
			if (isReport(child.getType()))
				continue;
			if (child.getType().equals("TemplateReport"))
				continue;
			TreeNode newChild = createTemplate(child, pidCopyLookup);
			template.addWithoutClone(newChild);
		}

		return template;	
	}
	
	//Turn this object into a template.
	private TreeNode objectToTemplate(TreeNode obj) throws Exception {
		Map props = obj.getProperties();	
		String type = obj.getType();
		TreeNode template=null;
		// The template works on a copy of the properties, so the source node keeps its pid and
		// monitoringFrameworkType.
		Map mprops = new HashMap(props);

		if (type.equals("SSGroup"))
			template = new TreeNode("TemplateGroup", mprops);
		else if(isMonitor(type)) {
			template = new TreeNode("TemplateMonitor", mprops);
			mprops.put("pclass", obj.getType());
		}
		else if (isAlert(type)){
			template = new TreeNode("TemplateAlert", mprops);
			mprops.put("pclass", obj.getType());
		}
		else if(isReport(type)){
			template = new TreeNode("TemplateReport", mprops);
			mprops.put("pclass", obj.getType());
		}
		else if (type.equals("TemplateAlert") ||
			type.equals("TemplateMonitor") ||
			 type.equals("TemplateReport") ||
			 type.equals("TemplateGroup") ||
			 type.equals("TemplateVariable") || 
			 isTemplateNode(obj)) {
			template = new TreeNode(type, mprops);
		}
		else throw new Exception("Object of type " + type + " can't be changed to a template");
		
		// copy the name
		template.setName(obj.getName());
		// These are removed after the node is built, which works because the template holds mprops
		// itself.
		mprops.remove("pid");
		mprops.remove("monitoringFrameworkType");
		return template;
	}

	

	//Rewrites the dependency targets of the found nodes using the copies made in this save session.
	private void fixNodesAssociativity(TreeNode tree, Map mappings, nodeGetterInterface alertGetter, int stringType, Object[] datatype) {
		try{
			TreeNodeUtil.traverseTree(tree,alertGetter);
		}catch(Exception e){
			return;
		}
		Collection foundAlerts = alertGetter.getFoundNodes();
		for(Iterator itor=foundAlerts.iterator(); itor.hasNext(); ){
			TreeNode alert = (TreeNode)itor.next();		
			String[] targetTree = alert.getPropertyArray("objectDependencyTree");
			if(targetTree!=null){
				ArrayList lookedUpPids = new ArrayList();
				alert.getProperties().remove("objectDependencyTree");
				for(int m=0; m<targetTree.length; m++){
					String pid = targetTree[m];
					//newTreeNode copied from node with pid.
					TreeNode newTreeNode = (TreeNode)mappings.get(pid);
					// A target that was not copied in this session is replaced by the alert's
					// parent, so the list keeps one entry per original target.
					if(newTreeNode==null){
						//No copy was made; fall back to the alert's parent.
						newTreeNode=alert.getParent();
					}
					// stringType selects what is stored: 1 the copy's ID, 2 the copy node itself,
					// 3 its pid property; any other value adds nothing, and the empty string is
					// stored instead.
					switch(stringType){
					case USE_NODE_ID:
						lookedUpPids.add(newTreeNode.getID());
						break;
					case USE_NODE:
						lookedUpPids.add(newTreeNode);
						break;
					case USE_PID:
						lookedUpPids.add(newTreeNode.getProperty("pid"));
						break;
					}
				}
				if(lookedUpPids.size()>0){
					// datatype sets the runtime type of the resulting array, for example new
					// String[0].
					Object[] newPids = lookedUpPids.toArray(datatype);
					alert.getProperties().put("objectDependencyTree",newPids);
				}else{
					alert.getProperties().put("objectDependencyTree", "");
				}
			}
		}	
	}

	
	private static TreeNode hashMapToUiTreeNode(HashMap data) {
		String key = null;
		ArrayList list = new ArrayList();
		TreeNode rootNode = new TreeNode("counter");
		TreeNode nextNode = null;
		TreeNode objectNode = null;
		Set keySet = data.keySet();
		Iterator keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			key = (String) keyIterator.next();

			if ("availableCountersDisplayNames".equals(key)) {

				String counterString;
				String[] obtainedStrings = (String[]) data.get(key);

				for (int i = 0; i < obtainedStrings.length; i++) {
					counterString = obtainedStrings[i];
					list.add(counterString);
				}
			}
		}

		int toolTipEnd = "//TOOLTIP:".length();
		int headerEnd = "//HEADER:".length();
		String currentToolTip = null;

		// The index is advanced inside the loop body because a header consumes every following
		// line up to the next header, so a plain i++ in the for clause would skip or double-count
		// entries.
		for (int i = 0; i < list.size();) {
			String counterString = (String) list.get(i);
			if (isToolTip(counterString)) {
				currentToolTip = counterString.substring(counterString.indexOf("//TOOLTIP:") + toolTipEnd).trim();
				i++;
			} else if (isHeader(counterString)) {

				nextNode = new TreeNode("object");

				counterString = counterString.substring(counterString.indexOf("//HEADER:") + headerEnd).trim();
				nextNode.setID(counterString);
				nextNode.setName(counterString);

				i++;

				// A header as the last entry makes this read past the end of the list and throw
				// IndexOutOfBoundsException.
				counterString = (String) list.get(i);

				// Counters and tooltips after a header belong to that header's "object" node until
				// the next header starts a new one.
				while (!isHeader(counterString)) {
					if (isToolTip(counterString)) {
						currentToolTip = counterString.substring(counterString.indexOf("//TOOLTIP:") + toolTipEnd).trim();
					} else {
						objectNode = new TreeNode("counter");
						objectNode.setID(counterString);
						objectNode.setName(counterString);
						// A tooltip is consumed by the first counter that follows it, so it never
						// carries over to a later counter; an empty tooltip is ignored.
						if (haveToolTip(currentToolTip)) {
							(objectNode).setProperty("desc", currentToolTip);
							currentToolTip = null;
						}
						nextNode.add(objectNode);
					}
					// On the last entry i is pushed to list.size() and the inner loop breaks,
					// which also ends the outer loop; without the break, list.get(i) would read
					// past the end.
					if (i < list.size() - 1)
						i++;
					else {
						i++;
						break;
					}

					counterString = (String) list.get(i);
				}
				rootNode.add(nextNode);
			} else {
				nextNode = new TreeNode("counter");
				nextNode.setID(counterString);
				nextNode.setName(counterString);
				//Attach a pending tooltip to this node.
				if (haveToolTip(currentToolTip)) {
					nextNode.setProperty("desc", currentToolTip);
					currentToolTip = null;
				}
				rootNode.add(nextNode);
				i++;
			}
		}
		return rootNode;
	}

	private static boolean isHeader(String counterString) {
		return counterString.indexOf("//HEADER:") >= 0;
	}

	private static boolean isToolTip(String counterString) {
		return counterString.indexOf("//TOOLTIP:") >= 0;
	}

	private static boolean haveToolTip(String currentToolTip) {
		return (currentToolTip != null) && (currentToolTip.length() > 0);
	}
	
	/*
	 * Sets UI names and IDs on the browse_data, object and counter nodes of the
	 * whole tree that holds topNode, and returns topNode.
	 */
	private static TreeNode apiTreeNodeToUiTreeNode(TreeNode topNode) throws Exception {
		// Naming runs over the whole tree from the root, not only the subtree under topNode.
		TreeNode rootNode = topNode;
		while (rootNode.getParent() != null) {
			rootNode = rootNode.getParent();
		}

		class IdTreeNodeCreatorVisitor implements TreeNodeTraverserVisitor {
			int j = 0;
			public void processTraverserEvent(TraverserEvent trvEvent) throws Exception {
				TreeNode node = trvEvent.getTreeNode();
				TreeNode currentNode = trvEvent.getTreeNode();
				String type = node.getType();
				if(type != null){
					if (type.equals("browse_data")) {
						node.setName(type);
						node.setID(type);
					} else if (type.equals("object")) {
						if (node.getProperties() != null && node.getProperties().get("name") != null) {
							String name = (String) node.getProperties().get("name");
							String id = (String) node.getProperties().get("id");
							node.setName(name);
							if(id != null)
								node.setID(j + " " + id);
							else
								node.setID(Integer.toString(j));
							j++;
						}
					} else if (type.equals("counter")) {
						String parentPath = "";
						List parents = getParentNodeList(currentNode);
						// getParentNodeList returns parents from nearest to farthest, so it is
						// read backwards to build a root-first path.
						for (int i = parents.size() - 1; i >= 0; i--) {
							parentPath += parents.get(i);
						}
						Map props = node.getProperties();
						String name = (String) props.get("name");

						String id = (String) props.get("id");
						if (id == null)
							id = "";

						if (name != null && id != null) {
							node.setName(name);

							// The ID joins the parent path, name and id with the same
							// "BrowseDelimiter=" marker that changeBrowseCounters later strips,
							// e.g. "Host/Disk/" + "Free" + "BrowseDelimiter=" + "3".
							String nodeID = parentPath + name + "BrowseDelimiter=" + id;
							node.setID(nodeID);
						}
					}
				}
			}
		}

		TreeNodeUtil.traverseTree(rootNode, new IdTreeNodeCreatorVisitor());

		return topNode;
	}

	
	public static List getParentNodeList(TreeNode currentNode) {
		List nodeIds = new ArrayList();

		while (currentNode.getParent() != null) {
			TreeNode parent = currentNode.getParent();
			// The level-0 root and ancestors with empty names are left out of the path.
			if (parent.getLevel() != 0) {
				String pstr = parent.getName();
				assert pstr != null;
				if (pstr.length() > 0) {
					pstr += "/";
					nodeIds.add(pstr);
				}
			}
			currentNode = parent;
		}
		return nodeIds;
	}

	private MessageObject singleNodeCall(TreeNode tree, String nodeID, StageConfig tempRouteDesc, ESRtn rtn) {
		TreeNode ctxnode = tree.findNode(nodeID);
		if (ctxnode == null) {
			rtn.setError("Error running monitor", "Could not find specified node (" + nodeID + ") in tree");
			return null;
		}
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(ctxnode, "SSSiteScope");
		if (ssnode == null) {
			rtn.setError("Error running monitor", "Could not find SiteScope parent node for '" + nodeID + "' in tree");
			return null;
		}

		// if the SiteScope that holds the context is no-data, return
		// error
		String attached = ssnode.getProperty("attachedState");
		// attachedState must be present on the SiteScope node, or this throws
		// NullPointerException.
		if (attached.equals("nodata")) {
			rtn.setError("Error running monitor", "Monitor is in a no-data SiteScope");
			return null;
		}

		TreeNode tempctx = setSSConnectionProperties(ctxnode, ssnode);
		// The reset request carries only the node's RID, type and parent RID, added under a copy
		// of the context that holds the connection properties.
		TreeNode resetMonitor = new TreeNode("");
		resetMonitor.setRID(ctxnode.getRID());
		resetMonitor.setProperty("type", ctxnode.getType());
		resetMonitor.setProperty("id", ctxnode.getRID());
		// The context node must have a parent.
		resetMonitor.setProperty("parent", ctxnode.getParent().getRID());

		tempctx.add(resetMonitor);

		MessageObject mo = new MessageObject(tempRouteDesc);
		mo.setPayload(tempctx);
		return putOnQueue(mo);
	}

	public ESRtn resetSiteScopeCounters(TreeNode tree, String nodeID) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.resetSiteScopeCounters");

		ESRtn rtn = new ESRtn();
		MessageObject rtnmo = singleNodeCall(tree, nodeID, routeManager.getRoute(StageConfig.RESETSITESCOPECOUNTERS), rtn);
		if (rtnmo == null) {
			return rtn;
		}

		// there were errors
		if (rtnmo.isError()) {
			rtn.setError("Error resetting monitor", rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		return rtn;
	}

	private TreeNode setSSConnectionProperties(TreeNode ctxnode, TreeNode ssnode) {
		TreeNode tempctx = null;
		if (ctxnode == null) {
			tempctx = new TreeNode("");
		} else {
			tempctx = new TreeNode(ctxnode, false, true);
		}
		SSConnectionProperties ssConnectionProperties = new SSConnectionProperties(ssnode);
		ssConnectionProperties.addToTreeNode(tempctx);
		return tempctx;
	}

	public ESRtn runTool(SSConnectionProperties connection, HashMap params) {
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.runTool sending: " + connection.getHostname() + ":" + connection.getPort());

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(StageConfig.RUNTOOL));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting run results list", rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtn.setValue(rtnmo.getPayload());
		return rtn;
	}

	public ESRtn isAttached(Map target) throws Exception {
		ESRtn esrtn = new ESRtn();
			try {
				SSMRtn rtn = null;
				SSConnectionProperties ssConnectionParams;

				ssConnectionParams = new SSConnectionProperties(target);

				ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(ssConnectionParams);

				rtn = sManager.isControled();

				if (rtn.isError()) {
					esrtn.setError(rtn.getDetailMsg());
				} else { 
					// isControled is expected to return a Boolean value when it reports no error.
					boolean bIsControled = ((Boolean) rtn.getValue()).booleanValue();
					if (bIsControled)
						esrtn.setValue(Boolean.TRUE);
					else
						esrtn.setValue(Boolean.FALSE);
				}
			} catch (Exception e) {
				msLogger.error("cannot create sitscopeManager" , e);
				esrtn.setError(e.getMessage());
			}

		return esrtn;

	}
	
	private boolean shouldUpdateTree(StageConfig route){
		boolean bRes=true;
		
		String updateUIByLdap=ConfigManager.getInstance().getProperty("flipper.updateTreeByLDAPRoute");

		// When flipper.updateTreeByLDAPRoute is "true", the tree is updated only for routes that
		// contain the directory_services stage; otherwise it is always updated.
		if(updateUIByLdap != null && updateUIByLdap.equals("true"))
			bRes = route.getRoute().containsStage("directory_services");
		return bRes;
	}

	protected boolean isUsingSeda() {
		return true;
	}

	public String replaceAllSubstrings( String source, String searchString, String replaceString ) 
	{
		if ( source != null ) {
			if ( replaceString != null ) {
				// Backslashes in the replacement are doubled so replaceAll reads them as literal
				// characters, not as escapes.
				replaceString = replaceString.replaceAll( "\\\\", "\\\\\\\\" );
			}
	
			// This throws NullPointerException when replaceString is null, even though the line
			// above checks for null.
			int index = replaceString.indexOf( "$" );
			if ( index != -1 ) {
				//escape String.replaceAll() chars
				replaceString = replaceString.replace( "$", "\\$" );
			}
	
			// \Q..\E makes the search string match literally; a searchString that itself contains
			// "\E" ends the quoting early.
			return source.replaceAll( "\\Q" + searchString + "\\E", replaceString );
		}
		
		return null;
	}

	protected boolean isAllowedActionOnSiteScopeObj(TreeNode node, ESRtn methodRtn, String operationError) {
		try {
			ESRtn rtnAttached = isAttached(node.getProperties());
			boolean isNodeAttach = (Boolean.TRUE.equals(rtnAttached.getValue())) ? true : false;
			boolean isSiteScope = (ConfigManager.getInstance().isSiteScope()) ? true : false;

			//attach status could not be read
			if (rtnAttached.isOkay() == false) {
				// allow operations on the node
				return true;
			}

			// mismatch node & eservlet session state
			if ((isNodeAttach == false && isSiteScope == true) || (isNodeAttach == true && isSiteScope == false)) {
				return true;
			}

			//if we get here than the action is illegal
			String msgTemp = "";
			if (isNodeAttach && isSiteScope) {
				msgTemp = "SiteScope is currently attached to Mercury Business Availability Center. To configure SiteScope, log into Mercury Business Availability Center and navigate to Monitor Administration.";
			} else {
				msgTemp = "SiteScope is not currently attached to Mercury Business Availability Center. To perform any actions on the SiteScope, click Attach or log into the SiteScope server.";
			}

			methodRtn.setError(operationError, msgTemp);
			return false;
		} catch (Exception e) {
			methodRtn.setError(operationError, "Could not verify attach status of this SiteScope");
			return false;
		}
	}

	protected boolean isNodeAttached(TreeNode node, ESRtn methodRtn, String operationError) {
		try {
			ESRtn rtnAttachd = isAttached(node.getProperties());

			// attach status could not be read
			if (rtnAttachd.isOkay() == false) {
				return true;
			}

			// attached node 
			if (rtnAttachd.getValue().equals(Boolean.FALSE) == false) {
				return true;
			}
			//if we get here than the action is illegal
			methodRtn.setError(operationError, "Destination node is in a detached SiteScope");
			return false;
		} catch (Exception e) {
			methodRtn.setError(operationError, "Could not verify attach status of this SiteScope");
			return false;
		}
	}
}

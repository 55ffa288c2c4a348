package com.pelletra.api.enterprise;

import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.message.MessageObject;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class EnterpriseServerApi extends BaseEnterpriseServerApi
{
	private static Log msLogger = null;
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
		MessageObject mo = new MessageObject(routeManager.getRoute(106));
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

    	// Only "RemoteUnixInstancePreferences" yields a context here; any other type, including
    	// the one passed, gives null, which is then sent as the query context.
    	String sisctx = getPrefNodeIdByType("RemoteUnixDefaultPreferences", sscontext);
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
		MessageObject mo = new MessageObject(routeManager.getRoute(53));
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
		MessageObject mo = new MessageObject(routeManager.getRoute(54));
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

    	MessageObject mo = new MessageObject(routeManager.getRoute(80));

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
		MessageObject mo = new MessageObject(routeManager.getRoute(106));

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
		MessageObject mo = new MessageObject(routeManager.getRoute(106));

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
		MessageObject mo = new MessageObject(routeManager.getRoute(106));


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
		MessageObject mo = new MessageObject(routeManager.getRoute(106));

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
		MessageObject mo = new MessageObject(routeManager.getRoute(106));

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
		MessageObject mo = new MessageObject(routeManager.getRoute(79));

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
		return (String[])(String[])thresholds.toArray(new String[0]);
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
		MessageObject mo = new MessageObject(routeManager.getRoute(67));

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

		// Together with the check above, any paste onto a template monitor is refused, because no
		// type passes both.
		if("TemplateMonitor".equals(selectedItemNodeType) && !isAlert(copiedItemNodeType)){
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
		MessageObject mo = new MessageObject(routeManager.getRoute(95));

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
		fixNodesAssociativity(templateNode, copyLookup, new alertTemplateGetter(), 1, new String[0]);

		// The second send, route 96, stores the relinked nodes; its reply is then shown under the
		// selected item.
		mo = new MessageObject(routeManager.getRoute(96));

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
		templateNode.setName(templateNode.getName());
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
		MessageObject mo = new MessageObject(routeManager.getRoute(95));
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

}

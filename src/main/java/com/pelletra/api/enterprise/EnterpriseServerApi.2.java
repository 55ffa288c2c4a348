package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.event.StatusEvent;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Each public method sends a request on a numbered route and waits on putOnQueue, except
 * importSiteScope, which only posts; the outcome is carried back in an ESRtn.
 */
public class EnterpriseServerApi extends BaseEnterpriseServerApi {

	private static Log msLogger = null;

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
		MessageObject mo = new MessageObject(routeManager.getRoute(63));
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
				routeManager.getRoute(60), rtn);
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
		MessageObject mo = new MessageObject(routeManager.getRoute(61));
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

		MessageObject mo = new MessageObject(routeManager.getRoute(3));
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
		TreeNode modifiedNode = (TreeNode)subtree.getIthChild(0);
		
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

		MessageObject mo = new MessageObject(routeManager.getRoute(3));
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
		MessageObject mo = new MessageObject(routeManager.getRoute(2));
		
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
		
		MessageObject mo = new MessageObject(routeManager.getRoute(1));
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

		MessageObject mo = new MessageObject(routeManager.getRoute(136));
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

		MessageObject mo = new MessageObject(routeManager.getRoute(137));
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

		MessageObject mo = new MessageObject(routeManager.getRoute(5));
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
}

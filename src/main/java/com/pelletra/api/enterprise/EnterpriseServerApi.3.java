package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.stage.StageConfig;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EnterpriseServerApi extends BaseEnterpriseServerApi
 {
	private static Log msLogger = null;
	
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
	    StageConfig messageType = ssnode.getID().equals(ssnode2.getID()) ? routeManager.getRoute(6) : 
	    														routeManager.getRoute(19);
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
	    if (messageType == routeManager.getRoute(19)) {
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
		if (messageType == routeManager.getRoute(19)) {
			// Only the cross-SiteScope path rebuilds relationships, for reports and alerts found
			// in the copied tree. A failure here does not fail the copy; it is appended to the
			// multi-failure list.
			fixNodesAssociativity(tempctx, newObjectsLookup, new AlertAndReportsGetter(), 2, new TreeNode[0]);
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
		MessageObject mo = new MessageObject(routeManager.getRoute(12));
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
	    StageConfig messageType = ssnode.getID().equals(ssnode2.getID()) ? routeManager.getRoute(13) : 
	    														routeManager.getRoute(21);
	    TreeNode tempctx = new TreeNode(ssnode2, false, true);
	    
	    // Attach destination node to SiteScope tree
	    TreeNode destNode = new TreeNode(destObjNode, false, false);
	    TreeNode srcDescendentsTree;
	    if (messageType == routeManager.getRoute(21)) {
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
		if (messageType == routeManager.getRoute(21)) {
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
		MessageObject mo = new MessageObject(routeManager.getRoute(15));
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

}

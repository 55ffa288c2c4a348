package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.stage.StageConfig;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnterpriseServerApi
		extends BaseEnterpriseServerApi {
	private static Log msLogger = null;
	
	private class AlertAndReportsGetter implements nodeGetterInterface {
		Collection mFoundReportss = new ArrayList();
		
		public Collection getFoundNodes() {
			return mFoundReportss;
		}
		
		public void processTraverserEvent(TraverserEvent event) {
			TreeNode node = event.getTreeNode();
			String type = node.getType();
			if(isReport(type) || isAlert(type)) {
				mFoundReportss.add(node);
			}
		}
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
        		routeManager.getRoute(16):
        			routeManager.getRoute(22);
        
        TreeNode tempctx = new TreeNode(targetSiteScopeNode, false, true);
        TreeNode destNode = new TreeNode(destObjNode, false, true);
        // get all descendents of source to paste to destination
        TreeNode srcDescendentsTree;
        // Identity comparison is enough because messageType was picked from getRoute(16) or
        // getRoute(22) above, so the multi copy route is taken only when the report moves to a
        // different SiteScope.
        if(messageType == routeManager.getRoute(22)) {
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
		if(messageType == routeManager.getRoute(22)) {
			// After a cross SiteScope copy, references inside the copied reports are remapped
			// through newObjectsLookup to the objects created at the target, and the tree is then
			// updated with its dependencies.
			fixNodesAssociativity(tempctx, newObjectsLookup, new reportGetter(), 2, new TreeNode[0]);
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
        
        MessageObject mo = new MessageObject(routeManager.getRoute(17));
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
		ESRtn rtn = updateContainer(ctxname, monProps);
		return rtn;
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
        
        MessageObject mo = new MessageObject(routeManager.getRoute(96));
        mo.setPayload(parentContainer);
        MessageObject rtnmo = putOnQueue(mo);
        if(rtnmo.isError()) {
        	rtn.setError("Error updating container", rtnmo.getErrorMsg());
			return rtn;
        }
		newContainer = (TreeNode)rtnmo.getPayload();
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
				.getRoute(8));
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
        		routeManager.getRoute(9):
        			routeManager.getRoute(20);
        
        TreeNode tempctx = new TreeNode(ssnode2, false, true);
        // Only the destination group itself is sent, without its children; the queue needs just
        // its identity.
        TreeNode destGroup = new TreeNode(destgrpNode, false, false);
        
        // get all descendents of source to paste to destination
        TreeNode srcDescendentsTree;
        if(messageType == routeManager.getRoute(20)) {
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
		if(messageType == routeManager.getRoute(20)) {
			// Alerts and reports under the copied monitor are collected and remapped to the new
			// objects so that their references follow the copy.
			fixNodesAssociativity(tempctx, newObjectsLookup, new AlertAndReportsGetter(), 2, new TreeNode[0]);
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
	
}

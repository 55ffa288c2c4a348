package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.stage.StageConfig;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.ArrayUtilities;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EnterpriseServerApi extends BaseEnterpriseServerApi {
    private static Log msLogger = null;
    
    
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
        
        StageConfig messageType = routeManager.getRoute(10);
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
        
        MessageObject mo = new MessageObject(routeManager.getRoute(71));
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

}

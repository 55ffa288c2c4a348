package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import seda.sandStorm.api.EventHandlerIF;

public class SiteScopeInterfaceStage implements EventHandlerIF {
    String myStageName = "sitescope_interface";  // shortname of THIS stage

    void handleDisableGroup(MessageObject mesg)
            throws Exception {
        // The payload is a Vector holding the group node at index 0 and the options map at index
        // 1. The map goes to SiteScope unchanged.
        Vector v = (Vector) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) v.get(0);
        HashMap hasMap = (HashMap) v.get(1);
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode);
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);

        // Now do the actual disable on the group
        try {
            String groupID = sstreenode.getRID();
            SSMRtn rtn = sManager.groupDisable(groupID, hasMap);
            if (rtn.isOkay()) {
                msLogger.info(myStageName + ": Initiated group disable SUCCESSFULLY!");
            } else {
                mesg.setError(rtn.formatErrorMesg());

            }
        }
        catch (Exception ex) {
            // Exceptions are attached to the message rather than rethrown. Only failures raised
            // before the try block, such as a bad payload or manager creation, escape to the
            // caller.
            mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception: " +
                    ex.getMessage(), ex);
            ex.printStackTrace();
            msLogger.error(mesg.getErrorMsg());
        }
    }

    void handleDisableAlertGroup(MessageObject mesg)
            throws Exception {
        Vector v = (Vector) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) v.get(0);
        // The payload is a Vector holding the group node at index 0 and the options map at index
        // 1. The map goes to SiteScope unchanged.
        HashMap hasMap = (HashMap) v.get(1);
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode);
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);

        // Now do the actual disable of the group's alerts
        try {
            String groupID = sstreenode.getRID();
            SSMRtn rtn = sManager.groupAlertsDisable(groupID, hasMap);
            if (rtn.isOkay()) {
                msLogger.info(myStageName + ": Initiated group disable SUCCESSFULLY!");
            } else {
                mesg.setError(rtn.formatErrorMesg());

            }
        }
        catch (Exception ex) {
            mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception: " +
                    ex.getMessage(), ex);
            ex.printStackTrace();
            msLogger.error(mesg.getErrorMsg());
        }
    }

    void handleRefreshGroup(MessageObject mesg)
            throws Exception {
        TreeNode sstreenode = (TreeNode) mesg.getPayload();
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode);
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);
        // Each child of the payload node is refreshed as a group through the one manager made for
        // the parent node's connection.
        Collection coll = sstreenode.getChildren();
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            TreeNode child = (TreeNode) iter.next();


            // Now do the actual refresh on the group
            try {
                // Refresh the group in SiteScope.
                if (msLogger.isInfoEnabled()) {
                    msLogger
                            .info(myStageName + ": Refreshing group of monitors in sitescope " + p.getHostname() +
                                    ":" + p.getPort());
                }
                String groupID = child.getRID();
                SSMRtn rtn = sManager.groupRefresh(groupID);
                if (rtn.isOkay()) {
                    if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Initiated group refresh SUCCESSFULLY!");

                } else {
                    // Each failing child overwrites the error set by the one before it, so only
                    // the last failure is reported.
                    mesg.setError(rtn.formatErrorMesg());

                }
            }
            catch (Exception ex) {
                // The error is logged only when info level is enabled, but the message error is
                // always set.
                if (msLogger.isInfoEnabled()) {
                    msLogger.error(myStageName + ": " + mesg.getOperationName() +
                            " failed due to exception: " + ex.getMessage(), ex);
                }
                mesg.setError(ex.getMessage());
            }
        }
    }

    private final void handleAlertOrReportUpdate(MessageObject mesg)
            throws Exception {
        TreeNode sstreenode = (TreeNode) mesg.getPayload();
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode);
        Set variants = (Set) sstreenode.getProperties().get("SYSTEM_VARIANTS");
        Boolean updateSiteScope = (Boolean) sstreenode.getProperties().get("updateSiteScope");
        // updateSiteScope must be present; a missing property throws a NullPointerException here.
        // When it is false, the payload is left unchanged and SiteScope is not contacted.
        if (!updateSiteScope.booleanValue()) return;
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);
        Collection coll = sstreenode.getChildren();
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            TreeNode child = (TreeNode) iter.next();
            // Categories are read before SiteScope's returned properties replace the child's map,
            // so they can be put back afterwards.
            String[] categoryValues = child.getPropertyArray("objcategory");
            try {
                // Update the alert or report in SiteScope.
                if (msLogger.isInfoEnabled()) {
                    msLogger
                            .info(myStageName + ": Updating alert/report in sitescope " + p.getHostname() + ":" +
                                    p.getPort());
                }
                String nodetID = child.getProperty("pid");
                String nodeType = child.getProperty("pclass");
                Object[] otargets = (Object[]) child.getProperties().get("objectDependencyTree");
                // Dependency tree - store SiteScope object ID of children in sstargets, store ES ID of children in estargets.
                child.getProperties().remove("objectDependencyTree");
                // If the array holds something other than TreeNodes, both target arrays stay full
                // of nulls but keep the same length. A missing property throws here, and the catch
                // records the error for this child only.
                String[] sstargets = new String[otargets.length];
                String[] estargets = new String[otargets.length];
                if (otargets instanceof TreeNode[]) {
                    for (int i = 0; i < otargets.length; i++) {
                        // A SiteScope root node as a target is sent as "_master" instead of its
                        // pid. The ES side always gets the node's own ID.
                        if (((TreeNode) otargets[i]).getType().equals("SSSiteScope")) {
                            sstargets[i] = "_master";
                        } else {
                            sstargets[i] = ((TreeNode) otargets[i]).getProperty("pid");
                        }
                        estargets[i] = ((TreeNode) otargets[i]).getID();
                    }
                }

                Map nodePropsMap =
                        SSObjectUtils.mapToSSProperties(
                                variants, nodeType,
                                child.getProperties());

                SSMRtn rtn = null;
                if (SSObjectUtils.isSiteScopeAlert(child.getType())) {
                    rtn = sManager.alertUpdate(nodetID, sstargets, nodePropsMap);
                } else {
                    rtn = sManager.reportUpdate(nodetID, sstargets, nodePropsMap);
                }
                if (rtn.isOkay()) {
                    HashMap updatedProps = (HashMap) rtn.getValue();
                    String uniqueID = (String) updatedProps.get("_uniqueID");
                    // setProperties replaces the child's map with the values SiteScope returned.
                    // objcategory, the dependency tree and pid are restored afterwards because the
                    // returned map does not carry them in ES form.
                    child.setProperties(
                            SSObjectUtils.mapToESProperties(
                                    variants, nodeType,
                                    updatedProps));
                    if (categoryValues != null) {
                        child.setPropertyArray("objcategory", categoryValues);
                    }
                    //replace id above with guid
                    child.setPropertyArray("objectDependencyTree", estargets);
                    // pid becomes SiteScope's _uniqueID, so later updates address the object by
                    // that value.
                    child.setProperty("pid", uniqueID);
                    String alertname = child.getProperty("pname");
                    child.setName(alertname);

                    if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Updated alert SUCCESSFULLY!");
                } else {
                    // An error on one child does not stop the loop. A later child's error
                    // overwrites the message's earlier error text.
                    mesg.setError(rtn.formatErrorMesg());

                }
            }
            catch (Exception ex) {
                msLogger.error(myStageName + ": " +
                        mesg.getOperationName() +
                        " failed due to exception: " +
                        ex.getMessage(), ex);
                mesg.setError(ex.getMessage());
            }
        }
        // The whole tree, now holding the updated children, is sent downstream even if some
        // children failed.
        mesg.setPayload(sstreenode);

    }

    void handleAlertCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);

        // Get the user token
        UserTokenWrapper userToken = (UserTokenWrapper) sstreenode.getProperties().get("com.pelletra.tree.UserTokenWrapper");

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        // The payload tree is used as an argument list: child 0 is the alert to copy and child 1
        // is the destination. Both children are required.
        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);
        String alertID = srcNode.getRID();
        String alertGrpParent = srcNode.getProperty("group");
        String alertMonParent = srcNode.getProperty("monitor");
        String destGrp = destNode.getProperty("group");
        String destMon = destNode.getProperty("monitor");

        // Do the actual alert copy in SiteScope.
        SSMRtn rtn = sManager.alertCopy(alertID, alertGrpParent, alertMonParent, destGrp, destMon);

        // On failure, the payload is left as it was and the destination tree is not touched.
        if (rtn.isError()) {
            // Map SiteScope failure to a message object level
            SSObjectUtils.mapSSErrorToMesgObj("alert", "copy", null, rtn, mesg);
            // Log operation final results
            if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copy alert failed!");

            return;
        }

        // Provide a successful reply.
        HashMap newAlert = (HashMap) rtn.getValue();

        TreeNode newAlertNode = new TreeNode("", newAlert);
        // The user token must be present on the root node, otherwise this throws after SiteScope
        // has already made the copy.
        newAlertNode.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

        String alertid = newAlertNode.getProperty("_id");
        String alertname = newAlertNode.getProperty("_name");
        String type = newAlertNode.getProperty("_class");
        // ID and RID both take the SiteScope _id of the new alert.
        newAlertNode.setID(alertid);
        newAlertNode.setRID(alertid);
        newAlertNode.setName(alertname);
        newAlertNode.setType(type);
        // The node returned by add is used from here on, since add may hand back a different
        // instance than the one passed in.
        newAlertNode = destNode.add(newAlertNode);
        mapTreeProps(newAlertNode, variants);

        // The reply replaces argument 0 with the destination subtree so downstream stages see the
        // new alert under it.
        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);

        // Log operation final results
        if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copied alert SUCCESSFULLY!");

    }

    void handleAlertInterSSCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
        Map newObjectLookup = (Map) msgArgs.get(2);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);

        // Create a SiteScope source tree node and target tree node
        // This code assumes the client is writing the message correctly and is only
        // using the tree structure as a variable-length list of arguments.
        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        // Add the source objects to SiteScope under the destination node.
        addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, newObjectLookup);

        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

    void handleReportCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);
        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);
        String destGrp = destNode.getProperty("group");
        String destMon = destNode.getProperty("monitor");

        String srcType = srcNode.getType();
        Map srcEsProps = srcNode.getProperties();
        Map srcSsProps = SSObjectUtils.mapToSSProperties(variants, srcType, srcEsProps);
        // context and target are "group monitor", or only the group when destMon is empty, e.g.
        // "G1 M7" or "G1". destMon must not be null.
        srcSsProps.put("context", destGrp + (destMon.length() > 0 ? " " : "") + destMon);
        // The source report's target list and id are dropped so SiteScope creates a new report
        // linked only to the destination.
        srcSsProps.remove("_targetList");
        srcSsProps.remove("id");
        String targets[] = {destGrp + (destMon.length() > 0 ? " " : "") + destMon};

        // Do the actual report add to SiteScope create+link.
        SSMRtn rtn = sManager.reportAdd(srcType, targets, srcSsProps);

        if (rtn.isError()) {
            // Map SiteScope failure to a message object level
            SSObjectUtils.mapSSErrorToMesgObj("report", "copy", null, rtn, mesg);
            // Log operation final results
            if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copy report failed!");

            return;
        }

        // Only when not running inside SiteScope is a tree node built for the new report and added
        // under the destination. Either way, argument 0 becomes the destination node.
        if (!ConfigManager.getInstance().isSiteScope()) {
            // Provide a successful reply.
            HashMap destSsProps = (HashMap) rtn.getValue();
            TreeNode newReport = SSObjectUtils.constructReportNode(variants, destSsProps);
            UserTokenWrapper userToken = (UserTokenWrapper) sstreenode.getProperties().get("com.pelletra.tree.UserTokenWrapper");
            newReport.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

            newReport = destNode.add(newReport);
            mapTreeProps(newReport, variants);
        }
        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);


        // Log operation final results
        if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copied alert SUCCESSFULLY!");

    }

    void handleReportInterSSCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
        Map newObjectLookup = (Map) msgArgs.get(2);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);

        // Create a SiteScope source tree node and target tree node
        // This code assumes the client is writing the message correctly and is only
        // using the tree structure as a variable-length list of arguments.
        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        // Add the source objects to SiteScope under the destination node.
        addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, newObjectLookup);

        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

    void handleBulkAdd(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode parentNode = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
        assert parentNode != null;

        // Variants are read from the node's SYSTEM_VARIANTS property, not from VariantsManager as
        // in the copy handlers.
        Set variants = (Set) parentNode.getProperties().get("SYSTEM_VARIANTS");

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(parentNode));

        // bulkAddHelper fills these two maps: each old ID maps to the old ID it depends on, and
        // each old ID maps to its new node. fixTemplateDependsOn then joins them.
        Map idToDependsOn = new HashMap();
        Map idToNewObj = new HashMap();
        // Add each object of the tree to SiteScope.
        bulkAddHelper(sManager, variants, parentNode, resultsList, idToDependsOn, idToNewObj);
        // failed is ok for this operation
        fixTemplateDependsOn(sManager, variants, idToDependsOn, idToNewObj, resultsList);

        // The same argument list is returned. The tree inside it has been changed in place by the
        // helpers.
        mesg.setPayload(msgArgs);
    }

    /**
     * Sets the depends-on property of the newly added objects to the new objects they depend on.
     *
     * @param ssmanager     manager of the target SiteScope
     * @param variants      system variants
     * @param idToDependsOn map of object id to the id of the object it depends on
     * @param idToNewObj    map of object id to its new node
     * @param resultsList   collects failures
     */
    private void fixTemplateDependsOn(ISiteScopeManager ssmanager, Set variants, Map idToDependsOn, Map idToNewObj, MultiOperationResults resultsList) {
        // go through all the nodes and fix up dependsOn tree.
        Iterator it = idToDependsOn.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            String id = (String) me.getKey();
            String dependsOnId = (String) me.getValue();
            // Both keys are the IDs from before the add, so this lookup only finds objects that
            // bulkAddHelper recorded in idToNewObj.
            TreeNode nodeToUpdate = (TreeNode) idToNewObj.get(id);
            TreeNode dependsOnNode = (TreeNode) idToNewObj.get(dependsOnId);

            // Entries whose depended-on object was not created in this run are skipped without
            // recording a failure. The depends-on setting stays whatever SiteScope gave the new
            // object.
            if (dependsOnNode == null) {
                // the object depended on was not added; skip it, this is best effort
                continue;
            }

            // remap ES object -> SS object
            try {
                String nodetype = nodeToUpdate.getType();
                // SiteScope addresses a dependency as the parent group ID, a space, then the
                // object ID, e.g. "G1 M7". The parent is read from the new tree node, so it must
                // already be attached under its group.
                String dependsOn = dependsOnNode.getParent().getID() + " " + dependsOnNode.getID();
                Map propMap = new HashMap();
                propMap.put("_dependsOn", dependsOn);

                // update the object instance in SiteScope
                TreeNode newItem = null;
                // Save variant values
                Map oldProps = nodeToUpdate.getProperties();
                // These three values are not SiteScope properties, so mapToESProperties would drop
                // them. They are saved before setProperties replaces the whole map and restored
                // afterwards.
                Object categoryValues = oldProps.get("objcategory");
                Object customerId = oldProps.get("customerid");
                Object objectDependencyTree = oldProps.get("objectDependencyTree");
                SSMRtn rtn = null;
                // Groups and health objects are updated by their own ID. Every other type is
                // treated as a monitor and also needs its parent group ID.
                if (nodetype.equals("SSGroup") || nodetype.equals("SSHealth")) {
                    String gid = nodeToUpdate.getID();
                    rtn = ssmanager.groupUpdate(gid, propMap);
                    // Create the TreeNode we add to the downstream
                    newItem = SSObjectUtils.constructGroupNode((HashMap) rtn.getValue());
                } else {
                    String monId = nodeToUpdate.getID();
                    String gid = nodeToUpdate.getParent().getID();
                    rtn = ssmanager.monitorUpdate(monId, gid, propMap);
                    // Create the TreeNode we add to the downstream
                    newItem = SSObjectUtils.constructMonitorNode(variants,
                            gid, (HashMap) rtn.getValue());
                }

                // rtn is not checked before getValue. A failed update therefore reaches the catch
                // block through a cast or null error and is logged there as a per-node failure.
                Map newprops = newItem.getProperties();
                Map newESprops = SSObjectUtils.mapToESProperties(variants, nodetype, newprops);
                // Re-Add variant values
                if (categoryValues != null)
                    newESprops.put("objcategory", categoryValues);
                if (customerId != null)
                    newESprops.put("customerid", customerId);
                if (objectDependencyTree != null)
                    newESprops.put("objectDependencyTree", objectDependencyTree);
                // Copy SiteScope populated parameters into ES tree
                nodeToUpdate.setProperties(newESprops);
                // The node takes the ID, RID and name that SiteScope returned, so later lookups by
                // the old ID on this node no longer match.
                nodeToUpdate.setID(newItem.getID());
                nodeToUpdate.setRID(newItem.getRID());
                nodeToUpdate.setName(newItem.getName());
            }

            catch (Exception ex) {
                // A failure here is recorded for this node only, and the loop moves on to the
                // remaining entries.
                resultsList.addFailure(nodeToUpdate.getName(), "Failed to set depends on property for \"" + nodeToUpdate.getName() + "\" successfully");
                msLogger.error(ex.getMessage());
            }


        }
    }
}

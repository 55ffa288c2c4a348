package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSMError;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.subsystems.sitescope.ImportDependencyFixer;
import com.pelletra.tree.TreeNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.SinkIF;

public class SiteScopeInterfaceStage implements EventHandlerIF {
    private static SinkIF ESStageSink = null;
    private static boolean singleControllerMode = true;
    String myStageName = "sitescope_interface";
    RouteManager routeManager = RouteManager.getInstance();

    /**
     * map of SiteScope version to the import preferences import info for that version
     */
    private Map mSisVersionToImportPreferencesImportInfoMap = new HashMap(2);

    private SSMRtn syncGroups(StatusUpdateHelper statusMesg, 
                              ISiteScopeManager sManager, 
                              TreeNode groupNode,
                              Vector deleteThese,
                              Vector importThese) {
        String parentID = null;
        if (groupNode.getType().equals("SSSiteScope")) {
            parentID = "";
        } else if (groupNode.getType().equals("SSGroup")) {
            parentID = groupNode.getRID();
        } else if (groupNode.getType().equals("SSHealth")) {
            parentID = "__Health__";
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "syncGroups() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"Sync'ing group " + parentID);
        }
        SSMRtn rtn = sManager.groupsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector groups = (Vector) rtn.getValue();
        Vector hasSubGroups = new Vector();
        Set visitedGroups = new HashSet();
        if (groups != null && groups.size() > 0) {

            Vector newGroups = new Vector();
            for (int i=0;i<groups.size();i++) {
                HashMap groupParams = (HashMap) groups.elementAt(i);
                String name = (String) groupParams.get("_name");
                String id = (String) groupParams.get("_id");

                TreeNode curGroupNode = groupNode.findChildNodeByRID("SSGroup", id);
                if (curGroupNode == null) {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find group " + name + " for id " + id
                                + " in sync tree");
                    }
                    // no group node with this id exists, queue it for import
                    // underneath this one
                    newGroups.add(groupParams);
                } else {
                    if (groupParams.get("hasDependencies") 
                    	!= null) {
                    	curGroupNode.setDependencies(true);
                        // The flag is applied to the node and then dropped, so setProperties below
                        // never stores it as an ordinary property.
                        groupParams.remove("hasDependencies");
                    }
                    if (groupParams.get("hasSubGroupDependencies") != null) {
                        // Recursion is deferred until the unvisited groups below have been
                        // deleted, so the recursive calls only see groups that are still current.
                        hasSubGroups.add(curGroupNode);
                        // Only groups flagged this way are searched again for subgroups; groups
                        // without the flag keep their existing children untouched.
                        groupParams.remove("hasSubGroupDependencies");
                    }
                    curGroupNode.setName(name);

                    curGroupNode.setProperties(groupParams);
                    visitedGroups.add(id);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed group " + name);
                    }

                }
            }
            if (newGroups.size() > 0) {
                // New groups are collected under a detached holder node that names groupNode as
                // their parent, one holder per parent, and the holder is queued for import rather
                // than attached now.
                TreeNode newParentNode = new TreeNode(groupNode, false, false);
                for (int j=0;j<newGroups.size();j++) {
                    HashMap groupParams = (HashMap) newGroups.elementAt(j);
                    TreeNode newGroup = SSObjectUtils.constructGroupNode(groupParams);
                    newParentNode.addWithoutClone(newGroup);
                }
                importThese.add(newParentNode);
            }

        }
        //go through the children of this node and delete any groups we did not visit
        for (int j=groupNode.getChildrenCount();j>0;j--) {
                int idx = j-1;  //need to backup by one since count is length but the max index is one less than length
                TreeNode curGroupNode = groupNode.getIthChild(idx);
                if (curGroupNode.getType().equals("SSGroup")) {
                    String id = curGroupNode.getRID();
                    if (!visitedGroups.contains(id)) {
                        //this group is no longer there, lets get rid of it!
                        deleteThese.add(curGroupNode);
                        groupNode.deleteChild(idx);
                    }
                }
        }
        //go through and follow the hasSubGroup dependencies
        for (int j=0;j<hasSubGroups.size();j++) {
            TreeNode curGroupNode = (TreeNode) hasSubGroups.elementAt(j);
            rtn = syncGroups(statusMesg,sManager,curGroupNode, deleteThese,importThese);
            if (rtn.isError()) return rtn;
        }
        return rtn;
    }

    private SSMRtn syncMonitors(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode groupNode, Vector deleteThese, Vector importThese) {
        String parentID = null;
        if (groupNode.getType().equals("SSGroup")) {
            parentID = groupNode.getRID();
        } else if (groupNode.getType().equals("SSHealth")) {
            parentID = "__Health__";
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "syncMonitors() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"syncing monitors in group " + parentID);
        }
        SSMRtn rtn = sManager.monitorsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector monitors = (Vector)rtn.getValue();
        Set visitedMonitors = new HashSet();
        if (monitors != null && monitors.size() > 0) {
            Vector newMonitors = new Vector();
            for (int i=0;i<monitors.size();i++) {
                HashMap monitorParams = (HashMap) monitors.elementAt(i);
                String name = (String)monitorParams.get("_name");
                String id = (String)monitorParams.get("_id");
                String type = (String)monitorParams.get("_class");
                TreeNode curMonitorNode = groupNode.findChildNodeByRID(type, id);
                if (curMonitorNode == null) {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find monitor " + name + " for id " + id + " in sync tree");
                    }
                    newMonitors.add(monitorParams);
                } else {
                    if (monitorParams.get("hasDependencies") != null) {
                        curMonitorNode.setDependencies(true);
                        monitorParams.remove("hasDependencies");
                    }
                    // keep the existing category, the fetched properties would otherwise overwrite it
                    Object oldCats = curMonitorNode.getProperties().get("objcategory");
                    if (oldCats != null) {
                        monitorParams.put("objcategory", oldCats);
                    }
                    //use composite of parent id and monitor id for the monitor ID
                    monitorParams.put("_id",parentID + " " + id);
                    curMonitorNode.setName(name);
                    curMonitorNode.setProperties(monitorParams);
                    visitedMonitors.add(id);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed monitor " + name);
                    }
                }
            }
            if (newMonitors.size() > 0) {
                // As with groups, new monitors are wrapped in one holder node pointing at
                // groupNode and queued for import instead of added to the tree.
                TreeNode newParentNode = new TreeNode(groupNode, false, false);
                for (int j=0;j<newMonitors.size();j++) {
                    HashMap monitorParams = (HashMap) newMonitors.elementAt(j);
                    TreeNode newMonitor = SSObjectUtils.constructMonitorNode(variants,parentID, monitorParams);
                    newParentNode.addWithoutClone(newMonitor);
                }
                importThese.add(newParentNode);
            }
        }
        //go through the children of this node and delete any monitors we did not visit
        for (int j=groupNode.getChildrenCount();j>0;j--) {
                int idx = j-1;  //need to backup by one since count is length but the max index is one less than length
                TreeNode curMonitorNode = groupNode.getIthChild(idx);
                if (SSObjectUtils.isSiteScopeMonitor(curMonitorNode.getType())) {
                    String id = curMonitorNode.getRID();
                    if (!visitedMonitors.contains(id)) {
                        //this monitor is no longer there, lets get rid of it!
                        deleteThese.add(curMonitorNode);
                        groupNode.deleteChild(idx);
                    }
                }
        }
        //go through all children of this node that are of type SSGroup and do a syncMonitors() on them
        for (int i=0;i<groupNode.getChildrenCount();i++) {
            TreeNode node = groupNode.getIthChild(i);
            if (node.getType().equals("SSGroup")) {
                rtn = syncMonitors(statusMesg,sManager,variants,node,deleteThese, importThese);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }

    //a mapping of groups and monitors is built to find the right context for an imported alert
    private SSMRtn syncAlertsController(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode parentNode, Vector importThese, Vector deleteThese, Vector addThese) {
        // Maps every alert already in the tree, keyed by id, so alerts anywhere in the subtree can
        // be matched whichever node they are fetched from.
        Map existingAlerts = ImportDependencyFixer.buildAlertMap(parentNode);
        Collection visitedAlerts = new ArrayList();

        // Group and monitor nodes keyed by id; this is how an alert's UI context is resolved to a
        // node.
        Map allGroupsMonitors = ImportDependencyFixer.buildSSGroupMonitorMap(parentNode);

        Vector newAlerts = new Vector();
        SSMRtn rtn = syncAlerts(statusMesg, sManager,variants,parentNode,existingAlerts,visitedAlerts,allGroupsMonitors,newAlerts);
        if (rtn.isError()) return rtn;

        //find the existing alerts that were not visited and delete them
        Set keys = existingAlerts.keySet();
        Iterator itor = keys.iterator();
        while (itor.hasNext()) {
            String alertID = (String) itor.next();
            TreeNode alert = (TreeNode) existingAlerts.get(alertID);
            String id = alert.getRID();
            if (!visitedAlerts.contains(id)) {
                deleteThese.add(alert);
                TreeNode parent = alert.getParent();
                parent.deleteChild(alert);
            }
        }

        //look into the import list and add any groups and monitors so we know where to add our new alerts
        Map miniImportedGroupsMonitors = ImportDependencyFixer.buildMiniImportMap(importThese);
        // Added after the delete pass so that context lookups can also resolve groups and monitors
        // that exist only in the import list.
        allGroupsMonitors.putAll(miniImportedGroupsMonitors);

        //now for the newly found alerts, we have to find where to add them to the tree
        Iterator itor1 = newAlerts.iterator();
        while (itor1.hasNext()) {
            TreeNode alertParent = (TreeNode) itor1.next();
            // Each entry from syncAlerts is a holder with exactly one alert child, so index 0 is
            // that alert.
            TreeNode alert = (TreeNode) alertParent.getIthChild(0);
            String UIContext = (String) alert.getProperty("_UIContext");
            // When the alert's context equals the holder's _id, the holder already points at the
            // right parent. Otherwise it is re-wrapped under the context node, or kept as found
            // when the context cannot be resolved.
            if (!UIContext.equals(alertParent.getProperty("_id"))) { //if the parent equal context then move on
                TreeNode alertContextNode = (TreeNode) allGroupsMonitors.get(UIContext);
                if (alertContextNode != null) {
                    TreeNode newParent = new TreeNode(alertContextNode,false,false);
                    newParent.addWithoutClone(alert);
                    addThese.add(newParent);
                } else {
                    //if we can't figure out where this alert should go, just add it to the place where we found it
                    addThese.add(alertParent);
                }
            }else {
                addThese.add(alertParent);
            }
        }

        Map miniImportedAlerts = ImportDependencyFixer.buildMiniImportAlertMap(importThese);
        Set importedAlerts = miniImportedAlerts.keySet();
        // need to check the alerts in the import list to see if they need to be moved to new parents
        Iterator itor2 = importedAlerts.iterator();
        while (itor2.hasNext()) {
            String alertID = (String) itor2.next();
            TreeNode alert = (TreeNode) miniImportedAlerts.get(alertID);
            // This reads "UIContext" while the new alerts above read "_UIContext"; a missing value
            // gives null, and the lookup then finds no node and the alert stays where it is.
            String UIContext = (String) alert.getProperty("UIContext");
            TreeNode currentParent = alert.getParent();
            if (!currentParent.getProperty("_id").equals(UIContext)) { //if the parent equal context then move on
                TreeNode alertContextNode = (TreeNode) allGroupsMonitors.get(UIContext);
                if (alertContextNode != null) {
                    TreeNode newParent = new TreeNode(alertContextNode,false,false);
                    newParent.addWithoutClone(alert);
                    addThese.add(newParent);
                    // The alert is detached from its import-list parent only after it has been
                    // given a new holder, and only when a context node was found.
                    currentParent.deleteChild(alert);
                }

            }
        }

        return rtn;

    }

    private SSMRtn syncAlerts(StatusUpdateHelper statusMesg, ISiteScopeManager sManager,Set variants, TreeNode parentNode, Map alertLookup, Collection visitedAlerts, Map groupMonitorLookup, Vector addThese) {
        String parentID = parentNode.getRID();
        SSMRtn rtn = new SSMRtn(getClass().getName());
        if (statusMesg != null && (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSHealth")|| parentNode.getType().equals("SSSiteScope"))) {
            statusMesg.sendPercentCompleteMessage(1,"Sync'ing alerts in group " + parentID);
        }
        // Groups and monitors are queried only when flagged with dependencies; SiteScope and
        // Health roots are always queried. Other types keep the fresh rtn, whose value is
        // presumably not a Vector of alerts, so no alerts are processed.
        if (parentNode.getType().equals("SSGroup")) {
            if (parentNode.hasDependencies()) {
                rtn = sManager.alertsGetForGroup(parentID);
            }
        } else if (parentNode.getType().equals("SSSiteScope")) {
        	rtn = sManager.alertsGetForGroup("");
        } else if (parentNode.getType().equals("SSHealth")) {
            rtn = sManager.alertsGetForGroup(parentID);
        } else if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
            if (parentNode.hasDependencies()) {
                TreeNode group = (TreeNode) parentNode.getParent();
                String groupID = group.getRID();

                rtn = sManager.alertsGetForMonitor(groupID,parentID);
            }
        } 
        if (rtn.isError()) return rtn;

        Vector alerts = (Vector) rtn.getValue();
        if (alerts != null && alerts.size() > 0) {
            Vector newAlerts   = new Vector();
            for (int i=0;i<alerts.size();i++) {
                HashMap alertParams = (HashMap)alerts.elementAt(i);
                String name = (String) alertParams.get("_name");
                String id = (String) alertParams.get("_id");
                // The match is on the alert id alone, regardless of where the alert sits in the
                // tree; matched ids are recorded so the controller can delete the unmatched ones.
                if (alertLookup.containsKey(id)) {
                    visitedAlerts.add(id);
                    TreeNode curAlertNode = (TreeNode) alertLookup.get(id);
                    curAlertNode.setName(name);
                    curAlertNode.setProperties(alertParams);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed alert " + name);
                    }
                    
                } else {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find alert " + name + " for id " + id);
                    }
                    newAlerts.add(alertParams);
                    
                }
            }
            if (newAlerts.size() > 0) {
                // have to loop these since they may have different parents
                for (int j=0;j<newAlerts.size();j++) {
                    HashMap alertParams = (HashMap) newAlerts.elementAt(j);
                    TreeNode newAlert = SSObjectUtils.constructAlertNode(variants, alertParams);
                    String UIContext = (String) newAlert.getProperty("_UIContext");        
                    TreeNode newParentNode = null;            	   
                    // A new alert goes under the node named by its UI context when known,
                    // otherwise under the node it was fetched from; each gets its own holder
                    // because parents can differ.
                    TreeNode alertContext = (TreeNode) groupMonitorLookup.get(UIContext);
                    if (alertContext != null) {
                        newParentNode = new TreeNode(alertContext,false,false);
                    } else {
                        newParentNode = new TreeNode(parentNode,false,false);
                    }
                    newParentNode.addWithoutClone(newAlert);
                    addThese.add(newParentNode);
                }                            
            }
        }
        //go through all children of this node that are of type SSGroup, SSHealth or SSMonitor and do a syncAlerts() on them
        for (int i=0;i<parentNode.getChildrenCount();i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup") ||
                    node.getType().equals("SSHealth") ||
                    SSObjectUtils.isSiteScopeMonitor(node.getType()) ) {
                rtn = syncAlerts(statusMesg,sManager,variants,node, alertLookup, visitedAlerts,groupMonitorLookup,addThese);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;

    }

    void handleImport(MessageObject mesg) throws Exception {

        TreeNode subtree = (TreeNode) mesg.getPayload();

        StatusUpdateHelper statusMesg =
        	new StatusUpdateHelper(
				mesg.getMsgId(),
				routeManager.getRoute(73),
				"sitescope_interface",
				ESStageSink);
        
        // The actual import is delegated; the version-to-preferences map is handed over and kept
        // across calls, so whatever the handler stores in it survives to later imports.
        SiteScopeOperationsHandler handler = SiteScopeOperationsHandlerFactory.getHandler( subtree, statusMesg, singleControllerMode );
        handler.handleImport( mesg, mSisVersionToImportPreferencesImportInfoMap );
    }

    private SSMRtn getGroups(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, TreeNode parentNode) {
        String parentID = null;
        if (parentNode.getType().equals("SSSiteScope")) {
            parentID = "";
        } else if (parentNode.getType().equals("SSGroup")) {
            // Uses the _id property here, while syncGroups uses getRID(); the same group must give
            // the same value from both for lookups to agree.
            parentID = parentNode.getProperty("_id");
        } else if (parentNode.getType().equals("SSHealth")) {
            parentID = "__Health__";
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "getGroups() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"Importing group " + parentID);
        }
        SSMRtn rtn = sManager.groupsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector groups = (Vector) rtn.getValue();
        // Unlike syncGroups there is no null check on groups, so a null value from groupsGet would
        // throw here.
        for (int i=0;i<groups.size();i++) {
            HashMap groupParams = (HashMap) groups.elementAt(i);
            TreeNode newGroup = SSObjectUtils.constructGroupNode(groupParams);
            String name = (String) groupParams.get("_name");
            boolean hasSubGroupDependencies = false;
            if (groupParams.get("hasSubGroupDependencies") != null) {
                hasSubGroupDependencies = true;
                groupParams.remove("hasSubGroupDependencies");
            }
            if (msLogger.isInfoEnabled()) {
                msLogger.info("imported group " + name);
            }
            // The node returned by add is the one kept, and recursion continues on it, not on the
            // node that was constructed.
            newGroup = parentNode.add(newGroup);
            // Subgroups are fetched only when the server flags them, which avoids one groupsGet
            // per leaf group.
            if (hasSubGroupDependencies) {
                rtn = getGroups(statusMesg, sManager, newGroup);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }

    private SSMRtn getMonitors(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode parentNode) {
        String parentID = null;
        // Only groups are accepted, so monitor import cannot start at the SiteScope root; callers
        // must start from a group.
        if (parentNode.getType().equals("SSGroup")) {
            parentID = parentNode.getRID();
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "getMonitors() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"Importing monitors in group " + parentID);
        }
        SSMRtn rtn = sManager.monitorsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector monitors = (Vector)rtn.getValue();
        for (int i=0;i<monitors.size();i++) {
            HashMap monitorParams = (HashMap) monitors.elementAt(i);
            TreeNode newMonitor = SSObjectUtils.constructMonitorNode(variants,parentID,monitorParams);
            if (msLogger.isInfoEnabled()) {
                msLogger.info("imported monitor " + newMonitor.getName());
            }
            parentNode.add(newMonitor);
        }
        //go through all children of this node that are of type SSGroup and do a getMonitors() on them
        for (int i=0;i<parentNode.getChildrenCount();i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup")) {
                rtn = getMonitors(statusMesg,sManager,variants,node);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }


    private SSMRtn getAlerts(StatusUpdateHelper statusMesg, ISiteScopeManager sManager,Set variants, TreeNode parentNode) {
        String parentID = parentNode.getRID();
        SSMRtn rtn = new SSMRtn(getClass().getName());
        if (statusMesg != null && (parentNode.getType().equals("SSGroup")|| parentNode.getType().equals("SSSiteScope"))) {
            statusMesg.sendPercentCompleteMessage(1,"Importing alerts in group " + parentID);
        }
        // Alerts are fetched only for flagged groups and monitors, and always for the root. Health
        // nodes and other types fall through with the empty rtn, and the null check below covers
        // that case.
        if (parentNode.getType().equals("SSGroup")) {
            if (parentNode.hasDependencies()) {
                rtn = sManager.alertsGetForGroup(parentID);
            }
        } else if (parentNode.getType().equals("SSSiteScope")) {
				rtn = sManager.alertsGetForGroup("");
        } else if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
            if (parentNode.hasDependencies()) {
                TreeNode group = (TreeNode) parentNode.getParent();
                String groupID = group.getRID();

                rtn = sManager.alertsGetForMonitor(groupID,parentID);
            }
        }
        if (rtn.isError()) return rtn;
        Vector alerts = (Vector) rtn.getValue();
        if (alerts != null) {
            for (int i=0;i<alerts.size();i++) {
                HashMap alertParams = (HashMap)alerts.elementAt(i);
                TreeNode newAlert = SSObjectUtils.constructAlertNode(variants,alertParams);
                if (msLogger.isInfoEnabled()) {
                    msLogger.info("imported alert " + newAlert.getName());
                }
                parentNode.add(newAlert);
            }
        }
        //go through all children of this node that are of type SSGroup or SSMonitor and do a getAlerts() on them
        for (int i=0;i<parentNode.getChildrenCount();i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup") || SSObjectUtils.isSiteScopeMonitor(node.getType())) {
                rtn = getAlerts(statusMesg,sManager,variants,node);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }

}

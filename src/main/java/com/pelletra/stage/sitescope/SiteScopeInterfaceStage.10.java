package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.subsystems.sitescope.ImportDependencyFixer;
import com.pelletra.subsystems.sitescope.SSReport;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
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
    // Single controller mode is on by default
    private static boolean singleControllerMode = true;
    String myStageName = "sitescope_interface";
    RouteManager routeManager = RouteManager.getInstance();
    private Map mSisVersionToImportPreferencesImportInfoMap = new HashMap(2);

    void handleGetPortMonitorList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a list of ports for the port monitor from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.getPortMonitorList();
        if (rtn.isOkay()) {
            Vector disks = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": port list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(disks);
        } else {
            // error
            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetMonitorDependsOnList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        String groupid = (String) params.get("groupid");
        String monitorid = (String) params.get("monitorid");
        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a DependsOn list from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);

        SSMRtn rtn = null;
        // An empty group id or monitor id selects the server-wide list; both must be non-empty for
        // the per-instance query. A missing key gives null here and fails on length().
        if ((groupid.length() == 0) || (monitorid.length() == 0))
        //get a full list of all ginstances in the SiteScope server
        {
            rtn = sManager.getMonitorDependsOnList();
        } else {
            //get a list of all monitors that a Monitor instance may aquire a DependsOn from
            rtn = sManager.getMonitorInstanceDependsOnList(groupid, monitorid);
        }

        if (rtn.isOkay()) {
            Vector dependsList = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": Depends On list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(dependsList);
        } else {

            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetGroupDependsOnList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        String groupid = (String) params.get("groupid");

        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a DependsOn list from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);

        SSMRtn rtn = null;
        // An empty group id selects the server-wide list instead of the per-group one.
        if ((groupid.length() == 0))
        //get a full list of all ginstances in the SiteScope server
        {
            rtn = sManager.getGroupDependsOnList();
        } else {
            //get a list of all entries that a Group instance may aquire a DependsOn from
            rtn = sManager.getGroupInstanceDependsOnList(groupid);
        }

        if (rtn.isOkay()) {
            Vector dependsList = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": Depends On list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(dependsList);
        } else {

            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetScheduleList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a schedules list from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.getScheduleList();
        if (rtn.isOkay()) {
            Vector scheduleList = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": Schedules list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(scheduleList);
        } else {
            // error
            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetSiteScopeInfo(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.getSiteScopeInfo();
        if (rtn.isError()) {
            mesg.setError(rtn.getDetailMsg());
            msLogger.error(rtn.formatErrorMesg());
            return;
        }
        HashMap hm = (HashMap) rtn.getValue();
        // Server details are written back into the request map itself, so the caller reads the
        // results from its own payload; a null value map leaves the payload unchanged without an
        // error.
        if (hm != null) {
            params.put("ssPlatform", hm.get("platform"));
            params.put("ssOsType", hm.get("osType"));
            params.put("ssOsVersion", hm.get("osVersion"));
            params.put("ssVersion", hm.get("ssVersion"));
            params.put("ssBuildTime", hm.get("ssBuildTime"));
            params.put("ssBuildNumber", hm.get("ssBuildNumber"));
            params.put("ssBuildDate", hm.get("ssBuildDate"));
            params.put("ssLegacyPort", hm.get("ssLegacyPort"));
            params.put("ssLegacySsl", hm.get("ssLegacySsl"));
            params.put("host", props.getHostname());
            params.put("port", props.getPort());
            // An SSL connection is recorded as "on" and a plain one as an empty string.
            params.put("ssl", (props.getUseSSL()) ? "on" : "");
        }
    }

    void handleHasSolutionLicense(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        String solutionType = (String) params.get("solutionType");

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(params));
        SSMRtn rtn = sManager.hasSolutionLicense(solutionType);
        if (rtn.isError()) {
            mesg.setError(rtn.getDetailMsg());
            msLogger.error(rtn.formatErrorMesg());
            return;
        }
        // The answer is added to the request map, and that same map is sent back as the payload.
        Boolean hasSolutionLicense = (Boolean) rtn.getValue();
        params.put("hasSolutionLicense", hasSolutionLicense);
        mesg.setPayload(params);
    }

    void handleControlSiteScope(MessageObject mesg) throws Exception {
        String prevstage = mesg.getPrevStage();
        // Only the enterprise services stage may send this message; anything else is answered with
        // an error.
        if (prevstage.equals("enterprise_services")) {
            // The payload holds the control mode, the user token and the SiteScope node.
            Vector params = (Vector) mesg.getPayload();
            Boolean mode = (Boolean) params.elementAt(0);
            // The user token is used to delete a newly created Topaz profile when the server is released.
            UserTokenWrapper userToken = (UserTokenWrapper) params.elementAt(1);
            TreeNode ssNode = (TreeNode) params.elementAt(2);
            assert (ssNode != null);
            assert (ssNode.getType().equals("SSSiteScope"));
            SSConnectionProperties props = new SSConnectionProperties(ssNode);

            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": controlling SiteScope servername: " + " Host: " + props.getHostname() + ":" + props.getPort());
            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = null;
            // True takes control of the server; false detaches it after undoing any Topaz
            // registration and profile that are marked "new" on the node.
            if (mode) {
                // Control the sitescope server
                rtn = sManager.controlSiteScope();
            } else {
                // Sitescope Server is being detached.

                String profileState = ssNode.getProperty("topazProfileState");
                String associationState = ssNode.getProperty("topazAssociationState");
                // The association is reset before the profile is removed and before the server is
                // released, so a failed profile removal throws after the reset has already
                // happened and the release is skipped.
                if ((associationState != null) && (associationState.equals("new"))) {
                    // If Sitescope was registered with topaz then it must be unregistered
                    sManager.siteScopeResetTopazProfile();
                }
                if ((profileState != null) && (profileState.equals("new"))) {
                    // If Sitescope Topaz profile was newly created then it must be deleted
                    TACClientsContext context = (TACClientsContext) userToken.getUserToken();
                    SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(context);
                    String profileName = ssNode.getProperty("profileName");
                    try {
                        siteScopeProfile.removeProfile(profileName);
                    } catch (Exception e) {
                        msLogger.error("Failed deleting profile", e);
                        // The failure is rethrown rather than set on the message, so the server is
                        // not released while its new profile still exists.
                        throw new RemoteRepositoryException("Error in delete, couldn't remove profile from Topaz: " + e.getMessage());
                    }
                }

                rtn = sManager.releaseSiteScope();
            }
            if (rtn.isError()) {
                mesg.setError(rtn.formatErrorMesg());
            }
        } else {
            mesg.setError(myStageName + ": Received " + mesg.getOperationName() +
                    " message from wrong stage " + prevstage);
            msLogger.error("ERROR:" + myStageName + " : " + mesg.getErrorMsg());
        }

    }

    void handleReleaseSiteScope(MessageObject mesg) throws Exception {
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services") ||
                prevstage.equals("sitescope_listener")) {
            // release control of the SiteScope server
            TreeNode ssNode = (TreeNode) mesg.getPayload();
            assert (ssNode != null);
            assert (ssNode.getType().equals("SSSiteScope"));
            SSConnectionProperties props = new SSConnectionProperties(ssNode);
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": releasing control of SiteScope servername: " +
                        " Host: " + props.getHostname() + ":" + props.getPort());
            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.releaseSiteScope();
            if (rtn.isError()) {
                mesg.setError(rtn.formatErrorMesg());
            }

            // The attached state is cleared even when the release call failed, so the tree shows
            // the server as detached either way.
            ssNode.setProperty("attachedState", null);
        } else {
            mesg.setError(myStageName + ": Received " + mesg.getOperationName() +
                    " message from wrong stage " + prevstage);
            msLogger.error("ERROR:" + myStageName + " : " + mesg.getErrorMsg());
        }
    }

    void handleGetSiteScopeControllerMode(MessageObject mesg) {
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services")) {
            // The reply is the string "on" or "off", read from the static flag shared by all
            // instances of this stage.
            if (singleControllerMode) {
                mesg.setPayload("on");
            } else {
                mesg.setPayload("off");
            }
        } else {
            mesg.setError(myStageName + ": Received " + mesg.getOperationName() +
                    " message from wrong stage " + prevstage);
            msLogger.error(mesg.getErrorMsg());
        }
    }

    void handleSynchForEmptyNode(MessageObject msg) {
        try {
            TreeNode node = (TreeNode) msg.getPayload();
            // Progress for this operation is sent to the static ES stage sink along the route
            // numbered 73.
            StatusUpdateHelper statusMesg = new StatusUpdateHelper(msg.getMsgId(),
                    routeManager.getRoute(73),
                    "sitescope_interface", ESStageSink);
            SiteScopeOperationsHandler handler = SiteScopeOperationsHandlerFactory.getHandler(node, statusMesg, singleControllerMode);
            handler.handleSynchForEmptyNode(msg, mSisVersionToImportPreferencesImportInfoMap);
        } catch (Exception ex) {
            // An error already set by the handler is kept; the exception message is used only when
            // none was recorded.
            if (!msg.isError()) {
                msg.setError(ex.getMessage());
            }
        }
    }

    /**
     * This method dives into the SiteScope server given by the
     * sManager instance and pulls out the reports.  The in-memory
     * database reports are then compared to the reports returned
     * by the API.  Differences are reflected on the TreeNode
     * tree.
     *
     * @param parentNode This is the SSGroup, SSHealth or SSMonitor
     *                   to sync the reports on.
     */
    private SSMRtn syncReports(StatusUpdateHelper statusMesg,
                               ISiteScopeManager sManager,
                               Set variants,
                               TreeNode parentNode,
                               Vector deleteThese,
                               Vector addThese,
                               Vector importThese) {

        String parentID = parentNode.getRID();

        SSMRtn rtn = new SSMRtn(this.getClass().getName());
        // Progress is reported only for container nodes, not for each monitor, and only when a
        // status helper is supplied.
        if (statusMesg != null)
            if (parentNode.getType().equals("SSGroup") ||
                    parentNode.getType().equals("SSHealth") ||
                    parentNode.getType().equals("SSSiteScope")) {
                statusMesg.sendPercentCompleteMessage(1,
                        "Sync'ing reports in group " + parentID);
            }

        // Collect the reports of this node and its descendants
        Map reports = new HashMap();
        // The map is filled recursively, so one failing group or monitor call aborts the whole
        // sync before any tree changes are made.
        rtn = getReportsForGroup(sManager, parentNode, reports);
        if (rtn.isError()) {
            return rtn;
        }

        Set visitedReports = new HashSet();
        //Generate a report mapping and monitor mapping by instance ID
        Map nodeMap = ImportDependencyFixer.buildSSGroupMonitorMap(parentNode);
        Map existingReports = ImportDependencyFixer.buildReportMap(parentNode);

        if ((reports != null) && (reports.size() > 0)) {
            HashMap newReports = new HashMap();
            Iterator it = reports.values().iterator();
            while (it.hasNext()) {
                HashMap reportParams = (HashMap) it.next();
                String uniqueID = (String) reportParams.get("id");
                String name = (String) reportParams.get("title");
                String context = SSReport.getContext(reportParams);
                TreeNode curReportNode = (TreeNode) existingReports.get(uniqueID);
                // An id with no matching node in the tree means the server has a report the model
                // lacks; it is keyed by context so it can be placed under the right parent below.
                if (curReportNode == null) {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find report " + name + " for id " + uniqueID);
                    }
                    // no equivalent node so do an import
                    newReports.put(context, reportParams);
                } else {
                    // update report ...
                    curReportNode.setName(name);
                    curReportNode.setProperties(reportParams);
                    // Only updated reports are marked visited; this set decides which existing
                    // reports survive the deletion pass.
                    visitedReports.add(uniqueID);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed report " + name);
                    }
                }
            }
            // Now change the newReports info into TreeNodes to it gets reconstructed into the tree.
            Map miniImportsMap = ImportDependencyFixer.buildMiniImportMap(importThese);
            Iterator i = newReports.keySet().iterator();
            while (i.hasNext()) {
                String targetContext = (String) i.next();
                HashMap props = (HashMap) newReports.get(targetContext);
                TreeNode newReport = SSObjectUtils.constructReportNode(variants, props);

                TreeNode newParentNode = (TreeNode) nodeMap.get(targetContext);
                boolean foundInImports = false;
                // No group or monitor with this context exists in the current tree, so the lookup
                // falls back to nodes that are already queued for import.
                if (newParentNode == null) {
                    // Maybe this exists in our imports?
                    // Look in the minimports for this context ...
                    newParentNode = (TreeNode) miniImportsMap.get(targetContext);
                    // The flag is set even when the import lookup also misses; the null check
                    // below then wraps the report under a copy of parentNode instead.
                    foundInImports = true;
                }

                // Reports whose context matches nothing are wrapped in a copy of the synced node
                // itself, so they still reach addThese rather than being dropped.
                if (newParentNode == null) {
                    // Wrap the report in a new node built from the parent node
                    newParentNode = new TreeNode(parentNode, false, false);
                    newParentNode.addWithoutClone(newReport);
                    addThese.add(newParentNode);
                } else {
                    // A node found among the imports is already part of the import batch, so the
                    // report is attached to it directly and addThese is left alone; a tree node is
                    // copied instead, so the live tree is only changed through addThese.
                    if (foundInImports) {
                        newParentNode.addWithoutClone(newReport);
                    } else {
                        newParentNode = new TreeNode(newParentNode, false, false);
                        newParentNode.addWithoutClone(newReport);
                        addThese.add(newParentNode);
                    }
                }
            }
        }

        // See which ones no longer exist (delete them from the model)
        Iterator i = existingReports.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            TreeNode report = (TreeNode) existingReports.get(key);
            // Only nodes of type ReportManagement are removed; any other entry in the existing
            // report map is left in the tree even when the server no longer reports it.
            if (visitedReports.contains(key) == false
                    && report.getType().equals("ReportManagement")) {
                // delete this report
                report.getParent().deleteChild(report);
                deleteThese.add(report);
            }
        }

        return rtn;
    }

    /**
     * This method collects the reports of the given node and, recursively,
     * of its group, health and monitor children into the reports map.
     *
     * @param parentNode the node whose reports are collected
     */
    private SSMRtn getReportsForGroup(ISiteScopeManager sManager,
                                      TreeNode parentNode,
                                      Map reports) {
        String parentID = parentNode.getRID();
        String parentType = parentNode.getType();
        SSMRtn rtn = new SSMRtn(this.getClass().getName());

        // A monitor's reports are fetched through its parent group's id, so a monitor node must
        // always have a parent.
        if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
            String groupID = parentNode.getParent().getRID();
            rtn = sManager.reportsGetForMonitor(groupID, parentID);
        } else if (parentType.equals("SSGroup") || parentType.equals("SSHealth")) {
            rtn = sManager.reportsGetForGroup(parentID);
        } else if (parentType.equals("SSSiteScope")) {
            // The server root is queried through the group id "_master".
            rtn = sManager.reportsGetForGroup("_master");
        }

        // A node of any other type keeps the freshly built return value, which is expected to be
        // non-error with a value; reading that value below relies on it.
        if (rtn.isError()) {
            return rtn;
        }

        Map tmp = (HashMap) rtn.getValue();
        // append on.
        Iterator it = tmp.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = tmp.get(key);
            reports.put(key, value);
        }


        // now zip thru the children ...
        for (int i = 0; i < parentNode.getChildrenCount(); i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup") ||
                    node.getType().equals("SSHealth") ||
                    SSObjectUtils.isSiteScopeMonitor(node.getType())) {
                rtn = getReportsForGroup(sManager, node, reports);
                if (rtn.isError()) {
                    return rtn;
                }
            }
        }

        return rtn;
    }

    private void handleRunTool(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        String toolType = (String) params.get("type");

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);

        SSMRtn rtn = sManager.toolRun(toolType, params);
        // The tool output is set first so a successful call returns it; on error both the error
        // and the payload are replaced by the same failure text.
        mesg.setPayload(rtn.getValue());
        if (rtn.isError()) {
            mesg.setError("Failed to run tool: \"" + toolType + "\".");
            mesg.setPayload("Failed to run tool: \"" + toolType + "\".");
        }
    }

    /**
     * Holds an id, its properties and its tree node together as one update entry.
     */
    private static class BulkUpdate {
        BulkUpdate(String id, Map props, TreeNode node) {
            this.id = id;
            this.props = props;
            this.node = node;
        }

        String id;
        Map props;
        TreeNode node;
    }

}

/*
 * Serves the shared profile actions of an abstract servlet: starting and stopping profiles in
 * bulk, showing and applying a host group dialog, downloading a script monitor into a temporary
 * folder, and editing which hosts run which monitors. Each action reads request parameters and the
 * user token wrapper from the ServletHelper. It calls the enterprise server, script or hosts APIs,
 * then writes its result to the response, usually as scripts collected in an XmlJavaScriptReturn.
 * Concrete subclasses supply the script download, the audit context and the script API. The class
 * holds no state of its own beyond a static logger and constants.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.enterprise.ActiveAgentEnterpriseServerApi;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.Dialog;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalErrorDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.event.EventQueue;
import com.pelletra.event.UpdateEvent;
import com.pelletra.exception.ExceptionType;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.AdvancedFreshwaterHttpServlet;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.servlet.RestoreMainPanel;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentHosts;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;

/**
 * Abstract base for profile servlets; a subclass must implement downloadScript, getAuditContext
 * and getScriptApi, which the download, group-update and host-monitor actions call.
 */
public abstract class TopazProfileServlet extends AdvancedFreshwaterHttpServlet {

    /**
     * Logger.
     */
    private static Log logger = LogFactory.getEasyLog(TopazProfileServlet.class);

    /**
     * Request parameter holding the selected script node ID.
     */
    public static final String SCRIPT_ID = "SCRIPT_ID";

    /**
     * Used to set the download URL.
     */
    public static final String DOWNLOAD_URL = "downloadURL";

    /**
     * Download script command name.
     */
    public static final String VALUE_COMMAND_DOWNLOAD_SCRIPT_MONITOR =
            "DownloadScriptMonitor";

    /**
     * Starts every profile named by the command's node IDs; all the work is in startStopProfile
     * with start set to true.
     */
    protected void startProfile(ServletHelper helper) throws Exception {
        startStopProfile(helper, true);
    }

    /**
     * Enables or disables the command's nodes in one bulk call, then sends per-node success and
     * error lines, a counts summary, a panel restore script and refreshed menu content in a single
     * XML/JavaScript response.
     */
    private void startStopProfile(ServletHelper helper, boolean start)
            throws Exception {
        String ids[] = Command.getCommandNodeIds(helper);
        // Authorization is checked before anything is changed; on denial only an error page is
        // written and no node is touched.
        boolean authorized = isOperationAllowed(helper, Operation.OPERATION_RUN);
        if (!authorized) {
            String message = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
            prepareErrorPage(message, helper);
            return;
        }

        // The wrapper carries the user token for the bulk call and supplies the locale for the
        // summary strings below.
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        // The loop below treats each entry of the returned array as either a Throwable for a
        // failed node or the updated TreeNode for a node that changed.
        Object result[] = GenericEnterpriseServerApi.getInstance().bulkEnableDisableObjects(ids, start, wrapper);

        String title = null;
        String inMessage = null;

        if (start) {
            title = UCFResourcesManager.getInstance().getString("AA_START_PROFILE", "BPM_CMSubSystem");
            inMessage = UCFResourcesManager.getInstance().getString("AA_STARTED", "BPM_CMSubSystem");
        } else {
            title = UCFResourcesManager.getInstance().getString("AA_STOP_PROFILE", "BPM_CMSubSystem");
            inMessage = UCFResourcesManager.getInstance().getString("AA_STOPPED", "BPM_CMSubSystem");
        }

        ResultsObject results = new ResultsObject(title,
                                                  false,
                                                  true);
        int statusNotChanged = 0;
        int statusChanged = 0;

        for (int i = 0; i < result.length; i++) {
            if (result[i] instanceof Throwable) {
                // An "already running" or "not running" error counts as success with no change
                // rather than as a failure; the first code must match exactly, the second only by
                // prefix. Example: three IDs giving one node, one PROFILE_ALREADY_RUNNING and one
                // other exception yield statusChanged 1, statusNotChanged 1 and one error line.
                if (result[i] instanceof GenericEnterpriseException && (((GenericEnterpriseException)result[i]).getErrorCode().equals("PROFILE_ALREADY_RUNNING") ||
                ((GenericEnterpriseException)result[i]).getErrorCode().startsWith("PROFILE_NOT_RUNNING"))) {
                    results.addFormatedSuccessMessage(throwableToErrorString((Throwable)result[i]));
                    statusNotChanged ++;
                } else {
                    results.addFormattedErrorMessage(throwableToErrorString((Throwable)result[i]));
                }
            } else {

                // For each changed node, the dynamic menu content is rebuilt and an UpdateEvent
                // carrying the new profileStatus is queued.
                TreeNode node = (TreeNode) result[i];
                DynamicMenuManager.addDynamicMenuContent(helper, node, true);
                UpdateEvent update = new UpdateEvent(0L, node.getID(), node);
                update.setAttribute("profileStatus", node.getProperty("profileStatus"));
                EventQueue.getInstance().addEvent(update);
                // Builds the line "<PROFILE text> <presentation name> <started/stopped text>" for
                // the results list.
                StringBuffer message = new StringBuffer(UCFResourcesManager.getInstance().getString("PROFILE", "BPM_CMSubSystem"));
                message.append(' ').append(((TreeNode) result[i]).getDataObject().
                        getPresentationName());
                message.append(' ').append(inMessage);
                results.addFormatedSuccessMessage(message.toString());
                statusChanged ++;
            }
        }

        StringBuffer msg = new StringBuffer();

        // The summary holds up to two formatted counts. Example: 2 changed and 1 unchanged gives
        // the "X started" text filled with "2", a space, then the "already running" text filled
        // with "1". The second lookup passes no bundle name, unlike the first.
        if (statusChanged > 0) {
            msg.append(UCFResourcesManager.getInstance().
                    getFormattedString(start? "AA_X_STARTED" : "AA_X_STOPED", new Object[] {String.valueOf(statusChanged)}, "BPM_CMSubSystem", wrapper.getLocale()));
            msg.append(' ');
        }

        if (statusNotChanged > 0) {
            msg.append(UCFResourcesManager.getInstance().
                    getFormattedString(start? "PROFILE_ALREADY_RUNNING" : "PROFILE_NOT_RUNNING", new Object[] {String.valueOf(statusNotChanged)}, wrapper.getLocale()));
        }
                   
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        results.appendFormattedAdditionalInfo(msg.toString());
        // The results report goes into xrtn first, so the restore and menu scripts appended below
        // come after it in the response.
        reportResults(helper, xrtn, title, msg.toString(), results.getErrors(), results.getSuccesses(), false, false, false);


        // The isiframe flag, when "on", changes the kind of restore script produced for the main
        // panel.
        boolean isIframe = helper.isParameterSet("isiframe", "on");
        xrtn.appendScript(RestoreMainPanel.getRestoreScript(helper, false, isIframe));
        xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));

        outputResult(helper, xrtn);
    }

    protected void stopProfile(ServletHelper helper) throws Exception {
        startStopProfile(helper, false);
    }

    /**
     * Builds the group dialog (or an error dialog when no hosts are selected) and hands its markup
     * to the modal dialog handler.
     */
    protected void showGroupDialog(ServletHelper helper, String updateActionBaseUrl) throws Exception {
        String groupDialogXML = prepareGroupDialogXML(helper, updateActionBaseUrl);
        handleModalDialogContent(helper, groupDialogXML);
    }


    /**
     * Writes the XML produced by the update step straight to the response; that step returns
     * either a success script or an error dialog script and does not throw.
     */
    protected void applyGroupDialog(ServletHelper helper, String showActionBaseUrl) throws Exception {
        String applyGroupXml = updateProfileGroupsAndCreateReturnXML(helper);
        helper.getWriter().print(applyGroupXml);
    }


    /**
     * Sets the group for the selected hosts of the profile named by SELECT_ID, audits the change
     * and returns a script that re-renders the hosts table. Any Throwable is logged and turned
     * into an error dialog script instead.
     */
    private String updateProfileGroupsAndCreateReturnXML(ServletHelper helper) {
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        String selectedItem = helper.getParameterValue("SELECT_ID");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        TreeNode profileNode = null;
        TACClientsContext context = (TACClientsContext)wrapper.getUserToken();
        // Request parameters are read as a map here; "plocationlist" arrives as one string and is
        // split into an array of host IDs.
        HashMap props = helperToMap(helper);
        String[] hosts = null;
        String group = null;

        try {
            profileNode = api.getObject(selectedItem, false, wrapper);
            hosts = ArrayUtilities.stringToStringArray(props.get("plocationlist"));
            group = (String)props.get("group");

            ScriptAgentProfileApi scriptApi = ScriptAgentProfileApi.getScriptAgentProfileApi(context);
            // The update runs before the audit call, so when setProfileHostGroup throws, no audit
            // record is written.
            scriptApi.setProfileHostGroup(profileNode.getRID(), hosts, group);

            // The audit entry records the hosts by presentation name, joined with commas, and the
            // new group.
            AuditLogManager.AuditResourceMessage(getAuditContext(),
                AuditLogManager.OPERATION_CHANGE, profileNode.getRID(), wrapper, "activaagent.profile.host_group_update",
                new Object[] { ArrayUtilities.stringArrayToString(hostsPresentationNames(hosts, context), ","), group });


            XmlJavaScriptReturn xmlScriptReturn = new XmlJavaScriptReturn();
            // The busy indicator is switched off before the refreshed table script is added.
            xmlScriptReturn.appendScript(BusyIndication.getBusyScript(false));

            prepareUpdatedHostsTable(helper, profileNode, hosts, xmlScriptReturn);
            
            return xmlScriptReturn.toString();
        } catch (Throwable t) {
            logger.warn("Failed setting hosts group", t);
            String message = throwableToErrorString(t);

            // Used when the exception yields no text, so the dialog always has a message.
            if (message == null) {
                message = UCFResourcesManager.getInstance().getString("AA_INTERNAL_SERVER_ERROR", "BPM_CMSubSystem");
            }

            XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
            xrtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                            UCFResourcesManager.getInstance().
                            getString("AA_INTERNAL_SERVER_ERROR_TITLE", "BPM_CMSubSystem"),
                            message,
                            ModalDialog.SMALL_DIALOG_SIZE));

            return xrtn.toString();
        }
    }



    /**
     * Re-renders the "host_profile_config" fragment of the profile in edit form state. The helper
     * parameters are set before the call so the fragment is built from this profile and the given
     * host selection. The update variants of the profile get "AGENTS_TAB" added.
     */
    protected void prepareUpdatedHostsTable(ServletHelper helper, TreeNode profileNode, String[] selectedHosts, XmlJavaScriptReturn xmlScriptReturn) throws Exception {
        StringSet variants = VariantsManager.getInstance().getVariants(profileNode, Operation.OPERATION_UPDATE);
        variants.add("AGENTS_TAB");

        helper.setParameterValue("propertyformstate", "edit");
        helper.setParameterValue("id", profileNode.getID());
        helper.setParameterValue("profileName", profileNode.getName());
        helper. setParameter("plocationlist", selectedHosts);

        PlatformLinksServlet.prepareReplaceHTMLScript(variants, profileNode.getType(),
                            new String[] {"host_profile_config"}, helper, xmlScriptReturn);
    }


    /**
     * Returns the markup of a modal error dialog with the given title and message.
     */
    protected String prepareErrorMessageDialog(ServletHelper helper, String title, String dialogMessage) {
        ModalErrorDialog dialog = new ModalErrorDialog(helper, title, dialogMessage);
        return dialog.toString();
    }

    /**
     * Returns the group dialog markup, or an error dialog asking the user to select hosts when
     * "plocationlist" is missing or empty.
     */
    private String prepareGroupDialogXML(ServletHelper helper, String updateActionBaseUrl) throws Exception {
        String[] hosts = helper.getParameterValues("plocationlist");
        if (hosts == null || hosts.length == 0) {
            return prepareErrorMessageDialog(helper,
                    				UCFResourcesManager.getInstance().getString("PLEASE_SELCET_HOSTS_TITLE", "BPM_CMSubSystem"),
                        			UCFResourcesManager.getInstance().getString("PLEASE_SELCET_HOSTS", "BPM_CMSubSystem"));
        }
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TACClientsContext context = (TACClientsContext)wrapper.getUserToken();
        String profileName = helper.getParameterValue("profileName");
        ScriptAgentProfileApi api = ScriptAgentProfileApi.getScriptAgentProfileApi(context);
        // The dialog is pre-filled with the group of the first selected host only. Example: hosts
        // [h1, h2] show h1's group.
        String group = api.getBeansForHosts(new String[] {hosts[0]}, profileName)[0].getHostGroup();

        String selectedId = helper.getParameterValue("SELECT_ID");

        // The dialog gets the profile's SELECT_ID, the current group, all selected hosts and the
        // base URL its update action posts to.
        GroupDialog dialog = GroupDialog.buildGroupDialog(helper, selectedId, group, hosts, null, updateActionBaseUrl);
        return dialog.toString();
    }


    /**
     * Maps host IDs to their display names through the active agent hosts API; used for audit
     * text.
     */
    protected String[] hostsPresentationNames(String[] hosts, TACClientsContext context) throws Exception {
        ActiveAgentHosts hapi = ActiveAgentHosts.getHostsApi(context);
        return hapi.getHostPresentationNames(hosts);
    }

    /**
     * Download script. The returned file should be located in a properly named folder (!)
     * under the tmp directory path.
     * Override this method to handle all script monitor downloads
     * @param profileName
     * @param scriptName
     * @param tmpParentDir the file to return will be downloaded into this folder
     * @param context
     * @return file to return
     * @throws Exception if something goes wrong
     */
    protected abstract File downloadScript(String profileName, String scriptName, File tmpParentDir, TACClientsContext context) throws Exception;


    /**
     * Download script monitor command
     * @param helper The servlet helper.
     * @throws Exception if something goes wrong
     */
    public void actionDownloadScriptMonitor(ServletHelper helper) throws Exception {

        // The script's tree node ID is required; without it a ServletException is thrown before
        // any lookup.
        String scriptID = helper.getParameterValue(SCRIPT_ID);

        if (scriptID == null || scriptID.length() == 0) {
            throw new ServletException("Expecting selected tree node ID");
        }

        // The ancestor tree is fetched so the profile name can be taken from the script node's
        // parent.
        ESRtn rtn = GenericEnterpriseServerApi.getInstance().getItemAncestors(scriptID);

        if (rtn.isError()) {
            throw new IllegalStateException(new StringBuffer("Error with stopping profile - couldn't get selected node's hierarchy. ").append(rtn.toString()).toString());
        }

        // The client context is passed to the subclass's downloadScript.
        TACClientsContext context = (TACClientsContext) helper.getParameter("topaz.client.context");

        TreeNode ancestorTree = (TreeNode) rtn.getValue();
        TreeNode scriptNode =  ancestorTree.findNode(scriptID);

        String profileName = scriptNode.getParent().getName();
        String scriptName = scriptNode.getName();

        // tmpDir is assigned before the directory is created, so the finally block removes it even
        // when creation or download fails.
        File tmpDir = null;

        try {
            String tmpDirPath = getATempDir();
            tmpDir = new File(tmpDirPath);
            try {
                FileUtils.createDirectory(tmpDirPath);
                File downloadedFile = downloadScript(profileName, scriptName, tmpDir, context);
                // A null file means nothing is written to the response, and no exception is
                // raised.
                if (downloadedFile != null) {
                    outputBinaryFile(helper, downloadedFile);
                }
            } catch (Exception e) {
                logger.error("Error downloading script", e);
                // Any download failure is rethrown as a recoverable ScriptMonitorException whose
                // arguments are the script name and the cause's message.
                throw new ScriptMonitorException("Error downloading script", e,
                                              "FAILED_DOWNLOAD_SCRIPT", ExceptionType.RECOVERABLE_EXCEPTION,
                                              new String[] {scriptName, e.getMessage()});
            }
        } finally {

            ActiveAgentEnterpriseServerApi aaes = ActiveAgentEnterpriseServerApi.getInstance();
            if (tmpDir != null) {
                aaes.deleteDir(tmpDir);
            }
        }
    }

    /**
     * Audit context passed to AuditLogManager when a profile's host group changes.
     */
    protected abstract AuditLog.ConfigurationOperationContext getAuditContext();


    /**
     * Script API used by actionUpdateHostMonitors to send the host's full list of checked script
     * monitors.
     */
    protected abstract BaseScriptApi getScriptApi(ServletHelper helper);

    /**
     * An action to display the agent monitors assignment dialog.
     * @param helper
     * @param type
     * @throws Exception if something goes wrong
     */
    protected void actionShowAgentMonitorsDialog(ServletHelper helper, String type) throws Exception {
        // Writes the script that opens the dialog assigning monitors to an agent host.
        helper.getWriter().print(PopupDialogUtils.getDialogPushJavaScript(new AssignScriptsDialog(helper)));
    }

    /**
     * An action to update all the monitors assignment.
     * @param helper
     * @throws Exception if something goes wrong
     */
    public void actionUpdateHostMonitors(ServletHelper helper) throws Exception {
        // The assignment dialog is hidden first; reports and the restore script are appended after
        // this.
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        xrtn.appendScript(Dialog.getShowScript(AssignScriptsDialog.DIALOG_ID, false));

        String profileId = Command.getCommandNodeId(helper);

        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();

        TreeNode profileNode = gesa.getObject(profileId, true, wrapper);
        String hostName = helper.getParameterValue("SELECT_HOST_NAME");
        // Here "plocationlist" holds the IDs of the monitors checked for the host; null becomes an
        // empty set, which removes the host from every monitor that lists it.
        String[] hostAssignedMonitors = helper.getParameterValues("plocationlist");

        Set hostAssignedMonitorsSet = hostAssignedMonitors != null ? ArrayUtilities.arrayToSet(hostAssignedMonitors) : new HashSet();

        Collection monitors = profileNode.getChildren();

        ArrayList updateIds = new ArrayList();
        ArrayList propsArray = new ArrayList();
        List scriptNames = new ArrayList();
        List scriptMonitorsToUpdateInLDAP = new ArrayList();

        for (Iterator iterator = monitors.iterator(); iterator.hasNext();) {
            Map properties = null;
            TreeNode monitorNode = (TreeNode) iterator.next();
            String type = monitorNode.getType();
            String[] monitorHosts = monitorNode.getPropertyArray("plocationlist");
            Set monitorHostsSet = monitorHosts == null || monitorHosts.length == 0 ? new HashSet() : ArrayUtilities.arrayToSet(monitorHosts);
            // Script monitors are edited on the node and written to the directory, while other
            // monitors go through one bulk server update.
            boolean scriptMonitorType = type.equals("ActiveAgentScriptMonitor") || type.equals("ClientMonitorScript");

            // A checked monitor gains the host if it lacks it, and an unchecked one loses it if
            // present; monitors whose host list already matches are skipped. Example: hosts {h1},
            // host h2 checked gives {h1, h2}.
            if (hostAssignedMonitorsSet.contains(monitorNode.getID())) {
                if (scriptMonitorType) {
                    // Every checked script monitor is collected, even one already assigned,
                    // because updateHostScripts receives the host's full list.
                    scriptNames.add(monitorNode.getName());
                }

                if (!monitorHostsSet.contains(hostName)) {

                    monitorHostsSet.add(hostName);

                    if (scriptMonitorType) {
                        // update the node directly
                        monitorNode.getProperties().put("plocationlist",
                                                     monitorHostsSet.toArray(new String[monitorHostsSet.size()]));
                        scriptMonitorsToUpdateInLDAP.add(monitorNode);

                    } else {
                        updateIds.add(monitorNode.getID());
                        properties = new HashMap();
                        properties.put("plocationlist", monitorHostsSet.toArray(new String[monitorHostsSet.size()]));
                        propsArray.add(properties);
                    }
                }
            } else {
                if (monitorHostsSet.contains(hostName)) {

                    monitorHostsSet.remove(hostName);

                    if (scriptMonitorType) {
                        // update the node directly
                        monitorNode.getProperties().put("plocationlist",
                                                     monitorHostsSet.toArray(new String[monitorHostsSet.size()]));
                        scriptMonitorsToUpdateInLDAP.add(monitorNode);
                    } else {
                        updateIds.add(monitorNode.getID());
                        properties = new HashMap();
                        properties.put("plocationlist", monitorHostsSet.toArray(new String[monitorHostsSet.size()]));
                        propsArray.add(properties);
                    }
                }
            }
        }

        // Called even when no script monitor is checked, in which case the list is empty.
        getScriptApi(helper).updateHostScripts((String[])scriptNames.toArray(new String[scriptNames.size()]), hostName, profileNode.getName());

        DirectoryServices directoryServices = DirectoryServicesFactory.getDirectoryServices();

        // Each changed script monitor node is written back to the directory.
        for (int i = 0; i < scriptMonitorsToUpdateInLDAP.size(); i++) {
            directoryServices.updateDirectoryEntry((TreeNode)scriptMonitorsToUpdateInLDAP.get(i));
        }

        // The bulk update runs only when some non-script monitor changed. updateIds and propsArray
        // were filled in step, so their entries pair up by index.
        if (updateIds.size() > 0) {
            Object[] results = GenericEnterpriseServerApi.getInstance().bulkUpdateObject(
                    (String[])updateIds.toArray(new String[updateIds.size()]),
                    (HashMap[])propsArray.toArray(new HashMap[propsArray.size()]), null, new String[] {"plocationlist"}, wrapper);

            List errors = new ArrayList();
            for (int i = 0 ; i < results.length ; i++) {
                // Any result that is not a TreeNode is treated as an Exception and its message is
                // collected for the report.
                if (!(results[i] instanceof TreeNode)) {
                    errors.add(new Text(getStringFromException((Exception)results[i])));
                }
            }

            // A report is added only when errors occurred; otherwise the response just hides the
            // dialog and restores the panel.
            if (errors.size() > 0) {
                reportResults(helper, xrtn, UCFResourcesManager.getInstance().getString("ASSIGN_COMMAND", "BPM_CMSubSystem"),
                          UCFResourcesManager.getInstance().getString("ASSIGN_MESSAGE", "BPM_CMSubSystem"), errors, new ArrayList(), false, false, false);
            }
        }

        xrtn.appendScript(RestoreMainPanel.getRestoreScript(helper, true));

        helper.getWriter().print(xrtn.toString());
    }

    /**
     * Shows the assigned hosts dialog.
     * @param helper
     * @throws Exception if something goes wrong
     */
    public void actionShowMonitorAgentsDialog(ServletHelper helper) throws Exception {
        helper.getWriter().print(PopupDialogUtils.getDialogPushJavaScript(new AssignedHostsDialog(helper)));
    }

    /**
     * Updates the monitor's host assignment.
     * @param helper
     * @throws Exception if something goes wrong
     */
    public void actionUpdateMonitorHosts(ServletHelper helper) throws Exception {
        // Replaces a monitor's whole host list with the hosts checked in its dialog, which is
        // hidden first.
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        xrtn.appendScript(Dialog.getShowScript(AssignedHostsDialog.DIALOG_ID, false));

        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();

        String monitorId = helper.getParameterValue("id");

        TreeNode monitorNode = gesa.getObject(monitorId, false, wrapper);

        // Here "plocationlist" holds host names, not monitor IDs, and may be null when nothing is
        // checked.
        String[] monitorAssignedHosts = helper.getParameterValues("plocationlist");

        Map propsMap = new HashMap();
        propsMap.put("plocationlist", monitorAssignedHosts);

        // Update the node directly
        monitorNode.setPropertyArray("plocationlist", monitorAssignedHosts);

        // A one-element bulk update, so results[0] alone tells whether it worked.
        Object[] results = GenericEnterpriseServerApi.getInstance().bulkUpdateObject(new String[]{monitorId}, new HashMap[] {(HashMap)propsMap}, null, new String[] {"plocationlist"}, wrapper);

        // A non-TreeNode result is treated as an Exception and reported with the monitor
        // assignment failure message.
        if (!(results[0] instanceof TreeNode)) {
            List errors = new ArrayList();
            errors.add(new Text(getStringFromException((Exception)results[0])));
            reportResults(helper, xrtn, UCFResourcesManager.getInstance().getString("ASSIGN_COMMAND", "BPM_CMSubSystem"),
                      UCFResourcesManager.getInstance().getString("MONITOR_ASSIGN_FAIL_MESSAGE", "BPM_CMSubSystem"), errors, new ArrayList(), false, false, false);
        }

        xrtn.appendScript(RestoreMainPanel.getRestoreScript(helper, true));

        helper.getWriter().print(xrtn.toString());
    }

}

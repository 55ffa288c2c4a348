/*
 * Answers progress polls for a background work id with an XML script that drives the client's
 * progress dialog. While the work runs, it sends the server's percent and message. When the work
 * is complete, it reads the last completed stage and the result, and passes them to one of two
 * handleProgress overloads, chosen by the result's type: a TreeNode import result or a map of
 * remote profile association arguments. On success, both handlers queue an AddEvent for the first
 * child node and may enable real-time status. If that works, they finish the dialog, replace the
 * mainpanel element and write an audit record. On failure, they close the dialog as an error and
 * show a modal error, first calling controlSiteScope with false when the failing stage was
 * directory_services.
 */
package com.pelletra.servlet;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.DivBase;
import com.pelletra.element.PanelSet;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.event.AddEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.profile.ProfileManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProgressHandler extends FreshwaterHttpServlet {

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,
            IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        String command = req.getParameter("command");
        // The poll is the only request this handler expects; the command value is checked only by
        // assertion and is otherwise unused.
        assert "updateprogress".equals(command);

        // Id is the work id of the background job being tracked.
        String id = req.getParameter("msgid");
        assert (id != null && id.length() > 0);
        // Brackets the request for the profiler under the name ProgressHandler; the matching exit
        // is the last step of doGet.
        ProfileManager.getInstance().enter("ProgressHandler");
        PrintWriter out = res.getWriter();

        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        // For an id the server does not accept as valid work, nothing is appended and the client
        // receives an empty script return.
        if (sses.isWorkValid(id)) {
            if (sses.isWorkComplete(id)) {
                // The last completed stage is read here because the error branches of both
                // handlers use it to decide whether to call controlSiteScope.
                ESRtn esrtn = sses.getWorkLastStageCompleted(id);
                String lastStage = (String) esrtn.getValue();

                esrtn = sses.getWorkReturn(id, true);
                Object value = esrtn.getValue();

                // A TreeNode result is an import; any other value is cast to HashMap and handled
                // as a remote profile association.
                if (value instanceof TreeNode) {
                    TreeNode importtree = (TreeNode) esrtn.getValue();
                    handleProgress(importtree, esrtn, rtn, lastStage, id, sses, helper);
                } else {
                    HashMap mapValue = (HashMap) esrtn.getValue();
                    handleProgress(mapValue, esrtn, rtn, lastStage, id, sses, helper);
                }

            } else { // not done yet
                float percent = sses.getProgressPercent(id);
                String msg = sses.getProgressData(id);

                // The dialog is updated but not marked done, showing the server's current percent
                // and progress text with the last flag false.
                rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, false, percent, msg,
                        false));
            }
        }

        out.print(rtn.toString());
        ProfileManager.getInstance().exit("ProgressHandler");
    }

    /**
     * Handles an import result, where the tree's first child is the imported node. A failure sets
     * the final flag of the dialog update to true; the success path passes false.
     */
    void handleProgress(TreeNode importtree, ESRtn esrtn, XmlJavaScriptReturn rtn, String lastStage,
            String id, EnterpriseServerApi sses, FlipperHelper helper) throws ServletException {

        if (!esrtn.isError()) {
            // create a add event, issue update event, complete dialog, update
            // main panel and audit
            TreeNode ssNode = importtree.getIthChild(0);
            // Targets are resolved before the AddEvent is queued, so the event is built with the
            // node after resolveTargets has run; the association handler has no such step.
            EnterpriseServerApi.getInstance().resolveTargets(ssNode);

            // make add event
            AddEvent importEvent = new AddEvent(importtree.getID(), ssNode);
            EventQueue.getInstance().addEvent(importEvent);

            boolean okay = true;
            String rtsCollectionState = ConfigManager.getInstance().getProperty(
                    "rts_state");
            // Real-time status is enabled only when the rts_state property is exactly "enabled"; a
            // missing or different value leaves okay true and goes straight to the completion
            // steps.
            if (rtsCollectionState != null && rtsCollectionState.equals("enabled")) {
                String ssID = ssNode.getID();
                ESRtn rtsrtn = sses
                        .enableRealTimeStatus(new SSConnectionProperties(ssNode), ssID);
                if (rtsrtn.isError()) {
                    String msg = new StringBuffer().append("Import failed: RTS enable failed: ")
                            .append(rtsrtn.errorMsg()).toString();
                    // On a real-time status failure the progress ends (done) with the error
                    // message at 100 percent.
                    rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, true, 100.0f, msg,
                            true));
                    // Clearing okay skips the completion message, the panel replacement and the
                    // audit, although the AddEvent has already been queued above.
                    okay = false;
                }
            }

            if (okay) {
                String msg = "Import complete";
                rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, true, 100.0f, msg,
                        false));

                DivBase mainPanel;
                try {
                    // Builds a fresh TabbedMainPanel for the mainpanel id, which the next step
                    // uses to replace the page element with that id; any failure here becomes a
                    // ServletException.
                    mainPanel = PanelSet.getPanelFromId(helper, "mainpanel",
                            "com.pelletra.ui.TabbedMainPanel");
                } catch (Exception e) {
                    // actually, should never get exception
                    throw new ServletException(e);
                }
                rtn.appendReplaceOuterHtml("mainpanel", mainPanel, false);

                // generate audit imported sitescope
                UserTokenWrapper userToken = (UserTokenWrapper) importtree.getProperties().get(
                        "com.pelletra.tree.UserTokenWrapper");
                // The audit arguments are the node's name, host and port, and the host also serves
                // as the audited resource. The user token comes from the import tree's properties.
                Object[] args = new Object[] { ssNode.getName(), ssNode.getProperty("host"),
                        ssNode.getProperty("port") };
                AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                        AuditLogManager.OPERATION_CREATE, ssNode.getProperty("host"), userToken,
                        "sitescope.sitescope.import", args);

            }

        } else { // error

            // close the dialog, display error
            rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, true, 100.0f, null, true));

            // For any stage other than directory_services, only the import error is shown.
            // Otherwise the node goes to controlSiteScope with false first, and the dialog shows
            // that call's error and app messages joined by a space.
            if (!lastStage.equals("directory_services")) {
                rtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                        "Import Failed", esrtn.errorMsg(), 400, 200));
            } else { // do a detach
                TreeNode ssNode = importtree.getIthChild(0);

                esrtn = sses.controlSiteScope(false, importtree, ssNode.getID());

                rtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                        "Import Failed", new StringBuffer().append(esrtn.errorMsg()).append(" ")
                                .append(esrtn.appMsg()).toString(), 400, 200));
            }

        }

    }

    /**
     * Handles a remote profile association by the same steps as the import handler. It reads the
     * tree and user token from the argument map, skips resolveTargets, and uses association
     * wording in its messages and audit key.
     */
    void handleProgress(HashMap arguments, ESRtn esrtn, XmlJavaScriptReturn rtn, String lastStage,
            String id, EnterpriseServerApi sses, FlipperHelper helper) throws ServletException {
        TreeNode subtree = (TreeNode) arguments.get("genericenterpriseserverapi.treenode");
        if (!esrtn.isError()) {
            // create a add event, issue update event, complete dialog, update
            // main panel and audit
            TreeNode ssNode = subtree.getIthChild(0);

            // make add event
            AddEvent opEvent = new AddEvent(subtree.getID(), ssNode);
            EventQueue.getInstance().addEvent(opEvent);

            boolean okay = true;
            String rtsCollectionState = ConfigManager.getInstance().getProperty(
                    "rts_state");
            if (rtsCollectionState != null && rtsCollectionState.equals("enabled")) {
                String ssID = ssNode.getID();
                ESRtn rtsrtn = sses
                        .enableRealTimeStatus(new SSConnectionProperties(ssNode), ssID);
                if (rtsrtn.isError()) {
                    String msg = new StringBuffer().append(
                            "Remote Profile Association failed: RTS enable failed: ").append(
                            rtsrtn.errorMsg()).toString();
                    rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, true, 100.0f, msg,
                            true));
                    okay = false;
                }
            }

            if (okay) {

                String msg = "Remote Profile Association complete";
                rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, true, 100.0f, msg,
                        false));

                DivBase mainPanel;
                try {
                    mainPanel = PanelSet.getPanelFromId(helper, "mainpanel",
                            "com.pelletra.ui.TabbedMainPanel");
                } catch (Exception e) {
                    // actually, should never get exception
                    throw new ServletException(e);
                }
                rtn.appendReplaceOuterHtml("mainpanel", mainPanel, false);

                // generate audit imported profile
                UserTokenWrapper userToken = (UserTokenWrapper) arguments
                        .get("com.pelletra.tree.UserTokenWrapper");
                Object[] args = new Object[] { ssNode.getName(), ssNode.getProperty("host"),
                        ssNode.getProperty("port") };
                AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT,
                        AuditLogManager.OPERATION_CREATE, ssNode.getProperty("host"), userToken,
                        "sitescope.sitescope.remote.associate", args);

            }

        } else { // error

            // close the dialog, display error
            rtn.appendScript(ProgressDialog.getUpdateProgressScript(id, true, 100.0f, null, true));

            if (!lastStage.equals("directory_services")) {
                rtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                        "Remote Profile Association failed", esrtn.errorMsg(), 400, 200));
            } else { // do a detach
                // Here subtree is replaced by its first child, so both the tree and the id passed
                // to controlSiteScope come from that child, whereas the import handler passes the
                // whole tree with the child's id.
                subtree = subtree.getIthChild(0);

                esrtn = sses.controlSiteScope(false, subtree, subtree.getID());
                // Both outcomes show an error dialog. When the call fails, the text names the
                // detach failure; otherwise it is the error message of the controlSiteScope
                // result.
                if (esrtn.isError()) { // couldn't detach, warn user
                    String msg = new StringBuffer().append(
                            "Remote Profile Association failed. Unable to detach sitescope: ")
                            .append(esrtn.errorMsg()).toString();
                    rtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                            "Remote Profile Association failed", msg, 400, 200));
                } else { // detach ok
                    rtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                            "Remote Profile Association failed", esrtn.errorMsg(), 400, 200));
                }

            }

        }
    }

    /**
     * A non-empty server message is returned as is. Otherwise a percent below 0.001 gives the
     * localized initializing text, and any other value is formatted from the float: 42.5 gives
     * "42.5% Complete" and 50 gives "50.0% Complete".
     */
    protected String getProgressMessage(float percent, String msg) {
        if (msg != null && msg.length() != 0) {
            return msg;
        }

        if (percent < 0.001) {
            return UCFResourcesManager.getInstance().getString("IMPORT_INITIALIZING",
                    "SiteScopeSubSystem");
        }

        return new StringBuffer().append(percent).append("% Complete").toString();
    }
}

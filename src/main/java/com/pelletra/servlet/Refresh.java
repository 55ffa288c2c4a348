/*
 * Refreshes the groups selected in the session's main tree and reports the outcome as one script
 * response. The static Refresh method checks that the tree exists and that ids were sent, then
 * validates each node's presence and type. In SiteScope configuration it also checks the user's
 * permissions before calling refreshGroup on the enterprise server API. Each group's outcome
 * becomes a localized success or error message, and reportResults sends both lists at the end.
 * doGet only delegates to Refresh and passes authorization failures to the framework's exception
 * handling.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.sitescope.SSOperation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Refresh extends AdvancedFreshwaterHttpServlet {

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,
            IOException {
        try {
            // The IllegalPropertyValueException thrown on an authorization failure is handled by
            // the framework here; an IOException still propagates.
            Refresh(req, res);
        } catch (IllegalPropertyValueException e) {
            handleFrameworkException(e, new FlipperHelper(req, res));
        }
    }

    public static void Refresh(HttpServletRequest req, HttpServletResponse res) throws IOException,
            IllegalPropertyValueException {
        FlipperHelper helper = new FlipperHelper(req, res);
        List errors = new ArrayList();
        List successes = new ArrayList();

        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        String operation = helper.getParameterValue("command");

        // The tree comes from the maintree parameter; without it nothing is refreshed and a single
        // error is reported.
        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
        if (mainTreeContext == null) {
            reportResults(helper, xrtn, operation, new StringBuffer().append("Error with ").append(
                    operation).append(": tree not found in session").toString(), errors, null,
                    true, true, true);
            return;
        }

        // Each validation failure below reports one error and returns at once. Errors gathered for
        // earlier nodes go with it, successes are passed only in the not-a-group case, and
        // refreshes already done stay done.
        String[] selectedIds = Command.getCommandNodeIds(helper);
        // most likely javascript error or file change
        if (selectedIds == null || selectedIds.length == 0) {
            reportResults(helper, xrtn, operation, new StringBuffer().append("Error with ").append(
                    operation).append(": no selected nodes").toString(), errors, null, true, true,
                    true);
            return;
        } else {
            for (int i = 0; i < selectedIds.length; i++) {
                String selectedId = selectedIds[i];
                TreeNode groupNode = mainTreeContext.getNode(selectedId);
                if (groupNode == null) {
                    reportResults(helper, xrtn, operation, new StringBuffer().append(selectedId)
                            .append(": Error with ").append(operation).append(
                                    ": node not found in tree").toString(), errors, null, true,
                            true, true);
                    return;
                }

                String nodeType = groupNode.getType();
                if (nodeType == null || nodeType.length() == 0) {
                    reportResults(helper, xrtn, operation, new StringBuffer().append(selectedId)
                            .append(": Error with ").append(operation)
                            .append(": node has no type").toString(), errors, null, true, true,
                            true);
                    return;
                }

                EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
                ESRtn rtn = null;

                // Only SSGroup, SSHealth and SSSiteScope nodes can be refreshed; the first node of
                // any other type ends the request.
                if ((!nodeType.equals("SSGroup")) && (!nodeType.equals("SSHealth"))
                        && (!nodeType.equals("SSSiteScope"))) {

                    // most likey file change or javascript hack
                    reportResults(helper, xrtn, operation, new StringBuffer().append(selectedId)
                            .append(": Error with ").append(operation).append(": not a group")
                            .toString(), errors, successes, true, true, true);
                    return;
                }

                // Permissions are checked only in SiteScope configuration, and both the run and
                // the monitor-refresh operations must be allowed on the node. A denial throws, so
                // this method reports no results for the earlier nodes.
                if (ConfigManager.getInstance().isSiteScope()) {
                    UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
                    if (!(wrapper.getAuthorizationManager().isOperationAllowed(groupNode,
                            Operation.OPERATION_RUN) && wrapper.getAuthorizationManager()
                            .isOperationAllowed(groupNode, SSOperation.SSOPERATION_MONITOR_REFRESH))) {
                        String authorization_format = UCFResourcesManager.getInstance().getString(
                                "NOT_AUTHORIZED");
                        String msg = MessageFormat.format(authorization_format,
                                new String[] { "Refresh Operation" });
                        throw new IllegalPropertyValueException(msg,
                                "HAS_ERROR");
                    }
                }

                // Each refresh starts from the tree root and targets the selected id. Its result
                // only decides whether a message goes to errors or successes, so one failing group
                // does not stop the rest.
                rtn = sses.refreshGroup(mainTreeContext.getRoot(), selectedId);
                String groupWord = UCFResourcesManager.getInstance().getString("GROUP_WORD",
                        "SiteScopeSubSystem");
                if (rtn.isError()) {
                    String refreshError = UCFResourcesManager.getInstance().getString(
                            "GROUP_REFRESH_ERROR", "SiteScopeSubSystem");
                    // The message is the localized group word, the node name, the localized error
                    // text and the server's error message, joined with no separator.
                    String msg = new StringBuffer().append(groupWord).append("").append(
                            groupNode.getName()).append(refreshError).append("").append(
                            rtn.errorMsg()).toString();
                    errors.add(msg);
                } else {
                    String refreshSuccess = UCFResourcesManager.getInstance().getString(
                            "GROUP_REFRESH_SUCCESS", "SiteScopeSubSystem");
                    String msg = new StringBuffer().append(groupWord).append("").append(
                            groupNode.getName()).append(refreshSuccess).toString();
                    successes.add(msg);
                }

            }

            // Reached only when every selected node passed validation; both lists are reported
            // together under one heading.
            reportResults(helper, xrtn, operation, "Refresh results:", errors, successes, true,
                    true, true);
        }
    }

    /**
     * Returns true for a node with no children or with a null first child; otherwise only the
     * first child's run permission decides.
     */
    private boolean isMonitorRunAllowed(UserTokenWrapper wrapper, TreeNode node) {
        if (!node.hasChildren()) {
            return true;
        }
        TreeNode firstMonitor = node.getIthChild(0);
        if (firstMonitor == null) {
            return true;
        }
        return wrapper.getAuthorizationManager().isOperationAllowed(firstMonitor,
                Operation.OPERATION_RUN);
    }

}

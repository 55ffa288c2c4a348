package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handle a detach command from the Main Freshwater Browser UI for
 * a node. 
 */

public class Detach extends FreshwaterHttpServlet {

    /**
     * These strings come from the SiteScopeSubSystem resource bundle, not the default one used by
     * the delete servlet.
     */
    public static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString("DETACH_SITESCOPE", "SiteScopeSubSystem");

    protected static final String CONFIRM_ACTION = 
        UCFResourcesManager.getInstance().getString("CONFIRM_DETACH_ACTION", "SiteScopeSubSystem");
    protected static final String TITLE_ACTION =
        UCFResourcesManager.getInstance().getString("CONFIRM_DETACH_TITLE_ACTION", "SiteScopeSubSystem");
    protected static final String PROGRESS_ACTION = 
        UCFResourcesManager.getInstance().getString("PROGRESS_DETACHING", "SiteScopeSubSystem");

    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    private static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();


    /**
     * Given a list of selected node IDs, check for validity, detach
     * each node and report success or failure to the UI.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        List errors = new ArrayList();
        List successes = new ArrayList();
        String[] selectedIds = getSelectedIds(helper, COMMAND_STRING, errors);
        // A null or empty selection still produces a report, carrying whatever errors the ID
        // lookup added.
        if((selectedIds==null) || selectedIds.length == 0) {
            reportResults(helper, xrtn,
                COMMAND_STRING, getInfoMsg(errors, successes), errors, successes);
            return;
        }
        // multiple is true only if more than one node is selected
        boolean multiple = selectedIds.length>1;
        if (multiple) {
            if(doDetach(helper, errors, successes, selectedIds))
                reportResults(helper, xrtn,
                    COMMAND_STRING, getInfoMsg(errors, successes), errors, successes);
        } else {
            // The second argument is always true on this branch, since only one ID is selected
            // here.
            if(doDetach(helper, errors, successes, selectedIds[0], selectedIds.length == 1))
                reportResults(helper, xrtn,
                    COMMAND_STRING, getInfoMsg(errors, successes), errors, successes);
        }
    }

    /**
     * Detach a single node.
     *
     * @param helper     the helper to use to output to the request
     * @param errors     the resulting error messages
     * @param successes  the resulting success messages
     * @param selectedId the ID of the node
     * @param isSingle   true if the user should be asked to confirm this single detach
     * @return true if the result should be reported, false while confirmation is pending
     */
    private static final boolean doDetach(FlipperHelper helper, List errors, List successes, String selectedId, boolean isSingle) throws IOException {
        TreeNode ancestorTree = getAncestorTree(helper, COMMAND_STRING, errors, selectedId);
        // Returning true after a failed lookup reports the error the lookup added to errors.
        if(ancestorTree == null) {
            return true;
        }
        TreeNode item = getItem(helper, COMMAND_STRING, errors, ancestorTree, selectedId);
        if(item == null) {
            return true;
        }

        // this will be the name of the node being detached
        String displayName = item.getName();

        // this will be the type of the node being detached
        String displayType = UCFResourcesManager.getInstance().getString(item.getType(), "SiteScopeSubSystem");

        // see if we're allowed
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        // Detach is checked against the update permission, not remove.
        if (!isAuthorizedToDetach(selectedId, wrapper)) {
            String[] args = {COMMAND_STRING, displayName};
            String message = UCFResourcesManager.getInstance().getFormattedString("NOT_AUTHORIZED_OPERATION", args, "SiteScopeSubSystem", wrapper.getLocale());
            errors.add(new Text(new StringBuffer().append(COMMAND_STRING).append(": ").append(message).toString()));
            return true;
        }

        // ask if we're sure we want to detach this node
        if(isSingle) {
            String confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_SINGLE_FMT", "SiteScopeSubSystem"), new String[] {CONFIRM_ACTION, displayType, displayName});
            String progressMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_SINGLE_FMT", "SiteScopeSubSystem"), new String[] {PROGRESS_ACTION, displayType, displayName});
            // While the user has not yet confirmed, the confirmation dialog is the response and
            // nothing is detached or reported.
            if(isConfirming(helper, TITLE_ACTION, confirmationMessage, true, true, progressMessage)) {
                return false;
            }
        }

        // OK, let's do it
        UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        ESRtn rtn = eapi.detachSiteScope(userToken, ancestorTree, selectedId);
        if(rtn.isError()) {
            StringBuffer msg = new StringBuffer(COMMAND_STRING);
            msg.append(": ").append(displayName).append(": ").append(rtn.errorMsg());
            String appMsg = rtn.appMsg();
            if(appMsg != null && appMsg.length() != 0) {
                msg.append(". ").append(appMsg);
            }
            if(rtn.isException()) {
                msg.append(": ").append(rtn.getException().toString());
            }
            logger.error(msg, rtn.getException());
            // The message shown to the user leaves out the command and node name that the logged
            // message has, and appends appMsg even when it is null or empty.
            errors.add(new Text(new StringBuffer().append(rtn.errorMsg()).append(" : ").append(rtn.appMsg()).toString()));
        } else {
            successes.add(new Text(new StringBuffer().append(COMMAND_STRING).append(": ").append(displayName).append(" ").append(UCFResourcesManager.getInstance().getString("Detach.SUCCESS", "SiteScopeSubSystem")).toString()));
        }
        return true;
    }

    /**
     * Detach multiple nodes.
     *
     * @param helper     the helper to use to output to the request
     * @param errors     the resulting error messages
     * @param successes  the resulting success messages
     * @param selectedIds the IDs of the nodes to be detached
     * @return true if the result should be reported, false while confirmation is pending
     */
    private static final boolean doDetach(FlipperHelper helper, List errors, List successes, String[] selectedIds) throws IOException {
        // are we sure we want to detach these nodes?
        int n = selectedIds.length;
        String confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_MULTIPLE_FMT", "SiteScopeSubSystem"), new String[] {CONFIRM_ACTION, Integer.toString(n)});
        String progressMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_MULTIPLE_FMT", "SiteScopeSubSystem"), new String[] {PROGRESS_ACTION, Integer.toString(n)});
        // Multiple nodes are confirmed once as a group; each node is then detached with isSingle
        // false so no further prompt appears.
        if(isConfirming(helper, TITLE_ACTION, confirmationMessage, true, true, progressMessage)) {
            return false;
        }

        // OK, go ahead
        for(int i = 0; i<selectedIds.length; i++) {
            // Each node is checked for authorization on its own, so refused nodes add errors while
            // the rest are still detached.
            doDetach(helper, errors, successes, selectedIds[i], false);
        }
        return true;
    }

    /**
     * Determines the message that is shown to the UI user after the results of a detach operation have been gathered
     */
    protected static String getInfoMsg(List errors, List successes) {
        int nErrors = errors == null? 0 : errors.size();
        int nSuccesses = successes == null? 0 : successes.size();

        // strings indicating the number of errors and successes
        String successString = null;
        String errorString = null;
        StringBuffer infoMsg = new StringBuffer();

        // arrange success message
        if(nSuccesses == 1)
            successString = UCFResourcesManager.getInstance().getString("Detach.RESULT_SUCCESS_SINGULAR", "SiteScopeSubSystem");
        else if(nSuccesses>1)  {
            String format = UCFResourcesManager.getInstance().getString("Detach.RESULT_SUCCESS_PLURAL", "SiteScopeSubSystem");
            successString = MessageFormat.format(format, new String[]{Integer.toString(nSuccesses)});
        }
        // arrange error message
        if(nErrors == 1)
            errorString = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_SINGULAR", "SiteScopeSubSystem");
        else if(nErrors>1) {
            String format = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_PLURAL", "SiteScopeSubSystem");
            // As in the delete servlet, the success count is passed first and the error count
            // second.
            errorString = MessageFormat.format(format, new String[]{Integer.toString(nSuccesses), Integer.toString(nErrors)});
        }
        infoMsg.append(COMMAND_STRING).append(": ");
        if (successString!=null) { infoMsg.append(successString); }
        if (successString!=null && errorString!=null) { infoMsg.append("  "); }
        if (errorString!=null) {infoMsg.append(errorString); }
        return infoMsg.toString();
    }

    /**
     * Return true if the user is allowed to update (and so detach) the given node.
     */
    private static final boolean isAuthorizedToDetach(String selectedId, UserTokenWrapper wrapper) {
        return wrapper.getAuthorizationManager().isOperationAllowed(selectedId, Operation.OPERATION_UPDATE);
    }
}

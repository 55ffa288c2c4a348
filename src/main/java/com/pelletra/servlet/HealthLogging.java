/*
 * Handles a GET request that turns health logging on or off for one or more selected items. doGet
 * reads the command and the selected ids, checks update permission on every id, then routes to one
 * of two doEditLogging overloads. The multi-id overload confirms once and then calls the single-id
 * overload for each id with its own confirmation turned off. Each edit sets the
 * "phealthDisableLogging" property and sends the item's properties through the shared enterprise
 * API, adding a Text to the errors or successes list. getInfoMsg turns the sizes of those lists
 * into the summary line that reportResults sends back, unless a confirmation page was written
 * instead.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.sitescope.SSOperation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HealthLogging extends FreshwaterHttpServlet {
    /**
     * Localized label that prefixes every error, success and summary message, and is passed to the
     * inherited helpers as the command name.
     */
    public static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_MENU", "SiteScopeSubSystem");
    /**
     * One API instance is held in a static field and shared by all requests; it performs the
     * actual object update.
     */
    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        List errors = new ArrayList();
        List successes = new ArrayList();
        
        // Only the exact value "enablehealthlogging" selects enabling; any other command value
        // takes the disable path.
        String oper = helper.getParameterValue("command");
        // The errors list is passed in, so anything it records is still reported through the else
        // branch when no ids come back.
        String[] selectedIds = getSelectedIds(helper, COMMAND_STRING, errors);
        if ((selectedIds != null) && (selectedIds.length != 0)) {
            UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            // Authorization is all or nothing: one denied id rejects the whole request before any
            // item is edited.
            if (!isAuthorized(selectedIds, wrapper)) {
                String message = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
                errors.add(new Text(COMMAND_STRING + ": " + message));
                reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes, oper), errors, successes);
                return;
            }
            
            boolean doEnable = false;
            if (oper.equals("enablehealthlogging")) doEnable = true;
            
            boolean shouldReportResults = true;  
            // One selection gets a confirmation naming the item's type and name; several
            // selections get one confirmation quoting only their count.
            if (selectedIds.length == 1) {
                // single item
                shouldReportResults = doEditLogging(helper, errors, successes, selectedIds[0], true, doEnable);
            } else {
                // Multiple operation
                shouldReportResults = doEditLogging(helper, errors, successes, selectedIds, doEnable);
            }  
            
            // Report results, send response
            if (shouldReportResults) {
                // Skipped when a confirmation page was written, so the response holds either that
                // page or the results, not both.
                reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes, oper), errors, successes);
            } 
        } else {            
            // With no selection, the summary may carry only the command prefix plus any errors
            // getSelectedIds recorded.
            reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes, oper), errors, successes);
        }
    }
    
    /**
     * Checks if the user has permission to update every selected item.
     */
    private boolean isAuthorized(String[] selectedIds, UserTokenWrapper wrapper) {
        // Returns at the first id whose UPDATE operation is denied; an empty array would count as
        // authorized, but doGet never passes one.
        for (int i = 0; i < selectedIds.length; i++) {
            if (!wrapper.getAuthorizationManager().isOperationAllowed(selectedIds[i], SSOperation.OPERATION_UPDATE)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Edit logging, but just for a single Id.
     * @return true if the calling function should report results, false
     * if the user has not confirmed and the dialog box should be displayed.
     */
    private boolean doEditLogging(FlipperHelper helper, List errors, List successes, String selectedId, boolean onlyOne,
                                  boolean doEnable) throws IOException {
        String confirmAction = null;
        String title_action = null;
        String progressAction = null;
        String successMessage = null;
        String enableSetting = null;
        // set the appropriate pieces
        if (doEnable) {
            confirmAction = UCFResourcesManager.getInstance().getString("HEALTH_CONFIRM_ENABLE_LOGGING", "SiteScopeSubSystem");
            title_action = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_ENABLE_TITLE", "SiteScopeSubSystem");
            progressAction = UCFResourcesManager.getInstance().getString("HEALTH_PROGRESS_ENABLE", "SiteScopeSubSystem");
            successMessage = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_ENABLE_SUCCESS", "SiteScopeSubSystem");
            // The property stores a disable flag, so enabling clears it to an empty string.
            enableSetting = "";
        } else {
            confirmAction = UCFResourcesManager.getInstance().getString("HEALTH_CONFIRM_DISABLE_LOGGING", "SiteScopeSubSystem");
            title_action = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_DISABLE_TITLE", "SiteScopeSubSystem");
            progressAction = UCFResourcesManager.getInstance().getString("HEALTH_PROGRESS_DISABLE", "SiteScopeSubSystem");
            successMessage = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_DISABLE_SUCCESS", "SiteScopeSubSystem");
            // Disabling sets the flag to "checked", the value the property holds while logging is
            // off.
            enableSetting = "checked";
        }
        
        // get items up the chain
        TreeNode ancestorTree = getAncestorTree(helper, COMMAND_STRING, errors, selectedId);
        // The errors list goes into these lookups, so returning true lets the caller report
        // whatever they recorded instead of stopping silently.
        if (ancestorTree == null) {
            return true;
        }     
        TreeNode item = getItem(helper, COMMAND_STRING, errors, ancestorTree, selectedId);
        if (item == null) {
            return true;
        }
        String displayName = item.getName();    
        String displayType = UCFResourcesManager.getInstance().getString(item.getType(), "SiteScopeSubSystem");
        
        // onlyOne is false when the multi-id overload calls this method, because the user already
        // confirmed the whole batch.
        if (onlyOne) {
            // Format arguments are positional: {0} the action text, {1} the localized item type,
            // {2} the item name.
            String confirmationMessage = 
                MessageFormat.format(
                    UCFResourcesManager.getInstance().getString("CONFIRM_SINGLE_FMT", "SiteScopeSubSystem"),
                    new String[] {confirmAction, displayType, displayName});
            String progressMessage =
                MessageFormat.format(
                    UCFResourcesManager.getInstance().getString("PROGRESS_SINGLE_FMT", "SiteScopeSubSystem"),
                    new String[] {progressAction, displayType, displayName});
            // If user did not confirm, then return
            if (isConfirming(helper, title_action, confirmationMessage, true, true, progressMessage)) {
                return false;
            } 
        }
            
        UserTokenWrapper userToken = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        
        // Only this one property changes on the item, but the whole property map is sent in the
        // update below.
        item.setProperty("phealthDisableLogging", enableSetting);
        
        try {
            // The cast sits inside the try block, so a properties map that is not a HashMap is
            // caught and recorded like any other update failure.
            gapi.updateObject(item.getID(), (HashMap) item.getProperties(), null, userToken);
        } catch (Exception e) {
            StringBuffer msg = new StringBuffer(COMMAND_STRING);
            msg.append(": ");
            msg.append(displayName);
            msg.append(": ");
            msg.append(e.getMessage());
            errors.add(new Text(msg.toString()));
            return true;
        }
        // A success entry is added only when updateObject returned without throwing.
        successes.add(new Text(COMMAND_STRING + ": " + displayName + " " + successMessage));
        
        return true;
    }   
    
    /**
     * @return true if the calling function should report results, false
     * if the user has not confirmed and the dialog box should be displayed.
     */
    private boolean doEditLogging(FlipperHelper helper, List errors, List successes, String[] selectedIds, boolean doEnable)
                throws IOException {
        String confirmAction = null;
        String title_action = null;
        String progressAction = null;
        // set the appropriate pieces
        if (doEnable) {
            confirmAction = UCFResourcesManager.getInstance().getString("HEALTH_CONFIRM_ENABLE_LOGGING", "SiteScopeSubSystem");
            title_action = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_ENABLE_TITLE", "SiteScopeSubSystem");
            progressAction = UCFResourcesManager.getInstance().getString("HEALTH_PROGRESS_ENABLE", "SiteScopeSubSystem");
        } else {
            confirmAction = UCFResourcesManager.getInstance().getString("HEALTH_CONFIRM_DISABLE_LOGGING", "SiteScopeSubSystem");
            title_action = UCFResourcesManager.getInstance().getString("HEALTH_LOGGING_DISABLE_TITLE", "SiteScopeSubSystem");
            progressAction = UCFResourcesManager.getInstance().getString("HEALTH_PROGRESS_DISABLE", "SiteScopeSubSystem");
        }
        
        // Display confirmation page
        int n = selectedIds.length;
        // Multi-item format arguments: {0} the action text, {1} the selection count. For example,
        // 4 selected ids give "4".
        String confirmationMessage =
            MessageFormat.format(
                UCFResourcesManager.getInstance().getString("CONFIRM_MULTIPLE_FMT", "SiteScopeSubSystem"),
                new String[] {confirmAction, Integer.toString(n)});
        String progressMessage =
            MessageFormat.format(
                UCFResourcesManager.getInstance().getString("PROGRESS_MULTIPLE_FMT", "SiteScopeSubSystem"),
                new String[] {progressAction, Integer.toString(n)});
        // If user did not confirm, then return
        if (isConfirming(helper, title_action, confirmationMessage, true, true, progressMessage)) {
            return false;
        } 
        
        // Edit each item; stops at the first item whose edit returns false
        boolean retVal = true;  
        // With onlyOne false, the single-id overload returns true on every path, so every id is
        // edited and retVal stays true.
        for (int i = 0; i < selectedIds.length; i++) {
            retVal = retVal && doEditLogging(helper, errors, successes, selectedIds[i], false, doEnable); 
        }
        
        return retVal;
    }   

    /**
     * Get the results message for this servlet.  If the errors list exists and has one or more
     * elements in it, then an error message describes the number of errors that occurred.  If
     * the successes list exists and has one or more elements in it, then the message describes
     * how many successes occurred.  Both messages can appear.
     * @param errors list of errors that occurred during processing of the request
     * @param successes list of successes that occurred during processing of the request
     * @param oper the requested command
     * @return the results message
     */
    protected static String getInfoMsg(List errors, List successes, String oper) {
        // A null list counts as zero, so a null errors or successes list yields no text for that
        // part.
        int nErrors = (errors == null) ? 0 : errors.size();
        int nSuccesses = (successes == null) ? 0 : successes.size();
        String successString = null;
        String errorString = null;
        
        StringBuffer infoMsg = new StringBuffer();
        
        // This choice affects only the success wording; the error wording is the same for enable
        // and disable.
        if (oper.equals("enablehealthlogging")) {
            // Zero successes leaves successString null, so no success text is added.
            if (nSuccesses == 1) {
                successString = UCFResourcesManager.getInstance().getString("HEALTH_ENABLE_SUCCESS_SINGULAR", "SiteScopeSubSystem");
            } else if (nSuccesses > 1) {
                String format = UCFResourcesManager.getInstance().getString("HEALTH_ENABLE_SUCCESS_PLURAL", "SiteScopeSubSystem");
                successString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses)});
            } 
        } else {
            if (nSuccesses == 1) {
                successString = UCFResourcesManager.getInstance().getString("HEALTH_DISABLE_SUCCESS_SINGULAR", "SiteScopeSubSystem");
            } else if (nSuccesses > 1) {
                String format = UCFResourcesManager.getInstance().getString("HEALTH_DISABLE_SUCCESS_PLURAL", "SiteScopeSubSystem");
                successString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses)});
            } 
        }
        if (nErrors == 1) {
            errorString = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_SINGULAR", "SiteScopeSubSystem");
        } else if (nErrors > 1) {
            String format = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_PLURAL", "SiteScopeSubSystem");
            // The plural error format receives both counts, successes first. For example, 3
            // successes and 2 errors pass "3" and "2" as {0} and {1}.
            errorString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses), Integer.toString(nErrors)});
        } 
        
        // The prefix "command: " is always written, so with no successes and no errors the message
        // is just the label, a colon and a space.
        infoMsg.append(COMMAND_STRING);
        infoMsg.append(':');
        infoMsg.append(' ');
        
        if (successString != null) {
            infoMsg.append(successString);
        }
        
        // Two spaces separate the success and error sentences only when both are present.
        if (((successString != null) && (errorString != null))) {
            infoMsg.append("  ");
        }
        
        if (errorString != null) {
            infoMsg.append(errorString);
        }
        
        return infoMsg.toString();
    }
    
}

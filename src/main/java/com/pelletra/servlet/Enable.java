package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the enable command (and, as its subclass Disable, the disable command) from the Main
 * Freshwater Browser UI: enables each selected object and reports the results as DeleteObject does.
 * The class name picks the command title and the messages ("Enable.SUCCESS", "Disable.SUCCESS"...).
 */
public class Enable extends AdvancedFreshwaterHttpServlet {

    /**
     * One instance is shared by all requests and by both the Enable and Disable servlets.
     */
    protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        UCFResourcesManager resourcesManager = UCFResourcesManager.getInstance();
        // Gives "Enable" or "Disable"; any further subclass needs its own COMMAND_, .SUCCESS,
        // .FAILED and .RESULT keys.
        String name = getClass().getSimpleName();
        ResultsObject resultsObject = new ResultsObject(resourcesManager.getString("COMMAND_" + name.toUpperCase()));

        // Missing ids and items not found are reported as errors, and the other items go on.
        String[] selectedIds = getSelectedIds(helper, resultsObject.getTitle(), resultsObject.getErrors());
        // A null array skips the loop and reports a total of 0 in the result line.
        for (int i = 0; selectedIds != null && i < selectedIds.length; i++) {
            TreeNode item = getItem(helper, resultsObject.getTitle(), resultsObject.getErrors(), null, selectedIds[i]);
            if (item == null) {
                continue;
            }
            // The third slot stays null for the success message and is filled with the cause only
            // on failure.
            String[] params = { resourcesManager.getString(item.getType()), item.getName(), null };
            try {
                gapi.enableDisableObject(selectedIds[i],
                        (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper"), !(this instanceof Disable));
                resultsObject.addFormatedSuccessMessage(MessageFormat.format(resourcesManager.getString(name + ".SUCCESS"), params));
            } catch (GenericEnterpriseException e) {
                params[2] = getMessageFromErrorCause(e);
                resultsObject.addFormattedErrorMessage(MessageFormat.format(resourcesManager.getString(name + ".FAILED"), params));
            }
        }
        // Successes are counted against every selected id, so ids that were not found still count
        // in the total: 2 of 3, for example.
        resultsObject.appendFormattedAdditionalInfo(resultsObject.getTitle() + ": " + MessageFormat.format(
                resourcesManager.getString(name + ".RESULT"), new Object[] { Integer.valueOf(resultsObject.getSuccesses().size()),
                        Integer.valueOf(selectedIds == null ? 0 : selectedIds.length) }));
        reportResults(helper, resultsObject);
    }
}

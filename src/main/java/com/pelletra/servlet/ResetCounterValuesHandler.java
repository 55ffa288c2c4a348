/*
 * Resets the counters of each tree node picked in the request and reports each outcome in a pane
 * with the id "mainpanel". Ids come from the command's selected nodes and are looked up in the
 * session's "maintree" context. Each found node goes with its id to the shared enterprise server
 * API. Every stop, early or at the end, sends out the pane as built so far.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResetCounterValuesHandler extends FreshwaterHttpServlet {
    /**
     * A single API instance is fetched when the class loads and is shared by all requests.
     */
    private static EnterpriseServerApi esapi = EnterpriseServerApi.getInstance();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req,res);
        AbsolutePane content = new AbsolutePane(helper,UCFResourcesManager.getInstance().getString("RESET_COUNTER_VALUES_ID", "SiteScopeSubSystem"));
        content.setId("mainpanel");
        // The command value is used only inside error text.
        String operation = helper.getParameterValue("command");
        
        MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
        // On a missing tree or an empty selection the pane answers with the message.
        if (mainTreeContext == null) {
            content.addInlayElement("Error with " + operation + ": tree not found in session");
            outputMainContent(helper,content);
            return;
        }
        String[] selectedIds = Command.getCommandNodeIds(helper);
        if (selectedIds == null || selectedIds.length == 0) {
            content.addInlayElement("Error with " + operation + ": no selected nodes");
            outputMainContent(helper,content);
            return;
        }
        for (int i = 0; i < selectedIds.length; i++) {
            String selectedId = selectedIds[i];
            TreeNode node = mainTreeContext.getNode(selectedId);
            if (node == null)
            {
                // One unknown node id stops the loop; the pane tells it after the nodes already
                // reset before it.
                content.addInlayElement(selectedId + ": Error with " + operation + ": node not found in tree");
                outputMainContent(helper,content);
                return;
            }
            // A failed reset, unlike an unknown id, is only reported, and the loop goes on to the
            // next id.
            ESRtn apiVal = esapi.resetSiteScopeCounters(node, selectedId);
            if (apiVal.isOkay())
            {
                // Success lines carry no node id, while error lines start with the id, so with ids
                // "a" and "b" where only "b" fails the pane reads "Successfully reset" then "b:
                // Error with ...".
                content.addInlayElement("Successfully reset");
            }
            else
            {
                content.addInlayElement(selectedId + ": Error with " + operation + ": Unable to reset");
            }
            // Two breaks follow every result, success or failure.
            content.addInlayBreak();
            content.addInlayBreak();
        }
        outputMainContent(helper,content);
    }
}

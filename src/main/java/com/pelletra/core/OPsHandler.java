package com.pelletra.core;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;

/**
 * Subclass of com.pelletra.core.MainTreeHandler that chooses the
 * active right top tab and falls back to the SSEnterprise root
 * when the selected node no longer exists.
 */
public class OPsHandler extends MainTreeHandler {

    /**
     * Constructor
     */
    public OPsHandler() {
        super();
    }

    /**
     * 
     * @param helper The servlet helper
     * @return The javascript return element with the appropriate tree
     * @throws Exception
     */
    public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper)
    throws Exception {
        // Choose which tab to activate based on param passed
        String source = helper.getParameterValue("source");
        String targetTab = null;
        // The source is compared ignoring case; any other value, including null, selects the
        // dashboard tab.
        if (source != null && source.equalsIgnoreCase("alertsPane")) {
            targetTab = "events";
        } else {
            targetTab = "dashboard";
        }
        helper.setSessionParameter("activerighttop", targetTab);
         
        String nodeId = Command.getCommandNodeId(helper);
        
        // Check to see if the node still exist.  If not, then deafult to SSEnterprise root.
        TreeNode currentNode = (TreeNode) GenericEnterpriseServerApi.getInstance().getItem(nodeId, false).getValue();
        if (currentNode == null) {
            // This is set as a parameter rather than a parameter value, so it is not the "id"
            // value that MainTreeHandler reads.
            helper.setParameter("id", "e=SSEnterprise");
        }
        
        return super.handleTreeCommand(helper);
    }
}

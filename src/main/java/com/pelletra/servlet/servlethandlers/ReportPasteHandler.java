/*
 * Pastes a copied SiteScope report, picking the template paste call or the report copy call by
 * destination, and throws on any reported failure.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

/**
 *  Implemented copy-paste logic for SiteScope reports
 */
public class ReportPasteHandler extends SiteScopePasteHandlerBase {
    public Object doPaste(ServletHelper servletHelper, TreeNode srcTreeNode, TreeNode destTreeNode, UserTokenWrapper userToken, String buffer) throws Exception {
        ESRtn rtn = null;
        // Template nodes, and TemplateGroup or TemplateMonitor nodes, count as template
        // destinations.
        if (isTemplateDestination(destTreeNode)) {
            rtn = eapi.pasteOnTemplate(srcTreeNode, destTreeNode, srcTreeNode.getID(), destTreeNode.getID());
        } else {
            rtn = eapi.copyReport(srcTreeNode, destTreeNode, srcTreeNode.getID(), destTreeNode.getID(), userToken);
        }
        // Throws on an error or on per-object failures, so only a full success reaches the return.
        checkPasteResult(rtn, srcTreeNode, destTreeNode, userToken);

        return rtn;
    }
}

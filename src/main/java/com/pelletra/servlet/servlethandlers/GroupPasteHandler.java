/*
 * Pastes a copied group. Onto a template destination it uses the template paste call, which takes
 * no user token; anywhere else it copies the group under the user's token. Either result passes
 * through checkPasteResult before doPaste returns it.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class GroupPasteHandler extends SiteScopePasteHandlerBase {
	
    /**
	 * The default constructor
	 */
    public GroupPasteHandler() {
    }

	/**
	 * Specific Group paste implementation
	 * 
	 * @see com.pelletra.servlet.servlethandlers.SiteScopePasteHandlerBase#doPaste(com.pelletra.servlet.ServletHelper,
	 *      com.pelletra.tree.TreeNode, com.pelletra.tree.TreeNode,
	 *      UserTokenWrapper, String)
	 */
	public Object doPaste(ServletHelper helper, TreeNode srcNode,
			TreeNode destNode, UserTokenWrapper userToken, String bufferType) throws Exception {
		ESRtn result = null;		
		// isTemplateDestination alone chooses the branch, and only copyGroup receives the user
		// token.
		if (isTemplateDestination(destNode)) {
			result = eapi.pasteOnTemplate(
							srcNode,
							destNode,
							srcNode.getID(),
							destNode.getID());						
		} else {
			result = eapi.copyGroup(
							srcNode,
							destNode,
							srcNode.getID(),
							destNode.getID(),
							userToken);
		}
		checkPasteResult(result, srcNode, destNode, userToken);
		return result;
	}
}

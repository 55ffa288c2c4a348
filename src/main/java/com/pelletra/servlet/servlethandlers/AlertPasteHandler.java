/*
 * Pastes an alert onto a template destination through pasteOnTemplate, and otherwise copies it as
 * an alert under the user's token. Either result is checked before it is returned.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class AlertPasteHandler extends SiteScopePasteHandlerBase {

	
    public Object doPaste(ServletHelper helper, TreeNode srcNode, TreeNode destNode, UserTokenWrapper userToken, String bufferType) throws Exception {
    
		ESRtn result = null;
    	if(isTemplateDestination(destNode)){
    		result = eapi.pasteOnTemplate( srcNode,  destNode,  srcNode.getID(), destNode.getID());
    	} 
    	else
    		result = eapi.copyAlert( srcNode,  destNode,  srcNode.getID(), destNode.getID(), userToken);

		
            checkPasteResult(result, srcNode, destNode, userToken);

		return result; 
	}

}

package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Paste handler for monitors; a paste within one SiteScope is deferred and then done as a single
 * bulk copy in posteExecute.
 */
public class MonitorPasteHandler extends SiteScopePasteHandlerBase {

    public MonitorPasteHandler() {
    }
    
	/**
	 * Specific Monitor paste implementation
	 * 
	 * @see com.pelletra.servlet.servlethandlers.SiteScopePasteHandlerBase#doPaste(com.pelletra.servlet.ServletHelper,
	 *      com.pelletra.tree.TreeNode, com.pelletra.tree.TreeNode,
	 *      UserTokenWrapper, String)
	 */
	public Object doPaste(ServletHelper helper, TreeNode srcNode,
			TreeNode destNode, UserTokenWrapper userToken, String bufferType) throws Exception {
		ESRtn result = null;
		if (isTemplateDestination(destNode)) {
			result = eapi.pasteOnTemplate(
							srcNode,
							destNode,
							srcNode.getID(),
							destNode.getID());						
		} else {
			//check that we're not trying to paste a monitor(s) within the same SiteScope.
	        TreeNode srcSis = srcNode.findAncestorByType("SSSiteScope");
	        TreeNode destSis = destNode.findAncestorByType("SSSiteScope");
	        if (srcSis.getID().equals(destSis.getID())){
	            return srcNode;
	        }
			result = eapi.copyMonitor(
							srcNode,
							destNode,
							srcNode.getID(),
							destNode.getID(),
							userToken);
		}
		checkPasteResult(result, srcNode, destNode, userToken);
		return result;
	}
	
    private static TreeNode[] collectTreeNodes(Object[] result) {
    	List nodes = new ArrayList();
    	for (int i = 0; i < result.length; i++) {
    		if (result[i] instanceof TreeNode) {
    			nodes.add(result[i]);
    		}
    	}
    	return (TreeNode[]) nodes.toArray(new TreeNode[nodes.size()]);
    }

    public void posteExecute(ServletHelper helper, ResultsObject resultObject, Object [] result,
			UserTokenWrapper userToken) throws Exception {
    	// Every TreeNode in the batch is collected, wherever it appears among the results.
    	TreeNode[] srcNodes = collectTreeNodes(result);
    	if(srcNodes.length > 0){
    		//a returned treenode means the monitors were pasted within the same SiteScope;
    		//clear the recorded results but the errors of the other items, and copy all of them in one bulk operation.
    		List earlierErrors = resultObject.getErrors();
    		resultObject.clear();
    		resultObject.getErrors().addAll(earlierErrors);
    		
    		String destNodeId = Command.getCommandNodeId(helper);
			TreeNode destNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(destNodeId);
			ESRtn rtn =  eapi.copyMonitorsBulk(srcNodes, destNode, userToken);
			result = new Object[] {rtn};
        	 if ( rtn.isError() ) {
                 Locale locale = userToken.getLocale();
                 // An error code is resolved through the resource bundle with its parameters;
                 // otherwise a generic failure message names the destination and appends the
                 // application message.
                 if ( rtn.isErrorCode() ) {
                     String errorCode = rtn.getErrorCode();
                     Collection params = rtn.getErrorParams();
                     Object[] args = params.toArray(new Object[params.size()]);                     
                     String templatePasteError =
                             UCFResourcesManager.getInstance().getFormattedString(
                                     errorCode, args, locale);
                     resultObject.addFormattedErrorMessage(templatePasteError);
                 } else {
                     Object[] args = { "all selected items",destNode.getName(), rtn.errorMsg() };
                     String templatePasteError =
                             UCFResourcesManager.getInstance().getFormattedString(
                                     "PasteObject.FAILED_PASTING_OBJECT", args, locale);                     
                     resultObject.addFormattedErrorMessage(new StringBuffer().append(templatePasteError)
                             .append(": ").append(
                                     UCFResourcesManager.getInstance().getString(rtn.appMsg()))
                             .toString());
                 }
             } else {            	 
            	 // retrieve all the failures from the returned ESRnt and add them to resultObject
                 Iterator itor = rtn.getMultiFailures().iterator();
                 while (itor.hasNext()) {
                     resultObject.addFormattedErrorMessage((String)itor.next());
                 }
                 // retrieve all the successes from the returned ESRnt and add them to resultObject                 
                 itor = rtn.getMultiSuccesses().iterator();
                 while (itor.hasNext()) {
                     resultObject.addFormatedSuccessMessage((String)itor.next());
                 }
             }        	 
    	}
    }
}

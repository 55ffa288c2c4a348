/*
 * Records the selected tree nodes as a copy buffer in the session, tagged with buffer type
 * "bufferTypeCopy", and reports the outcome. doCopy checks each selected ID against the session's
 * main tree, keeps the IDs of nodes that have a type and adds a localized success or error message
 * for each one. getInfoMsg then prefixes a summary line from the success and error counts, and the
 * reply also refreshes the dynamic menu and the contents panel buttons. CutObject reuses doCopy
 * and getInfoMsg, choosing its own message keys through the two key getters.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.util.Command;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyObject extends AdvancedFreshwaterHttpServlet {

    /**
     * Resolved once when the class loads; used as the results title and as the summary prefix.
     */
    public static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString("COPY_TITLE");
    protected static final String MSG_SUCCESS_SINGULAR = "CopyObject.RESULT_SUCCESS_SINGULAR";
    protected static final String MSG_SUCCESS_PLURAL = "CopyObject.RESULT_SUCCESS_PLURAL";

    public CopyObject() {
    }
	
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        ResultsObject results = new ResultsObject(COMMAND_STRING, false, false, false);
        // doCopy returns null when no IDs or no tree are found, and that null is what gets stored
        // as "copybuffer" below.
        List copyBuffer = doCopy(helper, results);
        helper.setSessionParameter("bufferType", "bufferTypeCopy");
        // Computed after doCopy so the counts include every message it added.
        results.appendFormattedAdditionalInfo(getInfoMsg(results.getErrors(), results.getSuccesses(), COMMAND_STRING));
        helper.setSessionParameter("copybuffer", copyBuffer);
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        reportResults(helper, results, xrtn);
        //on a copy, the dynamic menu should be updated; update it
        xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
        xrtn.appendUpdateContentsPanelButtons();
        try {
            outputResult(helper, xrtn);
        } catch (Exception exc) {
        }
    }



    /**
     * Nodes that are missing from the tree or have an empty type add an error and are skipped; the
     * others are buffered in selection order.
     */
    List doCopy(ServletHelper helper, ResultsObject results) {
        List copyBuffer = new LinkedList();
        String[] selectedIds = Command.getCommandNodeIds(helper);
        if ( (selectedIds == null) || (selectedIds.length == 0)) {
            results.addFormattedErrorMessage("Selected item ID parameter not found in request");
            return null;
        }
        MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
        if (mainTreeContext == null) {
            results.addFormattedErrorMessage("Error with copy, tree not found in session");
            return null;
        }

        for (int i = 0; i < selectedIds.length; i++) {
            String selectedId = selectedIds[i];
            TreeNode item = mainTreeContext.getNode(selectedId);
            if (item == null) {
                results.addFormattedErrorMessage("Node for selected item ID "+selectedId+" not found in tree");
                continue;
            }
            
            String nodeType = item.getType();
            if (nodeType.length() != 0) {
                copyBuffer.add(selectedId);
                String displayType = UCFResourcesManager.getInstance().getString(nodeType);
                UserTokenWrapper userToken = (UserTokenWrapper) helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper");
                // The message is formatted in the locale of the session's user token, with the
                // display type and the node name as arguments.
                String copiedMessage = UCFResourcesManager.getInstance().getFormattedString("COPY_SUCCESSFULLY", new Object[] {displayType, item.getName()}, userToken.getLocale());
                results.addFormatedSuccessMessage(copiedMessage);
                // Adds menu content per copied node; doGet reads the combined content afterwards.
                DynamicMenuManager.addDynamicMenuContent(helper, item);
                continue;
            }
            results.addFormattedErrorMessage("Selected node "+selectedId+" doesn't have a type");
        }
        return copyBuffer;
    }



    /**
     * Null lists count as zero. E.g. 3 successes and 2 errors give the title, ": ", the plural
     * success text with {0}=3, two spaces, then the plural error text with {0}=3 and {1}=2; with
     * no messages at all the result is just the title and ": ".
     */
    protected String getInfoMsg(List errors, List successes, String operationTitle) {
        int nErrors = (errors==null ? 0 : errors.size());
        int nSuccesses = (successes ==null ? 0 : successes.size());
        String successString = null;
        String errorString = null;
        StringBuffer infoMsg = new StringBuffer();
       
        if (nSuccesses == 1) {
        	successString = UCFResourcesManager.getInstance().getString(getSuccessSingKey());
        } else if (nSuccesses > 1) {
        	String format = UCFResourcesManager.getInstance().getString(getSuccessPlurKey());
	        successString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses)});
        }
        
        if (nErrors == 1) {
        	errorString = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_SINGULAR");
        } else if (nErrors > 1) {
        	String format = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_PLURAL");
	        errorString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses), Integer.toString(nErrors)});
        }
       
        infoMsg.append(operationTitle);
        infoMsg.append(": ");
        
        if (successString != null) {
            infoMsg.append(successString);
        } 
        if (successString != null && errorString != null) {
        	infoMsg.append("  ");
        } 
        if (errorString != null){
        	infoMsg.append(errorString);        	
        }
		
        return infoMsg.toString();
    }
    /**
     * Overridden in CutObject, because static fields are hidden rather than overridden and
     * getInfoMsg would otherwise always see the copy keys.
     */
    protected String getSuccessSingKey(){
    	return MSG_SUCCESS_SINGULAR;
    }
    
    protected String getSuccessPlurKey(){
    	return MSG_SUCCESS_PLURAL;
    }

}

/*
 * Base menu handler that enables paste after a copy or cut, limited to targets of type
 * SSEnterprise or MContainer.
 */
package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

public class BPMCMDynamicMenuHandlerBase extends GenericMenuHandler {
    
    /**
     * Built once as a JavaScript condition: the type key equals "SSEnterprise" or equals
     * "MContainer".
     */
    protected static final String PASTE_EXPRESSION = new StringBuffer().append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SSEnterprise")).append(" || ").append(EXPRESSION_TYPE_KEY).append("==").append(
            JavaScript.String2JavaScriptString("MContainer")).toString();

    public BPMCMDynamicMenuHandlerBase() {
    }
   
    public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
        // A null command, or any other command, adds nothing.
        if (command != null && (command.equals("copy") || command.equals("cut"))) {
        	expression.append(setGeneralCommandExpression("paste", PASTE_EXPRESSION));
        }
    }
    
}

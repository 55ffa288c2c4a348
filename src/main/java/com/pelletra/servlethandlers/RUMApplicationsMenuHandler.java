/*
 * Menu handler for the container of RUM applications. It adds an authorization check for the
 * single "rumapplication" add command against type RUMApplication, then applies the base class
 * menu rules.
 */
package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;

/**
 * RUMApplicationsMenuHandler extends the GenericMenuHandler
 */
public class RUMApplicationsMenuHandler extends GenericMenuHandler {

    private static String ADD_TYPE = "RUMApplication";
    private static String[] ADD_COMMANDS = {"rumapplication"};
	
	/**
	 * @see com.pelletra.ui.dynamicmenu.GenericMenuHandler#setMenuExpression(Helper, TreeNode, String, StringBuffer)
	 */
    public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
        // Authorization expressions are appended before the base class adds its own.
        createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
        super.setMenuExpression(helper, node, command, expression);
    }
}

/*
 * Builds the menu for a RUM application node. On copy, paste is enabled only for targets whose
 * type contains "RUMApplications" and whose id does not contain the id of the copied node's
 * RUMApplication ancestor. Authorization checks for the event commands are then added, and the
 * base class runs last.
 */
package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * RUMApplicationMenuHandler extends the GenericMenuHandler
 */
public class RUMApplicationMenuHandler extends GenericMenuHandler {
	  private static String ADD_TYPE = "RUMApplication";
	    private static String[] ADD_COMMANDS = {"rumeventtextpattern", "rumeventglobalurl", "rumeventsessionpages", "rumeventsessionfailedpages"};
	
	/**
	 * @see com.pelletra.ui.dynamicmenu.GenericMenuHandler#setMenuExpression(Helper, TreeNode, String, StringBuffer)
	 */
	public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
		if (command.equals("copy")) {
			StringBuffer pasteExpression = new StringBuffer();
			// The id of the nearest RUMApplication ancestor is the one excluded as a paste target.
			TreeNode parent = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(node, "RUMApplication");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
            pasteExpression.append(JavaScript.String2JavaScriptString("RUMApplications")).append(") > -1 && ");
            pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
			// If that ancestor's id is "A7", any target whose id contains "A7" is rejected,
			// including one such as "A71".
			pasteExpression.append(JavaScript.String2JavaScriptString(parent.getID())).append(") == -1");
			expression.append(this.setGeneralCommandExpression("paste", pasteExpression.toString()));
		} 
        // Runs for every command, copy included.
        createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
        super.setMenuExpression(helper, node, command, expression);
	}

}

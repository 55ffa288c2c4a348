package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMPages object.
 * All requests related to the RUMPages object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMPagesMenuHandler extends GenericMenuHandler {
	/**
	 * Type name used for the create-permission check on every command listed below.
	 */
	private static String ADD_TYPE = "RUMPage";
	/**
	 * Each of these commands is enabled according to the right to create a RUMPage.
	 */
	private static String ADD_COMMANDS[] = {"addrumpage", "addrumpagescontainer","rumeventtextpattern","rumeventpagesize"};

	/**
	 * Defines the commands to be added to the RUMPages menu.
	 * <br>
	 * This method controls whether each command is disabled or not based on the CENTER-WIDE, MODULE level Authorization.
	 * If an object is selected ( not all the commands defined in this method requires selection, for the once that do,
	 * an exception will be thrown if one is not selected ), then command is disabled based on the TARGET-SPECIFIC permission
	 * on the selected object.
	 * @param helper
	 * 				Servet helper, can check the current selection.
	 * @param node
	 * 				The selected object
	 * @param menuType
	 * 				The menu type the command is added to.
	 * @param expression
	 * 				The enable/disable expression, can be adjusted to fit the RUMPages requirements.
	 * @throws Exception
	 * 				Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
	 * 				or the permission request failed.
	 */
	public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer expression)
																throws Exception
	{
		// Runs before the branch, so it applies to "copy" as well.
		createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
				
		// menuType must not be null, since equals is called on it directly.
		if (menuType.equals("copy"))
        {
        	StringBuffer pasteExpression = new StringBuffer();
            pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
            pasteExpression.append(JavaScript.String2JavaScriptString("RUMPages")).append(") > -1 && ");
            pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
            // Excludes targets whose ID contains this container's own ID, which blocks pasting a
            // container into itself or its descendants when descendant IDs contain the parent's
            // ID.
            pasteExpression.append(JavaScript.String2JavaScriptString(node.getID())).append(") == -1");
            expression.append(setGeneralCommandExpression("paste",pasteExpression.toString()));
        }
        else
        	super.setMenuExpression(helper, node, menuType, expression);
	}

}

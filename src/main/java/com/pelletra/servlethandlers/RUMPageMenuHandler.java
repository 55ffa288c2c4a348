package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMPage object.
 * All requests related to the RUMPage object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMPageMenuHandler extends GenericMenuHandler {
	/**
	 * These commands are enabled according to the right to create a RUMPage.
	 */
	private static String ADD_COMMANDS[] = {"rumeventtextpattern","rumeventpagesize"};
	/**
	 * Type name used for the create-permission check on the commands above.
	 */
	private static String ADD_TYPE = "RUMPage";
	
	private static final String PASTE_EXPRESSION;

	static {
		// A substring match, so any type containing "RUMPages" is a valid paste target; this is
		// built once because it depends on no node.
		PASTE_EXPRESSION = EXPRESSION_TYPE_KEY + ".indexOf("+JavaScript.String2JavaScriptString("RUMPages")+") > -1";
	}

	/**
	 * Defines the commands to be added to the RUMPage menu.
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
	 * 				The enable/disable expression, can be adjusted to fit the RUMPage requirements.
	 * @throws Exception
	 * 				Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
	 * 				or the permission request failed.
	 */
	
	public void setMenuExpression(	Helper helper, TreeNode node,
									String menuType,
									StringBuffer expression)
									throws Exception {
		// A null menuType skips the paste step instead of throwing.
		if ((menuType != null) && (menuType.equals("copy"))) {
			expression.append(setGeneralCommandExpression("paste", PASTE_EXPRESSION));
		}
		// Unlike most "copy" handlers, the authorization and base expressions are also added for
		// "copy".
		createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
        super.setMenuExpression(helper, node, menuType, expression);
	}

}

package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;

/**
 * The servlet handler for the RUMGlobalEvents object.
 * All requests related to the RUMGlobalEvents object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMGlobalEventsMenuHandler extends GenericMenuHandler
{
    /**
     * Type name used for the create-permission check on the add command.
     */
    private static String ADD_TYPE = "RUMGlobalEvent";
    /**
     * The single add command governed by the RUMGlobalEvent create permission.
     */
    private static String ADD_COMMANDS[] = {"addrumglobalevent"};

    /**
     * Defines the commands to be added to the RUMGlobalEvents menu.
     * <br>
     * This method controls whether each command is disabled or not based on the CENTER-WIDE, MODULE level Authorization.
     * If an object is selected ( not all the commands defined in this method requires selection, for the once that do,
     * an exception will be thrown if one is not selected ), then command is disabled based on the TARGET-SPECIFIC permission
     * on the selected object.
     * @param helper
     *              Servet helper, can check the current selection.
     * @param node
     *              The selected object
     * @param menuType
     *              The menu type the command is added to.
     * @param expression
     *              The enable/disable expression, can be adjusted to fit the RUMGlobalEvents requirements.
     * @throws Exception
     *              Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
     *              or the permission request failed.
     */
    public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer expression) throws Exception
    {
        // Runs for every menu type, before the base handler appends its own expressions.
        createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
		super.setMenuExpression(helper, node, menuType, expression);
	}
}

package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMEndUser object.
 * All requests related to the RUMEndUser object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMEndUserMenuHandler extends GenericMenuHandler
{
    /**
     * Defines the commands to be added to the RUMEndUser menu.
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
     *              The enable/disable expression, can be adjusted to fit the RUMEndUser requirements.
     * @throws Exception
     *              Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
     *              or the permission request failed.
     */
	public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer expression) throws Exception
    {
		// menuType must not be null, since equals is called on it directly.
		if (menuType.equals("copy"))
        {
       		// paste is allowed only into an end users container outside the copied item's ancestor
        	GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        	// The ancestor of type RUMEndUser gives the ID that the paste expression excludes.
        	TreeNode parent = api.getItemAncestorByType(node, "RUMEndUser");
			
            StringBuffer pasteExpression = new StringBuffer();
            pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
            pasteExpression.append(JavaScript.String2JavaScriptString("RUMEndUsers")).append(") > -1 && ");
            pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
            // Paste is enabled only when the target type contains "RUMEndUsers" and the target ID
            // does not contain this ancestor's ID.
            pasteExpression.append(JavaScript.String2JavaScriptString(parent.getID())).append(") == -1");
            expression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
        }
		
        // Unlike the other "copy" handlers, this call also runs after the paste expression is
        // added, so the base handler adds its expressions for "copy" too.
        super.setMenuExpression(helper, node, menuType, expression);
    }
}

package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMTransaction object.
 * All requests related to the RUMTransaction object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMTransactionMenuHandler extends GenericMenuHandler{

	/**
	 * Defines the commands to be added to the RUMTransaction menu.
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
	 * 				The enable/disable expression, can be adjusted to fit the RUMTransaction requirements.
	 * @throws Exception
	 * 				Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
	 * 				or the permission request failed.
	 */
	public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer expression)
																throws Exception
    {
		// menuType must not be null, since equals is called on it directly.
		if (menuType.equals("copy")) 
        {
        	StringBuffer pasteExpression = new StringBuffer();
        	GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        	// The owning RUMApplication limits where the copied transaction may be pasted.
        	TreeNode transactionApplication = api.getItemAncestorByType(node, "RUMApplication");
			
            pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
            pasteExpression.append(JavaScript.String2JavaScriptString("RUMTransaction")).append(") > -1 && ");
            pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
            // Here the ID test uses > -1, the reverse of the sibling handlers, so the target's ID
            // must contain the application's ID and paste stays within the same application.
            pasteExpression.append(JavaScript.String2JavaScriptString(transactionApplication.getID())).append(") > -1");
            // The "copy" branch does not call the base handler.
            expression.append(setGeneralCommandExpression("paste",pasteExpression.toString()));
        }
        else
            super.setMenuExpression(helper, node, menuType, expression);
	}
	
}

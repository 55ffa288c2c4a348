package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMTransactions object.
 * All requests related to the RUMTransactions object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMTransactionsMenuHandler extends GenericMenuHandler{
    /**
     * Type name used for the create-permission check on the add commands.
     */
    private static String ADD_TYPE = "RUMTransaction";
    /**
     * Add commands enabled according to the right to create a RUMTransaction.
     */
    private static String ADD_COMMANDS[] = {"addrumtx", "addrumtransactionscontainer"};

	/**
	 * Defines the commands to be added to the RUMTransactions menu.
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
	 * 				The enable/disable expression, can be adjusted to fit the RUMTransactions requirements.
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
 			 GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
 			 // The enclosing application sets the paste scope.
 			 TreeNode containerApplication = api.getItemAncestorByType(node, "RUMApplication");
			 
             pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
             pasteExpression.append(JavaScript.String2JavaScriptString("RUMTransactions")).append(") > -1 && ");
             pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
             // The target ID must not contain this container's own ID, which keeps a container out
             // of itself; the generated text has no space before the next clause, which JavaScript
             // accepts.
             pasteExpression.append(JavaScript.String2JavaScriptString(node.getID())).append(") == -1 &&");
             pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
             // The target ID must also contain the application's ID, so paste stays within the
             // same application.
             pasteExpression.append(JavaScript.String2JavaScriptString(containerApplication.getID())).append(") > -1");
             expression.append(setGeneralCommandExpression("paste",pasteExpression.toString()));
         }
         else
             super.setMenuExpression(helper, node, menuType, expression);
     }
	
}

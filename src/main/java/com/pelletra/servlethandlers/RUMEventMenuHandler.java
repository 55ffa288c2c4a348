package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * The servlet handler for the RUMEvent object.
 * All requests related to the RUMEvent object, including requests to view the menu,
 * are handled by this class's Servlet Handler Controller.
 */
public class RUMEventMenuHandler extends GenericMenuHandler {

	/**
	 * Defines the commands to be added to the RUMEvent menu.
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
	 * 				The enable/disable expression, can be adjusted to fit the RUMEvent requirements.
	 * @throws Exception
	 * 				Throws exceptions when critical problems occur in the communication with the server, no selected object ( if such command was defined ),
	 * 				or the permission request failed.
	 */
	public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer expression)
																throws Exception
    {
		// A null menuType goes to the base handler instead of throwing here.
		if ((menuType != null) && (menuType.equals("copy"))) 
		{
			// The parent decides where a copied event may be pasted.
			TreeNode eventContainer = node.getParent();
			if (eventContainer == null) {
				GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
				// When the node carries no parent, it is reloaded together with its ancestors so
				// that the parent can be read.
				eventContainer = api.getItemWithAncestors(node.getID()).getParent();
			}
			String possibleParentType = eventContainer.getType();
			String pasteExpression = EXPRESSION_TYPE_KEY;
			// Any container type starting with "RUMPage" is widened to a substring match on
			// "RUMPage", so all RUMPage variants accept the paste; other types need an exact type
			// match.
			if (eventContainer.getType().startsWith("RUMPage")) {
				possibleParentType = "RUMPage";
				pasteExpression += ".indexOf("+JavaScript.String2JavaScriptString(possibleParentType)+") > -1";
			}
			else
				pasteExpression += " == "+JavaScript.String2JavaScriptString(possibleParentType);
			
			// The "copy" branch does not call the base handler.
			expression.append(setGeneralCommandExpression("paste", pasteExpression));
		}
		else
        super.setMenuExpression(helper, node, menuType, expression);
	}
	
}

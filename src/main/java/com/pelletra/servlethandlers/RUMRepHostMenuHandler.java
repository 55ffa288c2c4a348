package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

public class RUMRepHostMenuHandler extends GenericMenuHandler
{
	/**
	 * Defines the commands to be added to the RUMRepHost menu.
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
	 * 				The enable/disable expression, can be adjusted to fit the RUMRepHost requirements.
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
			StringBuffer pasteExpression = new StringBuffer();
			GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
			// The owning RUMEngine's ID is excluded from paste targets.
			TreeNode repHostEngine = api.getItemAncestorByType(node, "RUMEngine");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
			pasteExpression.append(JavaScript.String2JavaScriptString("RUMRepHosts")).append(") > -1 && ");
			pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
			// Paste is enabled only on RUMRepHosts containers whose ID does not contain the source
			// engine's ID.
			pasteExpression.append(JavaScript.String2JavaScriptString(repHostEngine.getID())).append(") == -1");
			// The "copy" branch does not call the base handler.
			expression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));

		}
		else
			super.setMenuExpression(helper, node, menuType, expression);
	}
}

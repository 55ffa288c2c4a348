package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * Servlet handler for the RUMEngine menu items. This class sets the
 * enable/disable expressions of the menu items for this enterprise component.
 */

public class RUMEngineMenuHandler extends GenericMenuHandler {

	/**
	 * Built once at class load because it depends on no node, and shared by every "copy" or "cut"
	 * request.
	 */
	protected static final String PASTE_EXPRESSION;

	static {
		StringBuffer paste = new StringBuffer();
		paste.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SSEnterprise")).append(" || ");
		// Exact equality, so paste is enabled only on an SSEnterprise or MContainer target and not
		// on types that merely contain those names.
		paste.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("MContainer"));
		PASTE_EXPRESSION = paste.toString();
	}

	/** * Called to set the menu enable/disable expression for a specific menu
	 * commands of the menu for this enterprise component. 
	 * @param helper Portal servlet helper for the current request.
	 * @param menuType Menu type for the menu being constructed.
	 * @param node Treenode corresponding to the menu.
	 * @param expression Menu expressions for enable/disable.
	 * @exception Exception Exception returned while trying to determine the enable/disable expressions for the menu item.
	 */
	
	public void setMenuExpression(	Helper helper, TreeNode node,
									String menuType,
									StringBuffer expression)
									throws Exception 
	{
		// Written with the constant first, so a null menuType simply falls through to the base
		// handler.
		if ("copy".equals(menuType) || "cut".equals(menuType)) 
		{
			// For "copy" and "cut" only the paste expression is added; the base handler is
			// skipped.
			expression.append(setGeneralCommandExpression("paste", PASTE_EXPRESSION));
		}
		else
		super.setMenuExpression(helper, node, menuType, expression);
	}


}

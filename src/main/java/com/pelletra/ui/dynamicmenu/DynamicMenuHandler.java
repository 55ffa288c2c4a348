package com.pelletra.ui.dynamicmenu;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

/**
 * Represents an object that handles the creation of javascript that dynamically disables and/or enables menu items
 *
 */
public interface DynamicMenuHandler
{

	/**
	 * Creates generic expressions to enable/disable menu items according to the include/exclude request
	 * @param helper Handles the request
	 * @param node Tree node
	 * @param expressionGroup Name of the pre defined expression group. if <code>null</code>
	 * then handler is free to define any expression it chooses
	 * @param expressions Expression that will be added to
	 * @throws Exception Thrown on processing errors
	 */
	public void setMenuExpression( Helper helper, TreeNode node, String expressionGroup, StringBuffer expressions) throws Exception;
}

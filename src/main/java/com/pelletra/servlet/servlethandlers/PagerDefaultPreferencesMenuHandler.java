/*
 * Adds the authorization expression for the "addpagerpreference" command on
 * PagerInstancePreferences nodes to the preferences menu, through the base class's add helper; the
 * command argument is ignored.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class PagerDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase
{
	private static String ADD_TYPE = "PagerInstancePreferences";
	private static String []  ADD_COMMANDS = { "addpagerpreference"};
	
	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode node, 
			String command, StringBuffer expression)throws Exception
	{
		createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
	}
}

/*
 * Adds to the preferences menu the authorization expression for the "adddynamicupdatepreference"
 * command on DynamicUpdateInstancePreferences nodes, through the base class's add helper; the
 * command argument is not used.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class DynamicUpdateDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase
{
	private static String ADD_TYPE = "DynamicUpdateInstancePreferences";
	private static String []  ADD_COMMANDS = { "adddynamicupdatepreference"};
	
	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode node, 
			String command, StringBuffer expression)throws Exception
	{
		createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
	}
}

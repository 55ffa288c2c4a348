/*
 * Adds the authorization expression for the "addmailpreference" command on MailInstancePreferences
 * nodes to the preferences menu, using the base class's add helper; the command argument is
 * ignored.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class MailDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase
{
	private static String ADD_TYPE = "MailInstancePreferences";
	private static String []  ADD_COMMANDS = { "addmailpreference"};
	
	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode node, 
			String command, StringBuffer expression)throws Exception
	{
		createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
	}
}

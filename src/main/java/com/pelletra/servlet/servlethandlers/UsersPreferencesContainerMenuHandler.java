/*
 * Builds authorization expressions for the users preferences container menu by delegating to the
 * base helper with one add type and the single command addUser, appended to the given buffer.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class UsersPreferencesContainerMenuHandler
	extends PreferencesMenuHandlerBase{

	private static String ADD_TYPE = "UserInstancePreferences";
	private static String[] ADD_COMMANDS = {"addUser"};
	
	protected void createInstanceAuthorizationExpressions(Helper helper,
			TreeNode node, String command, StringBuffer expression)
			throws Exception{
		createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
	}
}

/*
 * Supplies the preference hook for remote NT defaults: it authorizes the remotentpreference add
 * command against the RemoteNTInstancePreferences type.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class RemoteNTDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase {
	private static String ADD_TYPE = "RemoteNTInstancePreferences";
	private static String[] ADD_COMMANDS = {"remotentpreference"};

	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode treeNode, String type, StringBuffer menuExpression) throws Exception {
		// Runs only on null or "expand" requests, because the base class calls this hook only
		// then.
		createAddAuthorizationExpressions(helper, treeNode, ADD_TYPE, ADD_COMMANDS, menuExpression);
	}
}

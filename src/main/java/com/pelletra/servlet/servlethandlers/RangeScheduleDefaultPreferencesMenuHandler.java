/*
 * Supplies the preference hook for range schedule defaults: it authorizes the
 * rangeschedulepreference add command against the RangeScheduleInstancePreferences type.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class RangeScheduleDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase {
	private static String ADD_TYPE = "RangeScheduleInstancePreferences";
	private static String[] ADD_COMMANDS = {"rangeschedulepreference"};

	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode treeNode, String type, StringBuffer menuExpression) throws Exception {
		// Runs only on null or "expand" requests, because the base class calls this hook only
		// then.
		createAddAuthorizationExpressions(helper, treeNode, ADD_TYPE, ADD_COMMANDS, menuExpression);
	}
}

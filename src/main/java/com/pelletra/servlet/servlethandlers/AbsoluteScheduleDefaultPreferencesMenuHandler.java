/*
 * Menu handler for absolute schedule default preferences that, for any command, builds the
 * authorization expression for adding "AbsoluteScheduleInstancePreferences" through the
 * "absoluteschedulepreference" command.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class AbsoluteScheduleDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase {

	private static String ADD_TYPE = "AbsoluteScheduleInstancePreferences";
	private static String[] ADD_COMMANDS = new String[]{"absoluteschedulepreference"};

	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
		createAddAuthorizationExpressions( helper, node, ADD_TYPE, ADD_COMMANDS, expression);
	}

}

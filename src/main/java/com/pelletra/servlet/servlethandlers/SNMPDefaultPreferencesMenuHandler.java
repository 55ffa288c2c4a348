package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class SNMPDefaultPreferencesMenuHandler extends PreferencesMenuHandlerBase {
	private static String ADD_TYPE = "SNMPInstancePreferences";
	private static String[] ADD_COMMANDS = {"addsnmppreference"};

	/**
	 * The add command is authorized against the SNMPInstancePreferences type, whatever the menu
	 * type passed in.
	 */
	protected void createInstanceAuthorizationExpressions(Helper helper, TreeNode treeNode, String type, StringBuffer menuExpression) throws Exception {
		createAddAuthorizationExpressions(helper, treeNode, ADD_TYPE, ADD_COMMANDS, menuExpression);
	}
}

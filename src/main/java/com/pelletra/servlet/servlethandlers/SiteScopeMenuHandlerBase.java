/*
 * Adds group-level menu authorizations: for any request but copy it authorizes the alert, report
 * and paste add commands on SSGroup, on null or "expand" also the paste operation, then defers to
 * GenericMenuHandler.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * SiteScope menu base handler for Group objects
 */
public class SiteScopeMenuHandlerBase extends GenericMenuHandler {
	private static String ADD_TYPE = "SSGroup";
	private static String[] ADD_COMMANDS = {"addalert", "addreport", "paste"};
	protected static Map PASTE_COMMAND = new HashMap();


	static {
		// Filled at class load, so the add operation maps to the paste command before any call
		// uses the map.
		PASTE_COMMAND.put(Operation.OPERATION_ADD, "paste");
	}

	public void setMenuExpression(Helper helper, TreeNode treeNode, String type, StringBuffer menuExp) throws Exception {
		if ( type == null || !type.equals("copy") ) {
			createAddAuthorizationExpressions(helper, treeNode, ADD_TYPE, ADD_COMMANDS, menuExp);
			if (type == null || type.equals("expand")) {
				createAuthorizationExpressions(helper, treeNode, PASTE_COMMAND, menuExp);
			}
		}
		super.setMenuExpression(helper, treeNode, type, menuExp);
	}
}

/*
 * Builds menu expressions for monitor nodes. For "copy" it writes only a paste rule, and every
 * other command, null included, goes to the SiteScope base handler.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

public class MonitorMenuHandler extends SiteScopeMenuHandlerBase { 

	/**
	 * Creates a new instance of MonitorMenuHandler
	 */
	public MonitorMenuHandler() {
	}

	public void setMenuExpression(Helper helper, TreeNode node, String command,
			StringBuffer expression) throws Exception {
		if ( command != null && command.equals("copy") ) {
			StringBuffer pasteExpression = new StringBuffer();
			// Paste is allowed onto a group, template group, configuration template or solution
			// configuration template; unlike the group menu's rule, a SiteScope node is not a
			// target.
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==")
					.append(JavaScript.String2JavaScriptString("SSGroup"))
					.append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==")
					.append(
							JavaScript.String2JavaScriptString("TemplateGroup"))
					.append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==")
					.append(
							JavaScript
									.String2JavaScriptString("ConfigurationTemplate"))
					.append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==")
					.append(
							JavaScript
									.String2JavaScriptString("SolutionConfigurationTemplate"));
			expression.append(setGeneralCommandExpression("paste",
					pasteExpression.toString()));
		} else {
			super.setMenuExpression(helper, node, command, expression);
		}
	}
}

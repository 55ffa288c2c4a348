package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

public class ReportMenuHandler extends SiteScopeMenuHandlerBase {
	/**
	 * Note that paste actions on report object are restricted: a copied report may only be
	 * pasted on a SiteScope, a group or a monitor other than a template monitor.
	 */
	public void setMenuExpression(Helper helper, TreeNode treeNode, String type, StringBuffer menuExp) throws Exception {
		// Only a "copy" menu gets the restricted paste rule; every other type, null included, uses
		// the base handling.
		if (type != null && type.equals("copy") ) {
			StringBuffer pasteExpr = new StringBuffer();
			pasteExpr.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SSSiteScope")).append(" || ");
			pasteExpr.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SSGroup")).append(" || ");
			// A type matches when it is not TemplateMonitor and "Monitor" is found at length-7,
			// for example "PingMonitor" (11 characters), where the index is 4. indexOf returns the
			// first occurrence, so a type with an earlier "Monitor" does not match.
			pasteExpr.append("(!(").append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("TemplateMonitor")).append(") && ").append(EXPRESSION_TYPE_KEY).append(".indexOf('Monitor')==").append(EXPRESSION_TYPE_KEY).append(".length-7)");
			menuExp.append(setGeneralCommandExpression("paste", pasteExpr.toString()));
		} else {
			super.setMenuExpression(helper, treeNode, type, menuExp);
		}
	}
}

/*
 * Lets preference menu handlers add their own add-authorization expressions, on null or "expand"
 * requests only, ahead of the expressions the SiteScope base handler appends.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public abstract class PreferencesMenuHandlerBase extends SiteScopeMenuHandlerBase {
	public void setMenuExpression(Helper helper, TreeNode treeNode, String type, StringBuffer menuExpression) throws Exception {
		if ( type == null || type.equals("expand") ) {
			createInstanceAuthorizationExpressions(helper, treeNode, type, menuExpression);
		}
		super.setMenuExpression(helper, treeNode, type, menuExpression);
	}

	/**
	 * Each preference menu handler implements this and appends to the same buffer it is given.
	 */
	protected abstract void createInstanceAuthorizationExpressions(Helper helper, TreeNode treeNode, String type, StringBuffer menuExpression)
		throws Exception;
}

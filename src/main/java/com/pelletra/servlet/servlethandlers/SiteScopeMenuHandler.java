/*
 * Builds menu expressions for SiteScope nodes: after a cut it limits paste targets, for any
 * request but copy it authorizes the group and template container add commands, then the base
 * handler adds its own.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

/**
 * SiteScope menu handler for Group objects
 */
public class SiteScopeMenuHandler extends SiteScopeMenuHandlerBase {
	private static String ADD_GROUP_TYPE = "SSGroup";
	private static String ADD_TEMPLATE_CONTAINER_TYPE = "TemplateContainer";
	private static String[] ADD_GROUP_COMMAND = {"addgroup"};
	private static String[] ADD_TEMPLATECONTAINER_COMMAND = {"addtemplatecontainer"};

	// paste target types allowed after a cut
	protected static final String PASTE_EXPRESSION = new StringBuffer()
		.append(EXPRESSION_TYPE_KEY)
		.append("==")
		.append(JavaScript.String2JavaScriptString("SSEnterprise"))
		.append(" || ")
		.append(EXPRESSION_TYPE_KEY)
		.append("==")
		.append(JavaScript.String2JavaScriptString("MContainer")).toString();

	public void setMenuExpression(Helper helper, TreeNode treeNode, String type, StringBuffer menuExp) throws Exception {
		// The JavaScript expression accepts only SSEnterprise or MContainer nodes as paste targets
		// of the cut object.
		if ("cut".equals(type)){
			menuExp.append(setGeneralCommandExpression("paste", PASTE_EXPRESSION));
		}
		// A cut request also passes this test, so it gets both the paste limit and the add
		// authorizations.
		if ( type == null || !type.equals("copy") ) {
			createAddAuthorizationExpressions(helper, treeNode, ADD_GROUP_TYPE, ADD_GROUP_COMMAND, menuExp);
			createAddAuthorizationExpressions(helper, treeNode, ADD_TEMPLATE_CONTAINER_TYPE, ADD_TEMPLATECONTAINER_COMMAND, menuExp);
		}
		super.setMenuExpression(helper, treeNode, type, menuExp);
	}
}

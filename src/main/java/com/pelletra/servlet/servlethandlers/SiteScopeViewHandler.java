/*
 * Extends the shared SiteScope view handling with a logs tab that renders as an IFrame, and makes
 * the sitescope tab always visible; every other tab falls through to the base class.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.sitescope.SSOperation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.SiteScopeLogIFrame;

public class SiteScopeViewHandler extends SiteScopeViewHandlerBase {
	public SiteScopeViewHandler() {
		super();
	}

	/**
	 * The logs tab needs the user's view-logs permission on the active node, which is looked up in
	 * the main tree context by the activeid parameter.
	 */
	public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
		if (tabName.equals("logs")) {
			MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
			TreeNode node = mainTreeContext.getNode(helper.getParameterValue("activeid"));

			UserTokenWrapper tokenWrap = (UserTokenWrapper) helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper");
			AuthorizationManager authMgr = tokenWrap.getAuthorizationManager();
			boolean showLogs = authMgr.isOperationAllowed(node, SSOperation.SSOPERATION_VIEW_LOGS);
			// Example: an ssVersion of "7.5" hides the tab even when permission is granted, while
			// "8.0" or a missing version leaves the permission result as the answer.
			String ssVersion = node.getProperty("ssVersion");
			// the logs tab is hidden for SiteScope servers whose version starts with 7
			if (ssVersion != null && ssVersion.startsWith("7")) {
				return false;
			}
			return showLogs;
		} else if (tabName.equals("sitescope")) {
			return true;
		} else {
			return super.isTabVisible(helper, tabName, nodeType);
		}
	}

	public Element getViewContent(Helper helper, String tabName) throws Exception {
		if (tabName.equals("logs")) {
			return new SiteScopeLogIFrame(helper);
		} else {
			return super.getViewContent(helper, tabName);
		}
	}

	/**
	 * Must agree with getViewContent, whose logs content is an IFrame element, so this reports
	 * true for that tab.
	 */
	public boolean isIFrame(Helper helper, String tabName) throws Exception {
		if (tabName.equals("logs")) {
			return true;
		} else {
			return super.isIFrame(helper, tabName);
		}
	}

}

/*
 * Decides, per tab, whether a view is shown for a tree node, what element fills it, whether it
 * renders as an IFrame, and which help topic applies. Each method handles the tabs it knows, such
 * as sitescope, globalreplace, dashboard, contents and properties, and passes every other tab to
 * ViewServletHandlerBase. Request data reaches these methods through the Helper: the active node
 * ID, the main tree context and the user's token wrapper. Help lookup falls back from the node
 * type's property group to a configured default.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.SiteScopeIFrame;
import com.pelletra.ui.dashboard.DashboardIFrame;
import com.pelletra.ui.globalreplace.GlobalReplaceContent;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;

public class SiteScopeViewHandlerBase extends ViewServletHandlerBase {
	/**
	 * Shared by all instances; used here to strip threshold indexes from node properties.
	 */
	protected static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
	private static Log msLogger = LogFactory.getEasyLog(SiteScopeViewHandlerBase.class);

	public SiteScopeViewHandlerBase() {
	}

	public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
		// In a SiteScope configuration the global replace tab depends on the user's update
		// permission on the active node; in any other configuration it is always visible.
		if (tabName.equals("globalreplace") && ConfigManager.getInstance().isSiteScope()) {
			UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
			String id = helper.getParameterValue("activeid");
			TreeNode ss = GenericEnterpriseServerApi.getInstance().getObject(id, false, wrapper);
			return wrapper.getAuthorizationManager().isOperationAllowed(ss, Operation.OPERATION_UPDATE, "");
		} else {
			// By operator precedence this reads: globalreplace always; contents only on
			// SSSiteScope nodes; dashboard unless the tree is shown flat; otherwise the parent
			// class's answer.
			return tabName.equals("globalreplace") || tabName.equals("contents") && nodeType.equals("SSSiteScope") || tabName.equals("dashboard") && !this.isFlatView(helper) || super.isTabVisible(helper, tabName, nodeType);
		}
	}

	private boolean isFlatView(Helper helper) {
		MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
		return mainTreeContext.isFlat();
	}

	public void setShowHelperProperties(Helper helper, String tabName, TreeNode item) throws Exception {
		if (tabName.equals("properties")) {
			// The properties tab loads the item's property map into the helper with threshold
			// indexes removed, plus the parent's ID and RID when a parent exists.
			HashMap props = (HashMap) item.getProperties();
			eapi.removeThresholdIndex(props);
			helper.setParameterValues(props);
			TreeNode parent = item.getParent();
			if (parent != null) {
				helper.setParameterValue("SELECT_parentID", parent.getID());
				helper.setParameterValue("SELECT_parentRID", parent.getRID());
			}

			// Connection details come from the nearest SSSiteScope ancestor; without one the
			// method throws before the parent class runs, while for any other tab the parent call
			// always runs.
			TreeNode ssnode = item.findAncestorByType("SSSiteScope");
			if (ssnode == null) {
				throw new Exception("Failed to find SiteScope node");
			}

			SSUIConnectionProperties conprop = new SSUIConnectionProperties(ssnode);
			conprop.addToHelper(helper);
			helper.setParameterValue("sitescope.profile.enabled", "true");
		}

		super.setShowHelperProperties(helper, tabName, item);
	}

	public Element getViewContent(Helper helper, String tabName) throws Exception {
		if (tabName.equals("sitescope")) {
			return new SiteScopeIFrame(helper);
		} else if (tabName.equals("globalreplace")) {
			return new GlobalReplaceContent(helper);
		} else if (tabName.equals("dashboard")) {
			return new DashboardIFrame(helper);
		} else {
			return super.getViewContent(helper, tabName);
		}
	}

	public MercuryHelpTagWrapper getHelpElement(Helper helper, String tabName, String nodeType) throws Exception {
		if (tabName.equals("globalreplace")) {
			return new MercuryHelpTagWrapper(helper, "ma_tree", "using_global_replace");
		} else if (tabName.equals("logs")) {
			return new MercuryHelpTagWrapper(helper, "dcadmin_manmon", "sis_logfiles");
		} else {
			// Any other tab uses the node type's own help topic; that helper always builds a
			// wrapper, so the result is the type's topic or the configured default.
			MercuryHelpTagWrapper mercuryHelpTagWrapper = this.getMercuryHelpTagWrapper(nodeType, helper);
			return mercuryHelpTagWrapper != null ? mercuryHelpTagWrapper : super.getHelpElement(helper, tabName, nodeType);
		}
	}

	public boolean isIFrame(Helper helper, String tabName) throws Exception {
		return tabName.equals("sitescope") || tabName.equals("dashboard") || super.isIFrame(helper, tabName);
	}

	private MercuryHelpTagWrapper getMercuryHelpTagWrapper(String nodeType, Helper helper) {
		MercuryHelpTagWrapper mercuryHelpTagWrapper = null;
		PropertyManager propertyManager = PropertyManager.getInstance();
		// Looks up by type alone first, then by type together with the request's variants.
		PropertyGroupBase propertyGroupBase = propertyManager.getProperties(nodeType);
		if (propertyGroupBase == null) {
			propertyGroupBase = propertyManager.getProperties(new StringSet(helper.getParameterValues("variants")), nodeType);
		}

		if (propertyGroupBase != null) {
			String helpContext = propertyGroupBase.getHelpContext();
			String helpTopic = propertyGroupBase.getHelpTopic();
			// Both context and topic must be non-empty; otherwise the default pair from
			// flipper.webapp.defaultHelpContext and flipper.webapp.defaultHelpTopic is used.
			if (helpContext != null && helpContext.length() > 0 && helpTopic != null && helpTopic.length() > 0) {
				return new MercuryHelpTagWrapper(helper, helpContext, helpTopic);
			}
		}

		if (msLogger.isDebugEnabled()) {
			msLogger.debug(new StringBuffer().append("SiteScopeViewHandlerBase-getMercuryHelpTagWrapper no help topic on nodeType ").append(nodeType).append(" using default help topic.").toString());
		}

		mercuryHelpTagWrapper = new MercuryHelpTagWrapper(helper, ConfigManager.getInstance().getProperty("flipper.webapp.defaultHelpContext"), ConfigManager.getInstance().getProperty("flipper.webapp.defaultHelpTopic"));
		return mercuryHelpTagWrapper;
	}
}

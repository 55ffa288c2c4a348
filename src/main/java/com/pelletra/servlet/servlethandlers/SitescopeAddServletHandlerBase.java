/*
 * Prepares add requests for items below a SiteScope node. Before the form is shown, before the
 * action runs, and when subtypes are set, it finds the nearest SSSiteScope ancestor of the target
 * node, requires it to be attached, and copies its connection properties into the helper. Every
 * failure goes through handleError, which throws an IllegalPropertyValueException with a message
 * naming the node. It also strips indexes from threshold parameters and picks a help topic for the
 * node type.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;

public class SitescopeAddServletHandlerBase extends AddServletHandlerBase {
	protected EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();

	protected static final String TYPES_LIST = "types.list";

	private static Log msLogger = LogFactory.getEasyLog(SitescopeAddServletHandlerBase.class);

	public SitescopeAddServletHandlerBase() {
	}

	/**
	 * SiteScope preparation runs first, so an unattached or missing SiteScope stops the request
	 * before any type is set; a command of exactly addmonitor gives SSMonitor, and any other
	 * command gives TemplateMonitor.
	 */
	public void setSubTypeHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
		this.setHelperWithSiteScopeProperties(helper, parent);
		String command = helper.getParameterValue("command");
		if (command.equals("addmonitor")) {
			helper.setParameterValue("type", "SSMonitor");
		} else {
			helper.setParameterValue("type", "TemplateMonitor");
		}

	}

	/**
	 * Returns true or throws, because each check below ends in handleError, which never returns
	 * normally.
	 */
	protected boolean setHelperWithSiteScopeProperties(ServletHelper helper, TreeNode node) throws IllegalPropertyValueException {
		TreeNode ssnode = this.getSitescopeNode(helper, node);
		this.getAttached(ssnode, node);
		SSUIConnectionProperties conprop = new SSUIConnectionProperties(ssnode);
		conprop.addToHelper(helper);
		return true;
	}

	// fails with an error when the SiteScope node is not attached
	private void getAttached(TreeNode ssnode, TreeNode node) throws IllegalPropertyValueException {
		String attached = ssnode.getProperty("attachedState");
		// Only the exact value false rejects the node; any other value lets it through.
		if (attached.equals("false")) {
			String errorMessage = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_ATTACHED");
			this.handleError(errorMessage, node);
		}

	}

	private TreeNode getSitescopeNode(ServletHelper helper, TreeNode node) throws IllegalPropertyValueException {
		TreeNode ssnode = this.getSiteScope(helper, node);
		// Because handleError throws, callers always get a non-null node back.
		if (ssnode == null) {
			String errorMessage = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_FOUND");
			this.handleError(errorMessage, node);
		}

		return ssnode;
	}

	protected TreeNode getSiteScope(ServletHelper helper, TreeNode node) throws IllegalPropertyValueException {

		TreeNode ssnode = node.findAncestorByType("SSSiteScope");
		if (ssnode == null) {
			String errorMessage = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_FOUND");
			this.handleError(errorMessage, node);
		}

		return ssnode;
	}

	protected void handleError(String errorMessage, TreeNode node) throws IllegalPropertyValueException {
		// The resource text is a MessageFormat pattern whose {0} becomes the node's name; for
		// example, the pattern "Cannot add to {0}" with node name CPU gives "Cannot add to CPU".
		errorMessage = MessageFormat.format(errorMessage, new String[] { node.getName() });
		throw new IllegalPropertyValueException(errorMessage, "HAS_ERROR");
	}

	public String getDisplayName(ServletHelper helper) {
		return "";
	}

	/**
	 * Form display and the action repeat the same SiteScope checks and connection setup, so either
	 * step on its own fails on a detached or missing SiteScope.
	 */
	public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
		this.setHelperWithSiteScopeProperties(helper, parent);
	}

	public void setPropertiesBeforeAction(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
		this.setHelperWithSiteScopeProperties(helper, parent);
	}

	protected void fixSitescopeThresholds(Helper helper) {
		// Covers nine parameters, joining each category with each suffix, for example
		// error-condition0, good-comparison0 and warning-parameter0.
		String[] thresholdtypes = { "-condition0", "-comparison0", "-parameter0" };
		String[] thresholdcategories = { "error", "good", "warning" };

		for (int i = 0; i < thresholdcategories.length; ++i) {
			for (int typeIndex = 0; typeIndex < thresholdtypes.length; ++typeIndex) {
				this.removeThresholdIndex(helper, thresholdcategories[i], thresholdtypes[typeIndex]);
			}
		}

	}

	private void removeThresholdIndex(Helper helper, String thresholdCategory, String thresholdtypes) {
		String[] thresholdConditions = helper.getParameterValues(new StringBuffer().append(thresholdCategory).append(thresholdtypes).toString());
		thresholdConditions = EnterpriseServerApi.removeThresholdIndex(thresholdConditions);
		// A null result leaves the request parameter as it was.
		if (thresholdConditions != null) {
			helper.setParameterValues(new StringBuffer().append(thresholdCategory).append(thresholdtypes).toString(), thresholdConditions);
		}

	}

	public boolean showSubtypesForm() {
		return false;
	}

	protected MercuryHelpTagWrapper getMercuryHelpTagWrapper(String nodeType, Helper helper) {
		MercuryHelpTagWrapper mercuryHelpTagWrapper = null;
		PropertyManager propertyManager = PropertyManager.getInstance();
		PropertyGroupBase propertyGroupBase = propertyManager.getProperties(nodeType);
		// Falls back to a lookup that also uses the request's variants when the type alone has no
		// property group.
		if (propertyGroupBase == null) {
			propertyGroupBase = propertyManager.getProperties(new StringSet(helper.getParameterValues("variants")), nodeType);
		}

		if (propertyGroupBase != null) {
			String helpContext = propertyGroupBase.getHelpContext();
			String helpTopic = propertyGroupBase.getHelpTopic();
			// A wrapper is always returned: the group's topic when both context and topic are
			// non-empty, otherwise the configured default.
			if (helpContext != null && helpContext.length() > 0 && helpTopic != null && helpTopic.length() > 0) {
				return new MercuryHelpTagWrapper(helper, helpContext, helpTopic);
			}
		}

		if (msLogger.isDebugEnabled()) {
			msLogger.debug(new StringBuffer().append("SiteScopeAddServletHandlerBase-getMercuryHelpTagWrapper no help topic on nodeType ").append(nodeType).append(" using default help topic.").toString());
		}

		mercuryHelpTagWrapper = new MercuryHelpTagWrapper(helper, ConfigManager.getInstance().getProperty("flipper.webapp.defaultHelpContext"), ConfigManager.getInstance().getProperty("flipper.webapp.defaultHelpTopic"));
		return mercuryHelpTagWrapper;
	}
}

/*
 * Before an add form is shown, puts one localized placeholder entry, looked up by the
 * NO_SCRIPTS_TO_ORDER key, into the helper's scriptOrder values.
 */
package com.pelletra.ui.topazprofiles.clientmonitor.servlethandlers;

import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

public class CMProfileAddServletHandler extends AddServletHandlerBase {

	public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {  
		// A one-element array is used because the helper takes several values under one parameter
		// name.
		helper.setParameterValues("scriptOrder", new String[]{UCFResourcesManager.getInstance().getString("NO_SCRIPTS_TO_ORDER")});
	}

}

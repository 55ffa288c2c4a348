/*
 * Add handler for quick reports that keeps the generic add behaviour: both overrides only pass
 * their arguments on to AddServletHandlerBase.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.tree.TreeNode;

public class ReportAddQuickServletHandler extends AddServletHandlerBase {
	public void setPropertiesBeforeAction(ServletHelper servletHelper, TreeNode parent) throws Exception {
		super.setPropertiesBeforeAction(servletHelper, parent);
	}

	/**
	 * Adds no post-add processing of its own.
	 */
	public void posteExecute(ResultsObject resultsObject, Object[] additionalParams) {
		super.posteExecute(resultsObject, additionalParams);
	}
}

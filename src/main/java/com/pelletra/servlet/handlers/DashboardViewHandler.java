/*
 * Shows the dashboard page for any tab and node type, as an iframe holding an OPsDashboardIFrame
 * built from the request helper.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.OPsDashboardIFrame;

/**
 * View handler that shows the Dashboard page in an IFrame.
 */
public class DashboardViewHandler extends ViewServletHandlerBase {

	public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
		return true;
	}
	
	public boolean isIFrame(Helper helper, String tabName) throws Exception {
		return true;
	}

	public Element getViewContent(Helper helper, String tabName) throws Exception {
		return new OPsDashboardIFrame(helper);
	}
	
}

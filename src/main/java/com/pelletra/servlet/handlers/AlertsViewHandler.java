/*
 * Shows the alerts page for any tab and node type, as an iframe holding an OPsAlertsIFrame built
 * from the request helper.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.OPsAlertsIFrame;

/**
 * View handler that shows the Alerts page in an IFrame.
 */
public class AlertsViewHandler extends ViewServletHandlerBase {

	public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
		return true;
	}

	public Element getViewContent(Helper helper, String tabName) throws Exception {
		return new OPsAlertsIFrame(helper); 
	}
	
	public boolean isIFrame(Helper helper, String tabName) throws Exception {
		return true;
	}
}

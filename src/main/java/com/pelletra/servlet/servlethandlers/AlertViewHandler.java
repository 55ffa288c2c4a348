/*
 * Alert view that hides the "dashboard" tab and leaves every other tab to the base handler's
 * visibility rules.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;

public class AlertViewHandler extends SiteScopeViewHandlerBase {

	public boolean isTabVisible(Helper helper, String tabName, String nodeType)  throws Exception { 
		if(tabName.equals( "dashboard" )) return false;
		return super.isTabVisible( helper,  tabName, nodeType) ;
	}

}

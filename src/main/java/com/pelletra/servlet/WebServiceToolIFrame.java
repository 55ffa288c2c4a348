/*
 * Names the remote page "serviceWizard" for the SiteScopeRemotePageIFrame base class and passes it
 * a fixed query string that selects the Tool operation for the WebServiceMonitor class with id 1
 * and an empty group.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class WebServiceToolIFrame extends SiteScopeRemotePageIFrame{
														
	/**
	 * Constructor
	 * @param helper
	 */
	public WebServiceToolIFrame(Helper helper) {
		super(helper);
	}

	/**
	 * @see SiteScopeRemotePageIFrame#getRemotePageName()
	 */
	public String getRemotePageName() {		
		return "serviceWizard";
	}
	
	/**
	 * @see SiteScopeRemotePageIFrame#getUrlParameters()
	 */
	public String getUrlParameters(){
		return "operation=Tool&class=WebServiceMonitor&group=&id=1";
	}
}

/*
 * Names the remote page "XSL" for the SiteScopeRemotePageIFrame base class and passes it the fixed
 * query string "operation=Tool&id=1", with no class or group parameters.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class XSLToolIFrame extends SiteScopeRemotePageIFrame{
														
	/**
	 * Constructor
	 * @param helper
	 */
	public XSLToolIFrame(Helper helper) {
		super(helper);
	}

	/**
	 * @see SiteScopeRemotePageIFrame#getRemotePageName()
	 */
	public String getRemotePageName() {		
		return "XSL";
	}
	
	/**
     * @see SiteScopeRemotePageIFrame#getUrlParameters()
	 */
	public String getUrlParameters(){
		return "operation=Tool&id=1";
	}
}

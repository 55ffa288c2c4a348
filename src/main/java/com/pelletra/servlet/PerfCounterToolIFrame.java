/*
 * Supplies an iframe of the remote page "perfCounter" and adds no URL parameters, leaving
 * construction entirely to the parent class.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class PerfCounterToolIFrame extends SiteScopeRemotePageIFrame {

    /**
	 * Construct the iFrame
	 */
    public PerfCounterToolIFrame(Helper h) {
        super(h);
    }

	public String getRemotePageName() {
		return "perfCounter";
	}

	public String getUrlParameters() {
        return null;
    }	
}

/*
 * An IFrame on the remote "trace" page, passing host and group parameters with empty values.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class TraceToolIFrame extends SiteScopeRemotePageIFrame {

	public TraceToolIFrame( Helper helper ) {
		
		super( helper );
	}
	
	public String getRemotePageName() {
		
		return "trace";
	}
	
	public String getUrlParameters() {
		
		return "host=&group=";
	}
}

/*
 * Supplies the inherited remote-page iframe with the page name "regularExpression" and a fixed
 * query string.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class RegexpToolIFrame extends SiteScopeRemotePageIFrame {
    public RegexpToolIFrame(Helper helper) {
		super(helper);
	}

    @Override
    public String getRemotePageName() {
        return "regularExpression";
    }

    @Override
    public String getUrlParameters() {
        return "account=administrator&AWRequest=yes";
    }
}

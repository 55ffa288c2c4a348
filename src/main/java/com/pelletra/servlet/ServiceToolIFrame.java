/*
 * Names "service" as the remote page shown in the SiteScope iframe and passes "machine=" with an
 * empty value as its URL parameters.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class ServiceToolIFrame extends SiteScopeRemotePageIFrame {
    public ServiceToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "service";
    }

    public String getUrlParameters() {
        return "machine=";
    }
}

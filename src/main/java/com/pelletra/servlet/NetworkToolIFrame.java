package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * This class displays the NetworkTool tab
 */
class NetworkToolIFrame extends SiteScopeRemotePageIFrame {

    public NetworkToolIFrame(Helper helper) {
        super(helper);
    }

    /**
     * Overrides the getRemotePageName() method in SiteScopeRemotePageIFrame
     *
     * @return remote page name
     */
    public String getRemotePageName() {
        return "network";
    }
    public String getUrlParameters() {
        // No extra URL parameters are sent to the network page.
        return null;
    }
}

/*
 * Names the remote page "ping" and gives the SiteScopeRemotePageIFrame base class a query string
 * whose host and group values are both empty.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class PingToolIFrame extends SiteScopeRemotePageIFrame {

    public PingToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "ping";
    }

    public String getUrlParameters() {
        return "host=&group=";
    }


}

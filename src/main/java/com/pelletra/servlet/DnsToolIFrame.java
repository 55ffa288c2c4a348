package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/****************************************************************
 * The DnsToolIFrame class presents DNS information
 * for a machine in an IFrame.
 *
 */
class DnsToolIFrame extends SiteScopeRemotePageIFrame {

    public DnsToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "DNS";
    }

    public String getUrlParameters() {
        // The host, misc and group parameters are passed with empty values.
        return "host=&misc=&group=";
    }
}

package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * Java object representing IFrame element with snmp tool embedded inside.
 */
class SnmpToolIFrame extends SiteScopeRemotePageIFrame {

    public SnmpToolIFrame(Helper helper) {
        super(helper);
    }

    /**
     * Name of the remote SiteScope page shown in the frame.
     */
    public String getRemotePageName() {
        return "SNMP";
    }

    public String getUrlParameters() {
         // Starts the tool at index 0 with community public; the host, next oid and version are
         // left empty.
         return "host=&index=0&nextoid=&community=public&version=";
    }
}

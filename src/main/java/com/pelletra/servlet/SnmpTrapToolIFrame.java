package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * Java object representing IFrame element with snmp trap log tool embedded inside.
 */
class SnmpTrapToolIFrame extends SiteScopeRemotePageIFrame {

    public SnmpTrapToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "snmpTrapLog";
    }

    public String getUrlParameters() {
        // This tool page takes no URL parameters.
        return null;
    }
}

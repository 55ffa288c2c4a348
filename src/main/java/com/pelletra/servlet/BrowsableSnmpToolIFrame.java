/*
 * Names the remote page for an IFrame that shows the browsable SNMP tool and supplies its fixed
 * default query string. That string leaves most fields empty and presets port 161 and community
 * "public".
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * A SiteScopeRemotePageIFrame to load the browsable SNMP tool
 */
class BrowsableSnmpToolIFrame extends SiteScopeRemotePageIFrame {

    public BrowsableSnmpToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "browsableSNMPTool";
    }

    public String getUrlParameters() {
        return "_server=&_snmpversion=&_port=161&_mibfile=&_community=public&"
                + "_snmpv3username=&_snmpv3authtype=&_snmpv3authpassword=&"
                + "_snmpv3privpassword=&_contextEngineID=&_contextName=";
    }
}

/*
 * Remote page frame that names the LDAP page and passes it three URL parameters, each with an
 * empty value.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class LDAPToolIFrame
        extends SiteScopeRemotePageIFrame {
    public LDAPToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "LDAP";
    }

    public String getUrlParameters() {
        return "securityPrincipal=&securityCredential=&urlProvider=";
    }
}

/*
 * An IFrame for the remote "ftp" page; its URL parameters name the server, credential, file,
 * passive and proxy fields, all left empty.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class FtpToolIFrame extends SiteScopeRemotePageIFrame {

    public FtpToolIFrame(Helper helper) {
        super(helper);
    }
    
        public String getRemotePageName() {
                return "ftp";
        }
        
        public String getUrlParameters() {
                return "server=&username=&password=&filename=&passive=&proxy=&proxyUser=&proxyPassword=";
        }
}

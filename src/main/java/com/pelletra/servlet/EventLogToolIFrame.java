/*
 * Iframe for the remote page eventLog, requested with an empty machine value and the System log.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class EventLogToolIFrame extends SiteScopeRemotePageIFrame {
    
    public EventLogToolIFrame(Helper helper) {
        super(helper);
    }

    public String getRemotePageName() {
        return "eventLog";
    }
    
    public String getUrlParameters() {
        return "machine=&logName=System";
    }
}

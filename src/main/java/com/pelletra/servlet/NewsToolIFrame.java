package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * This class displays the News Tool tab
 */
class NewsToolIFrame extends SiteScopeRemotePageIFrame {

    public NewsToolIFrame(Helper helper) {
        super(helper);
    }

    /**
     * Overrides the getRemotePageName() method in SiteScopeRemotePageIFrame
     *
     * @return remote page name
     */
    public String getRemotePageName() {
        return "news";
    }
    public String getUrlParameters() {
        // The server field is sent empty, so the news form opens without a preset server.
        return "server=";
    }
}

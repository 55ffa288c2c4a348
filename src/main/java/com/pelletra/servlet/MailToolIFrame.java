package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * This class displays the Mail Tool tab
 */
class MailToolIFrame extends SiteScopeRemotePageIFrame {

    public MailToolIFrame(Helper helper) {
        super(helper);
    }

    /**
     * Overrides the getRemotePageName() method in SiteScopeRemotePageIFrame
     *
     * @return remote page name
     */
    public String getRemotePageName() {
        return "mail";
    }
    public String getUrlParameters() {
        // Every mail tool field is sent with an empty value, so the remote form opens blank.
        return "to=&smtpServer=&popServer=&popAccount=&popPassword=&receiveOnly=&useImap=&contentMatch=";
    }
}

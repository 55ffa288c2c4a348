package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;

/**
 * A view handler for site scope groups. <br>
 * always shows the site scope tab.
 * 
 */
public class GroupViewHandler extends SiteScopeViewHandlerBase {

    /**
     * always return true if the tabName is 'sitescope'
     */
    public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
        // The sitescope tab is always visible for groups; other tabs follow the base rule.
        return (tabName.equals("sitescope")) || super.isTabVisible(helper, tabName, nodeType);
    }

}

/*
 * Shows a report as a template view: the "report" tab is always visible and rendered as an iframe
 * holding SiteScopeReportIFrame, the dashboard tab is hidden, and other tabs defer to the
 * SiteScope base view handler.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeReportIFrame;

/**
 * View handler for SiteScope Reports as Template in SiteScope.
 */
public class ReportQuickViewHandler extends SiteScopeViewHandlerBase {

    public boolean isTabVisible(Helper pHelper, String pTabId, String nodeType) throws Exception {
        // Checked first so the base handler can never make the dashboard tab visible.
        if (pTabId.equals("dashboard")) {
            return false;
        }
        return pTabId.equals("report") || super.isTabVisible(pHelper, pTabId, nodeType);
    }

    public Element getViewContent(Helper pHelper, String pTabId) throws Exception {
        if (pTabId.equals("report")) {
            return new SiteScopeReportIFrame(pHelper);
        }
        return super.getViewContent(pHelper, pTabId);
    }

    public boolean isIFrame(Helper pHelper, String pTabId) throws Exception {
        return pTabId.equals("report") || super.isIFrame(pHelper, pTabId);
    }

}

/*
 * Builds a report menu titled from "REPORT_POPUP_TITLE_ID" under "SiteScopeSubSystem" rather than
 * the RUM group. It holds only edit commands, selected by 1 + 2 + 16 = 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ReportPopUpMenu extends EditPopUpMenu {
    public ReportPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("REPORT_POPUP_TITLE_ID", "SiteScopeSubSystem"));
        addEditCommands(1 + 2 + 16);
    }
}

/*
 * Builds the web trace monitor menu, titled from WEBTRACE_MONITOR_TITLE, with only the inherited
 * edit commands that the value 19 selects.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class WebtraceMonitorPopupMenu extends EditPopUpMenu
{
    public WebtraceMonitorPopupMenu(Helper helper, String attributeId)
    {
        super(helper, attributeId, UCFResourcesManager.getInstance().getString(
                "WEBTRACE_MONITOR_TITLE", "BPM_CMSubSystem"));
        addEditCommands(19);
    }
}

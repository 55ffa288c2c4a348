/*
 * Builds the trace route menu, with its title taken from the TRACE_ROUTE resource string and then
 * the inherited edit commands selected by 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class TraceRoutePopUpMenu extends EditPopUpMenu
{
    public TraceRoutePopUpMenu(Helper helper, String attributeId)
    {
        super(helper, attributeId,
                UCFResourcesManager.getInstance().getString("TRACE_ROUTE", "BPM_CMSubSystem"));
        addEditCommands(19);
    }
}

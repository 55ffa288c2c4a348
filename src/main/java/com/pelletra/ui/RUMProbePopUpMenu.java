/*
 * Builds a menu titled from "RUM_PROBE_ACTIONS" holding only edit commands, selected by 1 + 2,
 * which evaluates to 3.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMProbePopUpMenu extends EditPopUpMenu {
    public RUMProbePopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_PROBE_ACTIONS", "RUMSubSystem"));
        addEditCommands(1 + 2);
    }
}

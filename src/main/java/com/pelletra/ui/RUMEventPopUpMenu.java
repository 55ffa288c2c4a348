/*
 * Builds a menu titled from "RUM_EVENT_ACTIONS" that holds only edit commands, selected by 1 + 2 +
 * 16, which evaluates to 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMEventPopUpMenu extends EditPopUpMenu {
    public RUMEventPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_EVENT_ACTIONS", "RUMSubSystem"));
        addEditCommands(1 + 2 + 16);
    }
}

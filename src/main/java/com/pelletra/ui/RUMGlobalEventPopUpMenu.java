/*
 * Builds a menu titled from "RUM_GLOBAL_EVENT_ACTIONS" holding only edit commands. The value 1 + 2
 * + 16 evaluates to 19, the same value the event menu passes.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMGlobalEventPopUpMenu extends EditPopUpMenu {
    public RUMGlobalEventPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_GLOBAL_EVENT_ACTIONS", "RUMSubSystem"));
        addEditCommands(1 + 2 + 16);
    }
}

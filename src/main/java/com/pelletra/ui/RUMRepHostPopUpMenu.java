/*
 * Builds a menu titled from "RUM_REP_HOST_ACTIONS" holding only edit commands. The value 1 + 2 +
 * 16 evaluates to 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMRepHostPopUpMenu extends EditPopUpMenu {
    public RUMRepHostPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_REP_HOST_ACTIONS", "RUMSubSystem"));
        addEditCommands(1 + 2 + 16);
    }
}

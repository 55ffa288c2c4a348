/*
 * Builds a menu titled from "RUM_SERVER_ACTIONS" holding only edit commands. The value 1 + 2
 * evaluates to 3.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMServerPopUpMenu extends EditPopUpMenu {
    public RUMServerPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_SERVER_ACTIONS", "RUMSubSystem"));
        addEditCommands(1 + 2);
    }
}

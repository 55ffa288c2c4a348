/*
 * Builds a menu titled from "RUM_TX_ACTIONS" holding only edit commands. The value 1 + 2 + 16
 * evaluates to 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMTransactionPopUpMenu extends EditPopUpMenu {
    public RUMTransactionPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_TX_ACTIONS", "RUMSubSystem"));
        addEditCommands(1 + 2 + 16);
    }
}

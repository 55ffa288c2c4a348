/*
 * Builds a menu titled from "RUM_PREFS_ACTIONS" whose only content is the edit commands selected
 * by the value 1.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMPrefsPopUpMenu extends EditPopUpMenu {
    public RUMPrefsPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_PREFS_ACTIONS", "RUMSubSystem"));
        addEditCommands(1);
    }
}

/*
 * Builds a menu titled from "RUM_GENERAL_SETTINGS_ACTIONS" with a single synchronization item and
 * no edit commands. The engine menu, by contrast, adds edit commands before that same item.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMGeneralSettingsPopUpMenu extends EditPopUpMenu {
    public RUMGeneralSettingsPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_GENERAL_SETTINGS_ACTIONS", "RUMSubSystem"));
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

/*
 * Builds the context menu for an engine node: a title looked up under "RUMSubSystem", then edit
 * commands, a divider and a synchronization item.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMEnginePopUpMenu extends EditPopUpMenu {
    public RUMEnginePopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_ENGINE_ACTIONS", "RUMSubSystem"));
        // The argument 9 + 1 + 1 evaluates to 11.
        addEditCommands(9 + 1 + 1);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

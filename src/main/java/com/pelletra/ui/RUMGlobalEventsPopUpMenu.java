/*
 * Builds the menu for the global events list. In display order it has an item that adds a global
 * event, a divider, edit commands, another divider and the synchronization item.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMGlobalEventsPopUpMenu extends EditPopUpMenu {
    public RUMGlobalEventsPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_GLOBAL_EVENTS_ACTIONS", "RUMSubSystem"));
        addMenuItem("addrumglobalevent", UCFResourcesManager.getInstance().getString("RUM_ADD_GLOBAL_EVENT", "RUMSubSystem"), false);
        addMenuDivider();
        // 8 + 8 + 8 + 8 evaluates to 32.
        addEditCommands(8 + 8 + 8 + 8);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

/*
 * Builds the list menu for these hosts: an add item with command "rumrephost", a divider, edit
 * commands, another divider and the synchronization item.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMRepHostsPopUpMenu extends EditPopUpMenu {
    public RUMRepHostsPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_REP_HOSTS_ACTIONS", "RUMSubSystem"));
        addMenuItem("rumrephost", UCFResourcesManager.getInstance().getString("RUM_ADD_REP_HOST", "RUMSubSystem"), false);
        addMenuDivider();
        // The argument evaluates to 32.
        addEditCommands(8 + 8 + 8 + 8);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

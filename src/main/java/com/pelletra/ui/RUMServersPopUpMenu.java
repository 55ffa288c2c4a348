/*
 * Builds the servers list menu: an item with command "rumserver" for adding a server, a divider
 * and the synchronization item. No edit commands appear between them.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMServersPopUpMenu extends EditPopUpMenu {
    public RUMServersPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_SERVERS_ACTIONS", "RUMSubSystem"));
        addMenuItem("rumserver", UCFResourcesManager.getInstance().getString("RUM_ADD_SERVER", "RUMSubSystem"), false);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

/*
 * Builds the probes list menu: an item that adds a probe, a divider and the synchronization item.
 * Unlike the global events, pages and transactions list menus, it adds no edit commands.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMProbesPopUpMenu extends EditPopUpMenu {
    public RUMProbesPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_PROBES_ACTIONS", "RUMSubSystem"));
        addMenuItem("addrumprobe", UCFResourcesManager.getInstance().getString("RUM_ADD_PROBE", "RUMSubSystem"), false);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

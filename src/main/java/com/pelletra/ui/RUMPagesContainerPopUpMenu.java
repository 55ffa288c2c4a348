/*
 * Builds the menu for a container of pages. It has two add items (container first, then page), a
 * divider, text pattern and page size items, and another divider. These are followed by edit
 * commands, a divider and the synchronization item. Its title key "RUM_PAGES_ACTIONS" is the same
 * one the pages menu uses.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMPagesContainerPopUpMenu extends EditPopUpMenu {
    public RUMPagesContainerPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_PAGES_ACTIONS", "RUMSubSystem"));
        addMenuItem("addrumpagescontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_PAGES_CONTAINER_MENU", "RUMSubSystem"), false);
        addMenuItem("addrumpage", UCFResourcesManager.getInstance().getString("ADD_RUM_PAGE_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        addMenuItem("rumeventtextpattern", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_TEXT_PATTERN_MENU", "RUMSubSystem"), false);
        addMenuItem("rumeventpagesize", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_PAGE_SIZE_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        // Edit commands come from four separate calls, passing 1, 2, 16 and 32 in that order,
        // rather than from one call with their sum 51.
        addEditCommands(1);
        addEditCommands(2);
        addEditCommands(16);
        addEditCommands(32);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

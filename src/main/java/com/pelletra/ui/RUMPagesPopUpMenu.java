/*
 * Builds the pages menu with the same entries as the pages container menu, with two differences.
 * The "add page" item comes before "add container", and the edit commands come from a single call.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMPagesPopUpMenu extends EditPopUpMenu {
    public RUMPagesPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_PAGES_ACTIONS", "RUMSubSystem"));
        addMenuItem("addrumpage", UCFResourcesManager.getInstance().getString("ADD_RUM_PAGE_MENU", "RUMSubSystem"), false);
        addMenuItem("addrumpagescontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_PAGES_CONTAINER_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        addMenuItem("rumeventtextpattern", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_TEXT_PATTERN_MENU", "RUMSubSystem"), false);
        addMenuItem("rumeventpagesize", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_PAGE_SIZE_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        // The argument evaluates to 32. The container menu instead makes four calls, passing 1, 2,
        // 16 and 32.
        addEditCommands(8 + 8 + 8 + 8);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

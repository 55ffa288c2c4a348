/*
 * Builds a page menu with two items, one for a text pattern and one for a page size, followed by a
 * divider and edit commands.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMPagePopUpMenu extends EditPopUpMenu {
    public RUMPagePopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_PAGE_ACTIONS", "RUMSubSystem"));
        addMenuItem("rumeventtextpattern", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_TEXT_PATTERN_MENU", "RUMSubSystem"), false);
        addMenuItem("rumeventpagesize", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_PAGE_SIZE_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        // The argument evaluates to 51, the sum of the four values the pages container menu passes
        // in separate calls.
        addEditCommands(1 + 2 + 16 + 32);
    }
}

/*
 * Builds the site menu from "SiteScopeSubSystem" strings. It has an add-group item, then alert and
 * report items, then a template container item, with dividers between these sets. Edit commands
 * follow in two calls separated by a divider.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class SSSiteScopePopUpMenu extends EditPopUpMenu {
    public SSSiteScopePopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("SITESCOPE_POPUP_TITLE_ID", "SiteScopeSubSystem"));
        addMenuItem("addgroup", UCFResourcesManager.getInstance().getString("ADD_GROUP_ID", "SiteScopeSubSystem"), false);
        addMenuDivider();
        addMenuItem("addalert", UCFResourcesManager.getInstance().getString("ADD_ALERT_ID", "SiteScopeSubSystem"), false);
        addMenuItem("addreport", UCFResourcesManager.getInstance().getString("ADD_REPORT_ID", "SiteScopeSubSystem"), false);
        addMenuDivider();
        addMenuItem("addtemplatecontainer", UCFResourcesManager.getInstance().getString("ADD_OBJECT_TITLE_TEMPLATECONTAINER", "SiteScopeSubSystem"), false);
        addMenuDivider();
        // Values 32 and 256 go in separate calls so the divider sits between the commands each one
        // adds.
        addEditCommands(32);
        addMenuDivider();
        addEditCommands(256);
    }
}

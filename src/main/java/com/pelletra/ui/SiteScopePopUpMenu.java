/*
 * Shared base for SiteScope node popup menus, titled from the SiteScopeSubSystem resources.
 * Subclasses add items by calling these helpers in order: addBasicSisFunctions adds the group,
 * alert/report and attach/detach/synchronize groups, and addStandardCommands appends the edit
 * commands. Each group is separated by a divider. Items appear in the order the helpers are
 * called, so addStandardCommands goes last to keep edit commands at the bottom.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Common ancestor of popup menus for SiteScope nodes.
 */
public abstract class SiteScopePopUpMenu extends EditPopUpMenu
{
    public SiteScopePopUpMenu(Helper helper, String id)
    {
        super(helper, id, UCFResourcesManager.getInstance().getString("SITESCOPE_POPUP_TITLE_ID", "SiteScopeSubSystem"));
    }

    protected void addStandardCommands()
    {        
        addMenuDivider();
        // Two separate edit command sets, 35 and then 256, each preceded by a divider; the values
        // go to EditPopUpMenu unchanged.
        addEditCommands(35);        
        addMenuDivider();
        addEditCommands(256);
    }

    /**
     * Adds three groups split by dividers: add group; add alert and add report; then attach,
     * detach and synchronize.
     */
    protected void addBasicSisFunctions()
    {
        addMenuItem("addgroup",
                    UCFResourcesManager.getInstance().getString(
                            "ADD_GROUP_ID",
                            "SiteScopeSubSystem"), false);

        addMenuDivider();
        addMenuItem("addalert",
                    UCFResourcesManager.getInstance().getString(
                            "ADD_ALERT_ID",
                            "SiteScopeSubSystem"), false);
        addMenuItem("addreport",
                    UCFResourcesManager.getInstance().getString(
                            "ADD_REPORT_ID",
                            "SiteScopeSubSystem"), false);

        addMenuDivider();
        addMenuItem("attachss",
                    UCFResourcesManager.getInstance().getString(
                            "ATTACHSITESCOPE_MENU",
                            "SiteScopeSubSystem"), false);
        addMenuItem("detachss",
                    UCFResourcesManager.getInstance().getString(
                            "DETACH_SITESCOPE",
                            "SiteScopeSubSystem"), false);
        // Unlike the other items, this one uses the longer addMenuItem overload, passing three
        // flags and the values 400 and 200 through to EditPopUpMenu.
        addMenuItem("ShowSynchronizeConfirmation",
                    UCFResourcesManager.getInstance().getString(
                            "SYNCHRONIZE_TITLE",
                            "SiteScopeSubSystem"),
                    false,
                    false,
                    true,
                    400,
                    200
                    );
    }
}

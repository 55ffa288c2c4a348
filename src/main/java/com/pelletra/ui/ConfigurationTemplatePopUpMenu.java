/*
 * Context menu for a configuration template. Dividers separate an add-variable item; add-group,
 * add-monitor and add-alert items; the edit commands; and expand-all.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ConfigurationTemplatePopUpMenu extends EditPopUpMenu
{

    public ConfigurationTemplatePopUpMenu(Helper helper, String configTemplateType)
    {
        super( helper, configTemplateType, UCFResourcesManager.getInstance().getString( "CONFIGURATIONTEMPLATE_POPUP_TITLE_ID", "SiteScopeSubSystem" ));

        addMenuItem("addconfigtmpltvariable", UCFResourcesManager.getInstance().getString( "CONFIGTMPLT_ADDVARIABLE_MENU", "SiteScopeSubSystem" ), false);
        addMenuDivider();

        addMenuItem("addconfigtmpltgroup", UCFResourcesManager.getInstance().getString( "CONFIGTMPLT_ADDGROUP_MENU", "SiteScopeSubSystem" ), false);
        addMenuItem("addconfigtmpltmonitor", UCFResourcesManager.getInstance().getString( "CONFIGTMPLT_ADDMONITOR_MENU", "SiteScopeSubSystem" ), false);
        addMenuItem("addconfigtmpltalert", UCFResourcesManager.getInstance().getString( "CONFIGTMPLT_ADDALERT_MENU", "SiteScopeSubSystem" ), false);
        addMenuDivider();

        // COPY_SINGLE adds a "copy_single" command that shows the same Copy label as COPY. The
        // items come out as edit, delete, copy_single, paste.
        addEditCommands(EDIT | DELETE | PASTE | COPY_SINGLE);    
        addMenuDivider();
        // A separate call after the divider puts expand-all in its own group.
        addEditCommands(EXPAND_ALL);
    }
}

/*
 * Popup menu for a solution configuration template, titled from the SiteScopeSubSystem resources.
 * It adds two dividers in a row, edit command set 512, another divider, and edit command set 256.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class SolutionConfigurationTemplatePopUpMenu extends EditPopUpMenu
{
    public SolutionConfigurationTemplatePopUpMenu(Helper helper, String id)
    {
        super(helper, id, UCFResourcesManager.getInstance().getString("SOLUTION_CONFIGURATIONTEMPLATE_POPUP_TITLE_ID", "SiteScopeSubSystem"));        

        addMenuDivider();

        addMenuDivider();        
        addEditCommands (512);

        addMenuDivider();
        addEditCommands(256);
    }
}

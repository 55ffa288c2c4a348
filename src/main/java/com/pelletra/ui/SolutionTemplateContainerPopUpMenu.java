/*
 * Popup menu for a solution template container, titled from the SiteScopeSubSystem resources,
 * holding a divider followed by edit command set 256.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class SolutionTemplateContainerPopUpMenu extends EditPopUpMenu
{
    public SolutionTemplateContainerPopUpMenu(Helper helper, String id)
    {
        super(helper, id, UCFResourcesManager.getInstance().getString("SOLUTION_TEMPLATE_POPUP_TITLE_ID", "SiteScopeSubSystem"));
        
        addMenuDivider();
        addEditCommands (256);
    }
}

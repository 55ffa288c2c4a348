/*
 * Popup menu for a template container. It holds an add-template item, a divider, edit command set
 * 35, export and import template items, then a divider and edit command set 256. The title and all
 * labels come from the SiteScopeSubSystem resources, and items appear in the order they are added.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * The pop menu that appears when the user right clicks a template container.
 */
public class TemplateContainerPopUpMenu extends EditPopUpMenu
{
    public TemplateContainerPopUpMenu(Helper helper, String id) {
        super(helper, id,
              UCFResourcesManager.getInstance().getString("TEMPLATE_POPUP_TITLE_ID", "SiteScopeSubSystem"));
        addMenuItem("addtemplate",
                    UCFResourcesManager.getInstance().getString("ADDTEMPLATE_MENU", "SiteScopeSubSystem"),
                    false);

        addMenuDivider();

        addEditCommands(35);

        // Export and import follow set 35 directly, with no divider between them.
        addMenuItem("exporttemplate",
                    UCFResourcesManager.getInstance().getString("EXPORTTEMPLATE_MENU", "SiteScopeSubSystem"),
                    false);

        addMenuItem("importtemplate",
                    UCFResourcesManager.getInstance().getString("IMPORTTEMPLATE_MENU", "SiteScopeSubSystem"),
                    false);

        addMenuDivider();
        addEditCommands(256);
    }
}

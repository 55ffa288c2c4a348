/*
 * Builds the popup menu for a SiteScope node. The shared SiteScope items come first, then the
 * attach and detach items for a TMS SiteScope, then the standard edit commands at the bottom.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class SamSeSitescopePopUpMenu extends SiteScopePopUpMenu
{
    public SamSeSitescopePopUpMenu(Helper helper, String id)
    {
        super(helper, id);
        addBasicSisFunctions();

        addMenuItem("addtmsss",
                    UCFResourcesManager.getInstance().getString("ATTACH_OBJECT_TITLE_TMS_SITESCOPE",
                            "SiteScopeSubSystem"), false);

        addMenuItem("removetmsss",
                    UCFResourcesManager.getInstance().getString("DETTACH_OBJECT_TITLE_TMS_SITESCOPE",
                            "SiteScopeSubSystem"), false);

        // Called last so that the divider-separated edit command groups appear after the TMS
        // items, since items show in the order they are added.
        addStandardCommands();
    }
}

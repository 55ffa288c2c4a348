/*
 * Context menu for a client monitor script, titled from the BPM_CMSubSystem bundle, offering only
 * edit, copy and delete.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ClientMonitorScriptPopUpMenu extends EditPopUpMenu
{
    public ClientMonitorScriptPopUpMenu(Helper helper, String menuType)
    {
        super(helper, menuType, UCFResourcesManager.getInstance().getString(
                "CM_SCRIPT_POPUP_TITLE", "BPM_CMSubSystem"));

        // Three calls give the order edit, copy, delete. One combined call would place delete
        // before copy.
        addEditCommands(EDIT);
        addEditCommands(COPY);
        addEditCommands(DELETE);
    }
}

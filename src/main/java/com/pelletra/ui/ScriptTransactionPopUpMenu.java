/*
 * Popup menu for a script transaction, titled from the BPM_CMSubSystem resources, which adds no
 * items of its own.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ScriptTransactionPopUpMenu extends EditPopUpMenu
{
    public ScriptTransactionPopUpMenu(Helper helper)
    {
        super(helper, "menuScriptTransaction", UCFResourcesManager.getInstance().getString("AA_SCRIPT_MONITOR_POPUP_TITLE", "BPM_CMSubSystem"));
    }
}

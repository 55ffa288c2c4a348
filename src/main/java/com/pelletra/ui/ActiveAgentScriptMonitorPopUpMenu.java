/*
 * Context menu for a script monitor, titled from the BPM_CMSubSystem bundle, with only edit, copy
 * and delete.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ActiveAgentScriptMonitorPopUpMenu extends EditPopUpMenu
{
    public ActiveAgentScriptMonitorPopUpMenu( Helper helper )
    {
        super( helper, "menuBPMScriptMonitor", UCFResourcesManager.getInstance().getString( "AA_SCRIPT_MONITOR_POPUP_TITLE", "BPM_CMSubSystem" ) );

        // Separate calls put copy before delete. A single combined call would emit delete first,
        // following addEditCommands' fixed order.
        addEditCommands( EDIT );
        addEditCommands( COPY );
        addEditCommands( DELETE );
    }
}

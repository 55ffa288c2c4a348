/*
 * Context menu for a client monitor profile, laid out like the agent profile menu. Dividers
 * separate add-script and add-trace-route items, alert editing, start and stop, the standard edit
 * commands, and synchronization.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ClientMonitorProfilePopUpMenu extends EditPopUpMenu
{
    public ClientMonitorProfilePopUpMenu( Helper helper, String menuType )
    {
        super( helper, menuType, UCFResourcesManager.getInstance().getString( "CLIENT_MONITOR_POPUP_TITLE", "BPM_CMSubSystem" ) );
        // The localized "add" word plus a space is prefixed to each monitor type label.
        String commandPrefix = UCFResourcesManager.getInstance().getString( "AddObject.OPERATION_ADD", "BPM_CMSubSystem" ) + " ";
        
        addMenuItem( "addclientmonitorscript", 
                commandPrefix + UCFResourcesManager.getInstance().getString( "ClientMonitorScript", "BPM_CMSubSystem" ), 
                false );
        addMenuItem( "addclientmonitortr", 
                commandPrefix + UCFResourcesManager.getInstance().getString( "ClientMonitorTraceRoute", "BPM_CMSubSystem" ), 
                false );
        addMenuDivider();

        // The alert, start, stop and synchronization items reuse the agent profile's label keys,
        // so changing those strings changes both menus.
        addMenuItem("EditProfileAlerts",
                UCFResourcesManager.getInstance().getString("EDIT_AA_PROFILE_ALERTS", "BPM_CMSubSystem"), false);

        addMenuDivider();

        addMenuItem("StartClientMonitorProfile",
                UCFResourcesManager.getInstance().getString("AA_START_PROFILE", "BPM_CMSubSystem"), false, true, false);
        addMenuItem("StopClientMonitorProfile",
                UCFResourcesManager.getInstance().getString("AA_STOP_PROFILE", "BPM_CMSubSystem"), false, true, false);
        addMenuDivider();
        // Emits edit, delete, cut, copy and paste in addEditCommands' fixed order.
        addEditCommands(EDIT | DELETE | CUT | COPY | PASTE);
        addMenuDivider();
        addMenuItem("InitializeSynchronization",
                UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "BPM_CMSubSystem"), false);
    }

}

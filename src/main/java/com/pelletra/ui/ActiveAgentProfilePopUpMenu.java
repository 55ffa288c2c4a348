/*
 * Builds the context menu for an agent profile, titled from the BPM_CMSubSystem bundle. Dividers
 * split it into groups: add-monitor items, alert editing, start and stop, the standard edit
 * commands, and synchronization.
 */
package com.pelletra.ui;

import com.pelletra.config.ConfigManager;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class ActiveAgentProfilePopUpMenu extends EditPopUpMenu
{
    public ActiveAgentProfilePopUpMenu( Helper helper )
    {
        super( helper, "menuBPMProfile", UCFResourcesManager.getInstance().getString( "ACTIVE_AGENT_PROFILE_POPUP_TITLE_ID", "BPM_CMSubSystem" ) );
        // The prefix is the localized "add" word plus a space, so each add item reads as that word
        // followed by the localized monitor type.
        String commandPrefix = UCFResourcesManager.getInstance().getString( "AddObject.OPERATION_ADD", "BPM_CMSubSystem" ) + " ";
        
        addMenuItem( "addactiveagentscript", 
                commandPrefix + UCFResourcesManager.getInstance().getString( "ActiveAgentScriptMonitor", "BPM_CMSubSystem" ), 
                false );
        addMenuItem( "addactiveagentwt",
                commandPrefix + UCFResourcesManager.getInstance().getString( "WebtraceMonitor", "BPM_CMSubSystem" ),
                false );
        // The single-URL item appears only when the application name equals "TMS" exactly. Putting
        // the constant first means a null name simply leaves the item out.
        if ("TMS".equals(ConfigManager.getInstance().getTopazAppName())) {
            addMenuItem( "addactiveagentsingleurl", 
                commandPrefix + UCFResourcesManager.getInstance().getString( "SingleURLMonitor", "BPM_CMSubSystem" ), 
                false );
        }
        addMenuDivider();

        addMenuItem("EditProfileAlerts",
                UCFResourcesManager.getInstance().getString("EDIT_AA_PROFILE_ALERTS", "BPM_CMSubSystem"), false);

        addMenuDivider();

        // Start and stop use the five-argument form with the extra flags true and false. Their
        // effect is defined in PopUpMenu.
        addMenuItem("StartActiveAgentProfile",
                UCFResourcesManager.getInstance().getString("AA_START_PROFILE", "BPM_CMSubSystem"), false, true, false);
        addMenuItem("StopActiveAgentProfile", 
                UCFResourcesManager.getInstance().getString("AA_STOP_PROFILE", "BPM_CMSubSystem"), false, true, false);
        addMenuDivider();

        // Flags are ORed together, and addEditCommands emits them in its own fixed order: edit,
        // delete, cut, copy, paste.
        addEditCommands(EDIT | DELETE | CUT | COPY | PASTE);
        addMenuDivider();
        addMenuItem("InitializeSynchronization",
                UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "BPM_CMSubSystem"), false);

    }

}

/*
 * Context menu for a container. It always offers add SiteScope and add container plus edit,
 * delete, cut, copy and paste. Running under Topaz adds a synchronization item, and the profile
 * and RUM engine add items appear only when also not in SAM SE mode.
 */
package com.pelletra.ui;

import com.pelletra.config.ConfigManager;
import com.pelletra.config.RunningStateUtil;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Context popup menu for configuration.
 *
 */
public class ContainerPopUpMenu extends EditPopUpMenu
{
    /**
     * Constructor
     */
    public ContainerPopUpMenu( Helper helper, String containerType ) 
    {
        super(helper, containerType, UCFResourcesManager.getInstance().getString( "CONTAINER_POPUP_TITLE_ID" ));
        addMenuItem( "addsitescope", UCFResourcesManager.getInstance().getString( "ADD_OBJECT_TITLE_SITESCOPE" ), false);
        // Both conditions must hold, so SAM SE mode hides these three items only when running
        // under Topaz.
        if ( ConfigManager.getInstance().isTopaz() && !RunningStateUtil.isSAMSE() ) {
            addMenuItem( "addactiveagentprofile", UCFResourcesManager.getInstance().getString( "ADD_BPM_PROFILE" ), false);
            addMenuItem( "addclientmonitorprofile", UCFResourcesManager.getInstance().getString( "ADD_CM_PROFILE" ), false);
            addMenuItem( "addrumengine", UCFResourcesManager.getInstance().getString( "ADD_RUM_ENGINE" ), false);
        }
        addMenuDivider();
        addMenuItem( "addcontainer", UCFResourcesManager.getInstance().getString( "ADD_OBJECT_TITLE_CONTAINER" ), false);
        addMenuDivider();
        
        addEditCommands(EDIT | DELETE | CUT | COPY | PASTE);
        // This check ignores SAM SE mode, so synchronization can appear even when the profile
        // items are hidden. No divider separates it from the edit commands.
        if (ConfigManager.getInstance().isTopaz()) {
            addMenuItem("InitializeSynchronization",
                    UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE"), false);
        }     
    }
}

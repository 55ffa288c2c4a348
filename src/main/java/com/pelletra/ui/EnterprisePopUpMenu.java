/*
 * Context menu built like the container menu, with an extra add template container item. Its edit
 * commands are limited to edit and paste. Topaz mode without SAM SE adds the profile and RUM
 * engine items, and Topaz mode alone adds synchronization.
 */
package com.pelletra.ui;

import com.pelletra.config.ConfigManager;
import com.pelletra.config.RunningStateUtil;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Enterprise popup menu.
 *
 */
public class EnterprisePopUpMenu extends EditPopUpMenu
{
    /**
     * Constructor
     */
    public EnterprisePopUpMenu( Helper helper, String enterpriseType ) 
    {
        super(helper, enterpriseType, UCFResourcesManager.getInstance().getString( "ENTERPRISE_POPUP_TITLE_ID" ));
        addMenuItem( "addsitescope", UCFResourcesManager.getInstance().getString( "ADD_OBJECT_TITLE_SITESCOPE" ), false);
        // Both conditions must hold for the three profile and engine add items to appear.
        if ( ConfigManager.getInstance().isTopaz() && !RunningStateUtil.isSAMSE() ) {
            addMenuItem( "addactiveagentprofile", UCFResourcesManager.getInstance().getString( "ADD_BPM_PROFILE" ), false);
            addMenuItem( "addclientmonitorprofile", UCFResourcesManager.getInstance().getString( "ADD_CM_PROFILE" ), false);
            addMenuItem( "addrumengine", UCFResourcesManager.getInstance().getString( "ADD_RUM_ENGINE" ), false);
        }
        addMenuDivider();
        addMenuItem( "addcontainer", UCFResourcesManager.getInstance().getString( "ADD_OBJECT_TITLE_CONTAINER" ), false);
        addMenuItem( "addtemplatecontainer", UCFResourcesManager.getInstance().getString( "ADD_OBJECT_TITLE_TEMPLATECONTAINER" ), false);
        addMenuDivider();
        // Only edit and paste are offered here, with no delete, cut or copy.
        addEditCommands(EDIT | PASTE);     

        // This depends only on Topaz mode, so it shows even when SAM SE hides the profile items.
        if (ConfigManager.getInstance().isTopaz()) {
            addMenuItem("InitializeSynchronization",
                    UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE"), false);
        }
    }

}

/*
 * Top-level RUM end users menu with add container and add end user items, edit command 32 and
 * synchronization, separated by dividers. Unlike the container menu it requests none of edit bits
 * 1, 2 or 16 and takes its title from RUM_END_USERS_ACTIONS.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMEndUsersPopUpMenu extends EditPopUpMenu { 

  public RUMEndUsersPopUpMenu(Helper hlpr, String id) {

    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_END_USERS_ACTIONS", "RUMSubSystem"));
    
    addMenuItem("addrumenduserscontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_END_USERS_CONTAINER_MENU", "RUMSubSystem"), false);
    addMenuItem("rumenduser", UCFResourcesManager.getInstance().getString("RUM_ADD_END_USER", "RUMSubSystem"), false);
    addMenuDivider();      
    addEditCommands(32);
    addMenuDivider();      
    addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);

  }

}

/*
 * Menu for a RUM end users container: items to add a nested container or an end user, edit
 * commands 1, 2, 16 and 32, and synchronization, with dividers between groups. It uses the same
 * RUM_END_USER_ACTIONS title as RUMEndUserPopUpMenu.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMEndUsersContainerPopUpMenu extends EditPopUpMenu { 
  public RUMEndUsersContainerPopUpMenu(Helper hlpr, String id) {
    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_END_USER_ACTIONS", "RUMSubSystem"));

    addMenuItem("addrumenduserscontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_END_USERS_CONTAINER_MENU", "RUMSubSystem"), false);
    addMenuItem("rumenduser", UCFResourcesManager.getInstance().getString("RUM_ADD_END_USER", "RUMSubSystem"), false);
    addMenuDivider();
    // Requested one bit per call; together the four bits make mask 51.
    addEditCommands(1);
    addEditCommands(2);
    addEditCommands(16);
    addEditCommands(32);
    addMenuDivider();      
    addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
  }

}

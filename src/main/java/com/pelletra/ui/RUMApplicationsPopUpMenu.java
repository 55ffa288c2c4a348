/*
 * Menu for the RUM applications node: an add application item, edit command 32 and a synchronize
 * active agent profile item, with a divider between each group.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMApplicationsPopUpMenu extends EditPopUpMenu {
  public RUMApplicationsPopUpMenu(Helper hlpr, String id) {
    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_APPLICATIONS_ACTIONS", "RUMSubSystem"));

    addMenuItem("rumapplication", UCFResourcesManager.getInstance().getString("RUM_ADD_APPLICATION", "RUMSubSystem"), false); 
    addMenuDivider();
    addEditCommands(32);
    addMenuDivider();
    addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
  }
}

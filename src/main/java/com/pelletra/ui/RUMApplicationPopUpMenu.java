/*
 * Menu for a RUM application, titled from the RUMSubSystem resources. It has four add-event items
 * after a leading divider, edit commands from mask 19 (1|2|16) followed by command 32 in a second
 * call, and a synchronization item.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMApplicationPopUpMenu extends EditPopUpMenu {
  public RUMApplicationPopUpMenu(Helper hlpr, String id) {
    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_APPLICATION_ACTIONS", "RUMSubSystem"));

    addMenuDivider();
    addMenuItem("rumeventsessionfailedpages", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_SESSION_FAILED_MENU", "RUMSubSystem"), false); 
    addMenuItem("rumeventsessionpages", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_SESSION_PAGES_MENU", "RUMSubSystem"), false); 
    addMenuItem("rumeventtextpattern", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_TEXT_PATTERN_MENU", "RUMSubSystem"), false); 
    addMenuItem("rumeventglobalurl", UCFResourcesManager.getInstance().getString("ADD_RUM_EVENT_GLOBAL_URL_MENU", "RUMSubSystem"), false); 
    addMenuDivider();
    addEditCommands(1 | 2 | 16);

    // Edit command 32 is requested in its own call right after mask 19, and the synchronization
    // item follows with no divider between them.
    addEditCommands(32);
    addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
  }
}

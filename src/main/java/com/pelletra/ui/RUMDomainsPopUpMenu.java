/*
 * Top-level RUM domains menu with add domain and add container items, edit command 32 and
 * synchronization, separated by dividers. It lists the add items in the opposite order to
 * RUMDomainsContainerPopUpMenu and requests none of edit bits 1, 2 or 16.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMDomainsPopUpMenu extends EditPopUpMenu {

  public RUMDomainsPopUpMenu(Helper hlpr, String id) {

    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_DOMAINS_ACTIONS", "RUMSubSystem"));
    
    addMenuItem("rumdomain", UCFResourcesManager.getInstance().getString("RUM_ADD_DOMAIN", "RUMSubSystem"), false);
    addMenuItem("addrumdomainscontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_DOMAINS_CONTAINER_MENU", "RUMSubSystem"), false);
    addMenuDivider();      
    addEditCommands(32);
    addMenuDivider();      
    addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);

  }

}

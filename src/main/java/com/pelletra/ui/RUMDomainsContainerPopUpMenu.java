/*
 * Menu for a RUM domains container: items to add a nested container or a domain, edit commands 1,
 * 2, 16 and 32, and synchronization, with dividers between groups. It uses the same
 * RUM_DOMAIN_ACTIONS title as RUMDomainPopUpMenu.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMDomainsContainerPopUpMenu extends EditPopUpMenu { 
  public RUMDomainsContainerPopUpMenu(Helper hlpr, String id) {

    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_DOMAIN_ACTIONS", "RUMSubSystem"));

    addMenuItem("addrumdomainscontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_DOMAINS_CONTAINER_MENU", "RUMSubSystem"), false);
    addMenuItem("rumdomain", UCFResourcesManager.getInstance().getString("RUM_ADD_DOMAIN", "RUMSubSystem"), false);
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

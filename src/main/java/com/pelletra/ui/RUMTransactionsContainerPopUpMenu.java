/*
 * Builds the transactions container menu: add-container and add-transaction items, a divider, edit
 * commands, another divider and the synchronization item. It shares the "RUM_TXS_ACTIONS" title
 * key with the transactions menu.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMTransactionsContainerPopUpMenu extends EditPopUpMenu {
    public RUMTransactionsContainerPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_TXS_ACTIONS", "RUMSubSystem"));
        addMenuItem("addrumtransactionscontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_TRANSACTIONS_CONTAINER_MENU", "RUMSubSystem"), false);
        addMenuItem("addrumtx", UCFResourcesManager.getInstance().getString("ADD_RUM_TX_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        // Four separate calls pass 1, 2, 16 and 32 in that order, instead of one summed value.
        addEditCommands(1);
        addEditCommands(2);
        addEditCommands(16);
        addEditCommands(32);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

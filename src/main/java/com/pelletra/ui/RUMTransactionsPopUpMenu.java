/*
 * Builds the transactions menu with the same entries as the container menu, except that the
 * add-transaction item comes first and the edit commands come from one call.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMTransactionsPopUpMenu extends EditPopUpMenu {
    public RUMTransactionsPopUpMenu(Helper helper, String rootElementPath) {
        super(helper, rootElementPath, UCFResourcesManager.getInstance().getString("RUM_TXS_ACTIONS", "RUMSubSystem"));
        addMenuItem("addrumtx", UCFResourcesManager.getInstance().getString("ADD_RUM_TX_MENU", "RUMSubSystem"), false);
        addMenuItem("addrumtransactionscontainer", UCFResourcesManager.getInstance().getString("ADD_RUM_TRANSACTIONS_CONTAINER_MENU", "RUMSubSystem"), false);
        addMenuDivider();
        // 8 + 8 + 8 + 8 evaluates to 32.
        addEditCommands(8 + 8 + 8 + 8);
        addMenuDivider();
        addMenuItem("InitializeSynchronization", UCFResourcesManager.getInstance().getString("SYNCHRONIZE_ACTIVE_AGENT_PROFILE", "RUMSubSystem"), false);
    }
}

/*
 * Menu for one RUM end user holding only the edit commands from mask 1|2|16, which is 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class RUMEndUserPopUpMenu extends EditPopUpMenu {
  public RUMEndUserPopUpMenu(Helper hlpr, String id) {
    super(hlpr, id, UCFResourcesManager.getInstance().getString("RUM_END_USER_ACTIONS", "RUMSubSystem"));
    addEditCommands(1 | 2 | 16);
  }
}

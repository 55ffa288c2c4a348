/*
 * Machine menu whose only entries are edit commands, requested with a mask that sets all sixteen
 * low bits.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class MachinePopUpMenu extends EditPopUpMenu {
  public MachinePopUpMenu(Helper hlpr, String id) {
    super(hlpr, id, UCFResourcesManager.getInstance().getString(UCFResourcesManager.getInstance().getString("MACHINE_POPUP_TITLE_ID", "SiteScopeSubSystem")));

    // The OR of the sixteen powers of two from 1 to 32768 is 65535.
    addEditCommands(1 | 2 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512 | 1024 | 2048 | 4096 | 8192 | 16384 | 32768);
  }
}

/*
 * Builds an edit-only menu (value 1) whose title is the caller's titleId, passed through without a
 * resource lookup.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;

public class SSAdministratorPopupMenu extends EditPopUpMenu {
    public SSAdministratorPopupMenu(Helper helper, String rootElementPath, String titleId) {
        super(helper, rootElementPath, titleId);
        addEditCommands(1);
    }
}

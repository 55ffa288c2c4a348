/*
 * Before the add form is shown, stores the localized "NO_SCRIPTS_TO_ORDER" text as the sole value
 * of the "scriptOrder" parameter; the parent node is not read.
 */
package com.pelletra.ui.topazprofiles.activeagent.servlethandlers;

import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

public class BPMProfileAddServletHandler extends AddServletHandlerBase {

    public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
        // A one-element array, so the script order list always has one entry to display.
        helper.setParameterValues("scriptOrder", new String[] {UCFResourcesManager.getInstance().getString("NO_SCRIPTS_TO_ORDER")});
    }

    
}

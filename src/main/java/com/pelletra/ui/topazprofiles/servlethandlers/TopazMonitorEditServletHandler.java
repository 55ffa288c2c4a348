/*
 * Reuses the base edit handling. Its constructor only delegates to the superclass, and its sole
 * override passes the edited item's type to the helper as itemtype.
 */
package com.pelletra.ui.topazprofiles.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

public class TopazMonitorEditServletHandler extends EditServletHandlerBase {
    
	public TopazMonitorEditServletHandler() {
		super();
	}
	
	// overridden to put the itemtype into reply helper
	public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException {
		helper.setParameterValue("itemtype", item.getType());	  
	}

}

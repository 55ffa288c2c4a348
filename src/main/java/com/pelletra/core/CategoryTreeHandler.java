/*
 * Lets the hierarchical handler process each tree command first, then, for expand,
 * expand-selected, expand-all, collapse and collapse-all, appends a script that refreshes the open
 * category pane so it follows the new tree state.
 */
package com.pelletra.core;

import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;

public class CategoryTreeHandler extends HierarchicalTreeHandler {

	public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper)
			throws Exception {

        XmlJavaScriptReturn xrtn = super.handleTreeCommand(helper);
        
        String command = helper.getParameterValue("command");
        
        if ("expand".equals(command) || 
        	"expandselected".equals(command) ||
        	"expandall".equals(command) ||
        	"collapse".equals(command) ||
        	"collapseall".equals(command)) {
        	
	        xrtn.appendScript("refreshOpenPane('category')");
        
        } 
        
        return xrtn;
	}
}

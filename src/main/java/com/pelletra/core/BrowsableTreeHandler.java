/*
 * Runs the parent hierarchical tree handling and, for check and uncheck commands, asserts that a
 * tree context is stored under the command's tree id. The response is returned as the parent built
 * it.
 */
package com.pelletra.core;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.Command;

public class BrowsableTreeHandler extends HierarchicalTreeHandler {
	PropertyManager _pmanager = PropertyManager.getInstance();
	
	public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception {
		XmlJavaScriptReturn xrtn = super.handleTreeCommand(helper);
		
		String treeId = Command.getCommandTreeId(helper);
		String command = helper.getParameterValue("command");
		
		if ("check".equals(command) || "uncheck".equals(command)) {
			
			TreeContext treeContext = (TreeContext ) helper.getParameter(treeId);
			// This check is evaluated only when assertions are enabled.
			assert treeContext != null;
		}
		
		return xrtn;
	}
	
}

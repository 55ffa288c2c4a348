package com.pelletra.core;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.Command;

/**
 * Handles the commands from the NT counter tree.
 *
 */
public class NTCounterTreeHandler extends HierarchicalTreeHandler {
	PropertyManager _pmanager = PropertyManager.getInstance();

	public NTCounterTreeHandler() {
	}

	/**
	 * Map the commands from the NTCounterTree user actions.
	 *
	 * @param helper The servlet helper
	 * @return The javascript return element of the tree command
	 * @throws Exception
	 */
	public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception {
		// The base handler runs first for every command, so check and uncheck still receive its
		// script.
		XmlJavaScriptReturn xrtn = super.handleTreeCommand(helper);

		String treeId = Command.getCommandTreeId(helper);
		String command = helper.getParameterValue("command");

		// handle check boxes specially since we don't want to update anything
		if ("check".equals(command) || "uncheck".equals(command)) {
			// nothing more is done for check/uncheck yet
			TreeContext treeContext = (TreeContext) helper.getParameter(treeId);
			// Only checks that the tree context exists in the session; nothing further is updated.
			assert treeContext != null;
		}

		return xrtn;
	}
}

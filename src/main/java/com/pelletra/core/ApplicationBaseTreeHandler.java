/*
 * Extends the hierarchical tree command handling for the application-base tree. After the parent
 * handler builds its response, a check or uncheck command also re-renders the error, warning and
 * good property elements. Each property base is chosen by the active node's variants, the monitor
 * type and the level name. Each element then replaces the element with the same id in the
 * response.
 */
package com.pelletra.core;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.Element;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;

public class ApplicationBaseTreeHandler extends HierarchicalTreeHandler {
	PropertyManager _pmanager = PropertyManager.getInstance();
	
	public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception {
		XmlJavaScriptReturn xrtn = super.handleTreeCommand(helper);
		
		String treeId = Command.getCommandTreeId(helper);
		// This check runs only when assertions are enabled; it states that the handler is reached
		// only for the application-base tree id.
		assert WebAppConst.VALUE_TREE_ID_APPLICATIONBASE.equals(treeId);
		
		String command = helper.getParameterValue("command");
		String monitorType = helper.getParameterValue("itemtype");
		
		if ("check".equals(command) || "uncheck".equals(command)) {
			TreeContext treeContext = (TreeContext ) helper.getParameter(treeId);
			assert treeContext != null;
			
			String selectedId = helper.getParameterValue("activeid");
			
			StringSet variants = VariantsManager.getInstance().getVariants(selectedId);
			
			PropertyBase pb;
			
			// The three lookups run in the fixed order error, warning, good, and each appends its
			// own replacement, so the response holds them in that sequence.
			pb = _pmanager.getPropertyBaseByName(variants, monitorType, "error");
			Element elem = (Element ) PropertyElementFactory.propertyElementFactory(helper, pb, false);
			xrtn.appendReplaceOuterHtml(elem.getId(), elem, false);
			
			pb = _pmanager.getPropertyBaseByName(variants, monitorType, "warning");
			elem = (Element ) PropertyElementFactory.propertyElementFactory(helper, pb, false);
			xrtn.appendReplaceOuterHtml(elem.getId(), elem, false);
			
			pb = _pmanager.getPropertyBaseByName(variants, monitorType, "good");
			elem = (Element ) PropertyElementFactory.propertyElementFactory(helper, pb, false);
			xrtn.appendReplaceOuterHtml(elem.getId(), elem, false);
		}
		
		return xrtn;
	}
}

/*
 * Add-object step for alerts. setSubTypeHelperProperties stores the alert classes for the helper's
 * variants under "types.list", and addSubtypePane reads that list to build a folding selection
 * pane, followed by a help tag for the chosen object type, so the first must run before the
 * second.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.AbsolutePane;
import com.pelletra.element.FoldingPane;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.SelectAlert;
import com.pelletra.util.StringSet;

import java.util.List;

public class AlertAddObjectServletHandler extends SitescopeAddServletHandlerBase {

	public void setSubTypeHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
		super.setSubTypeHelperProperties(helper, parent);
		// The "variants" parameter must already be a String array in the helper, or this cast
		// fails.
		StringSet variants = new StringSet((String[])helper.getParameter("variants"));
		helper.setParameter("types.list", eapi.getAlertClasses(variants));
	}
	public void addSubtypePane(ServletHelper helper, AbsolutePane content){
		String type = helper.getParameterValue( "addobject.objecttype");
		FoldingPane pane = new FoldingPane(helper, UCFResourcesManager.getInstance().getString("AddObject.ALERTS_TYPES_ALPHABETICALLY_ID", "SiteScopeSubSystem"), false);
		pane.addInlayElement(new SelectAlert(helper, (List) helper.getParameter("types.list")));
		content.addInlayElement(pane);
		content.addInlayElement( getMercuryHelpTagWrapper( type, helper ) );
	}
	/**
	 * Returning true asks for the subtype selection form to be shown.
	 */
	public boolean showSubtypesForm(){
		return true;	
	}
}

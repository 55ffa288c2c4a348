package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.AbsolutePane;
import com.pelletra.element.FoldingPane;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.SelectReport;
import com.pelletra.util.StringSet;

import java.util.List;

/**
 * handler for add new SiteScope Report view
 */
public class ReportAddObjectServletHandler extends SitescopeAddServletHandlerBase {
	/**
	 * Called to populate the servlet helper with subtype form properties
	 *
	 * @param servletHelper The servlet helper that we populate.
	 * @param addLocation   The location that we add the subtype form to. This should
	 *                      be used for getting the data from the helper
	 */
	public void setSubTypeHelperProperties(ServletHelper servletHelper,
											TreeNode addLocation) throws IllegalPropertyValueException {
		// The base properties are set first, then the report class list is derived from the
		// selected variants.
		super.setSubTypeHelperProperties(servletHelper, addLocation);

		// The "variants" parameter is read as a String array; any other type fails this cast.
		StringSet stringSet = new StringSet((String[])servletHelper.getParameter("variants"));
		// The list stored under "types.list" is read back by addSubtypePane, so both methods must
		// use the same key.
		servletHelper.setParameter("types.list", eapi.getReportClasses(stringSet));
	}

	/**
	 * Called to add a subtypes pane
	 *
	 * @param servletHelper The servlet helper.
	 * @param addPane       The content that we will add the subtype to
	 */
	public void addSubtypePane(ServletHelper servletHelper,
									AbsolutePane addPane) {
		FoldingPane selectionPanel = new FoldingPane(servletHelper,
				UCFResourcesManager.getInstance().getString("AddObject.REPORTS_TYPES_ALPHABETICALLY_ID"), false);
		// Casts the list stored by setSubTypeHelperProperties; if that method did not run first,
		// the select pane gets null.
		SelectReport reportSelectPane = new SelectReport(servletHelper, (List) servletHelper.getParameter("types.list"));
		selectionPanel.addInlayElement(reportSelectPane);
		addPane.addInlayElement(selectionPanel);

		// The help tag is added after the selection panel, so it appears below the report list.
		String objectType = servletHelper.getParameterValue("addobject.objecttype");
		addPane.addInlayElement(getMercuryHelpTagWrapper(objectType, servletHelper));
	}

	/**
	 * Called to get the title of the add page.
	 *
	 * @param type.
	 * @return The page title.
	 */
	public String getTitle(String type) {
		return UCFResourcesManager.getInstance().getString("NEW_SITESCOPE_REPORT", "SiteScopeSubSystem");
	}

	/**
	 * Called to set properties before add.
	 *
	 * @param servletHelper The servletHelper.
	 * @param addNode The node that we are adding to.
	 */
	public void setPropertiesBeforeAction(ServletHelper servletHelper, TreeNode addNode) throws IllegalPropertyValueException {
		// The node's pHTMLpath is kept as "oldID" in the helper before the add action runs.
		String objId = addNode.getProperty("pHTMLpath");
		servletHelper.setParameterValue("oldID", objId);
	}

    /**
     * Return true if this add servlet has a second page with subtypes.
     * This second page is not shown if only one possible subtype exists, add subtype form method then is
     * not called at all.
     *
     * @return true if this add servlet has a second page with subtypes.
     */
    public boolean showSubtypesForm() {
        // Always true, so the subtype page is offered; it is still skipped when only one subtype
        // exists.
        return true;
    }
}

package com.pelletra.ui;

import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.PanelSet;
import com.pelletra.ui.form.SelectViewForm;

/**
 * Two panels: a fixed top panel of size 30 holding the view selector, and a flexible tree panel
 * taking the remaining space.
 */
class LeftPanelSet extends PanelSet {
	// the left panel: view selection form on top, hierarchical tree below

	public LeftPanelSet(Helper hlpr) {
		// The false flag is the opposite orientation to MainPanelSet, which passes true.
		super(hlpr, false);

		// create the top tree panel
		Div topTreePanel = new Div(hlpr);
		topTreePanel.setId("toptreepanel");

		// add it to the panelset
		addPanel(topTreePanel, 30, true, false, true);

		// add the select view form to the top tree panel
		topTreePanel.addInlayElement(new SelectViewForm(hlpr));

		// create the bottom tree panel
		Div treePanel = new Div(hlpr);
		treePanel.setId("treepanel");

		// add it to the panelset
		setFlexiblePanel(treePanel);

		// The tree id "maintree" must match whatever scripts look it up by id.
		treePanel.addInlayElement(new HierarchicalTreeControl(hlpr, "maintree"));

	}
}

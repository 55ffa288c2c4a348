/*
 * Renders a view-selection bar inside a tree control with id viewselecttree: a labelled ViewSelect
 * drop-down and a refresh button, with dynamic.js added to the page.
 */
package com.pelletra.ui.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Table;
import com.pelletra.element.TreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.filter.ViewSelect;
import com.pelletra.util.JavaScript;

public class SelectViewForm extends Form {

	public SelectViewForm(Helper helper) {
		super(helper);
		addScriptFile(
			helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
		addInlayElement(new SelectViewControl(helper));
	}
	
	private class SelectViewControl extends TreeControl {
		public SelectViewControl(Helper helper) {
			super(helper, "viewselecttree");
			addInlayElement(new SelectViewTable(helper));
		}
	}
	
	/**
	 * A single-row table holding the label text plus a non-breaking space, the ViewSelect in a
	 * cell with id viewselectcell, and the refresh button in a vertically centred cell.
	 */
	private class SelectViewTable extends Table {
		public SelectViewTable(Helper helper) {
			super(helper);
			Row row = addRow();
			row.addCell(
				new StringBuffer().append(UCFResourcesManager.getInstance().getString("VIEW_SELECT_LABEL")).append("&nbsp;").toString());
			row.addCell(new ViewSelect(helper)).setId("viewselectcell");
			ObjectButton button = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_REFRESH);
			// The busy indicator script runs first and the XML load from the RefreshMainTree
			// servlet second, so the indicator shows while the tree reloads.
			StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
			JavaScript.appendScript(
				script, XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("RefreshMainTree")));
			button.setOnClick(script.toString());
			button.setAttribute("style", "margin-left: 5px;");
			row.addCell(button).setAttribute("style", "vertical-align: middle;");
		}
	}
}

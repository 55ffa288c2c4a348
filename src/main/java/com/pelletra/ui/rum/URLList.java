/*
 * Renders a list of URLs for a RUM property group, either editable or read-only. Each row is built
 * from six parallel request parameters named after the group's first six properties: full URL,
 * protocol, host, port, path and query parameters. Unless the form is in the "viewAux" state, the
 * outer table loads three client scripts, wraps a single RumURLTable and emits a JavaScript
 * variable holding an escaped error message. The inner table builds a header, one row of hidden
 * inputs per URL with an edit button that opens a wizard dialog, and an add button that calls the
 * client-side addURL function. setEmptyLine stores a flag in the helper that the constructor reads
 * before building the inner table.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.rum.RUM;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class URLList extends Table implements PropertyElement {

	/**
	 * Left null when the constructor returns early for the viewAux state.
	 */
	protected RumURLTable urlTable;

	/**
	 * Each prefix is joined with the first property's name to form a button id; for a property
	 * named "u", the add button gets "wb_u".
	 */
	public static final String ADD_BUTTON_PREFIX = "wb_";
	public static final String DEL_BUTTON_PREFIX = "db_";

	/**
	 * Holds every property of the group in getProperties order; getPropName indexes into it, so
	 * the add button needs at least six entries.
	 */
	List propertyGroup;

	private static final String NO_EMPTY_LINE_PARAM = "NoEmptyLine";

	public URLList(Helper helper, PropertyGroupBase props, boolean readOnly) throws Exception {
		if(isViewAux(helper)){
			addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET","RUMSubSystem"));
			return;
		}
		// The group's order fixes each name's role: index 0 full URL, 1 protocol, 2 host, 3 port,
		// 4 path, 5 parameters. Slots stay null when the group has fewer than six properties.
		String[] propertyNames = new String[6];
		List propsList = props.getProperties(null);
		Iterator iterator = propsList.iterator();
		for (int i = 0; iterator.hasNext() && i <= 5; i++) {
			Property prop = (Property) iterator.next();
			propertyNames[i] = prop.getName();
		}

		Collection coProps = props.getProperties(null);
		propertyGroup = new ArrayList(coProps);

		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"table.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"checktable.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"rumutils.js"));

		// For a group named "urls" the id is "urls_table"; row input ids and client script calls
		// derive from it.
		String tableId = new StringBuffer().append(props.getName()).append("_table").toString();

		// the empty line is shown unless the parameter is explicitly set to false
		Boolean noEmptyLine = (Boolean) helper.getParameter(NO_EMPTY_LINE_PARAM);
		if (noEmptyLine == null || noEmptyLine.booleanValue()) {
			RumURLTable.setShowEmptyLine(helper, true);
		}
		urlTable = new RumURLTable(helper, tableId, readOnly, props, propertyNames);

		addRow().addCell(urlTable);
		// Backslashes are doubled before quotes are escaped so the text fits in a single-quoted
		// JavaScript literal; in the reverse order, the backslashes added for quotes would be
		// doubled too.
		addScript(new StringBuffer().append("_urlCompErr='").append(
				UCFResourcesManager.getInstance().getString("url.builder.url.component.error.string", "RUMSubSystem")
						.replace("\\", "\\\\").replace("'", "\\'")).append("';").toString());
	}

	/**
	 * Must run before the constructor, which reads this helper parameter.
	 */
	public static void setEmptyLine(Helper helper, boolean emptyLine) {
		helper.setParameter(NO_EMPTY_LINE_PARAM, new Boolean(emptyLine));
	}

	private boolean isViewAux(Helper helper) {
		String formState = helper.getParameterValue("propertyformstate");
		return (formState != null && formState.equals("viewAux"));
	}

	// escapes text for use inside HTML content and quoted attribute values
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// "&" is replaced first so the entities produced by the later replacements are not escaped
		// a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}

	public Element getReadOnlyValue() {
		// Serves the whole list as its own read-only form.
		return this;
	}

	public void setValidationId(String name) {
		PropertyTable.setValidationId(this, name);
	}

	public String getValidationId() {
		return null;
	}

	/**
	 * Toggles the inner table's delete button and its add button together.
	 */
	public void setAvailability(boolean enable) {
		urlTable.setButtonsAvailability(enable);
	}

	private class RumURLTable extends StyledCheckListTable {
		String tableId;
		protected Button wizardButton;

		public RumURLTable(Helper helper, String tableId, boolean readOnly, PropertyGroupBase props,
				String[] propertyNames) {
			super(helper, tableId, 8, readOnly);
			this.tableId = tableId;
			// A read-only table whose full-URL parameter is not set gets neither a header nor data
			// rows.
			if (!readOnly || helper.isParameterSet(propertyNames[0])) {
				addHeaderRow(props, readOnly);
				addRows(props, readOnly, propertyNames);
			}

			if (!readOnly) {
				addButtons(props, tableId);
			}
		}

		public void setButtonsAvailability(boolean enable) {
			setDeleteAvailability(enable);
			// Passes null when enabling and "true" when disabling.
			wizardButton.setAttribute("disabled", enable ? null : "true", true);
		}

		private void addButtons(PropertyGroupBase properties, String tableId) {
			// The label joins the localized "add URL" text, a space and the localized label of the
			// first property.
			String buttonLable = new StringBuffer().append(
					UCFResourcesManager.getInstance().getString("RUM_APP_ADD_URL", "RUMSubSystem")).append(" ").append(
					UCFResourcesManager.getInstance().getString(
							properties.getPropertyBase(getPropName(0)).getLabel(), "RUMSubSystem")).toString();
			ButtonBar buttonBar = getButtonBar();
			wizardButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, buttonLable);

			StringBuffer addScript = new StringBuffer();

			// The argument order is the table id, the servlet root, then the six property names in
			// group order, each converted to a JavaScript string literal.
			String[] params = new String[] {
					JavaScript.String2JavaScriptString(tableId),
					JavaScript.String2JavaScriptString(WebAppConst.getServletRoot()),
					JavaScript.String2JavaScriptString(getPropName(0)),
					JavaScript.String2JavaScriptString(getPropName(1)),
					JavaScript.String2JavaScriptString(getPropName(2)),
					JavaScript.String2JavaScriptString(getPropName(3)),
					JavaScript.String2JavaScriptString(getPropName(4)),
					JavaScript.String2JavaScriptString(getPropName(5))};
			addScript.append(JavaScript.getFunctionCall("addURL", params));
			wizardButton.setOnClick(addScript.toString());
			wizardButton.setId(new StringBuffer().append(ADD_BUTTON_PREFIX).append(getPropName(0)).toString());
			buttonBar.addRightButton(wizardButton);

			// After a deletion, the delete button's click also calls fixListColoring with this
			// table's id.
			deleteAddToOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("fixListColoring",
					JavaScript.String2JavaScriptString(tableId))), true, false);
			setDeleteButtonId(new StringBuffer().append(DEL_BUTTON_PREFIX).append(getPropName(0)).toString());
		}

		private String getPropName(int requierdProp) {
			return ((Property) propertyGroup.get(requierdProp)).getName();
		}

		/**
		 * Adds one header cell per property, plus a blank cell over the edit column when the table
		 * is editable; the header row id is this table's id followed by "_row_0".
		 */
		private void addHeaderRow(PropertyGroupBase properties, boolean readOnly) {
			Table.Row headerRow = getHeaderRow();
			List propsList = properties.getProperties(null);
			Iterator iterator = propsList.iterator();
			while (iterator.hasNext()) {
				Property prop = (Property) iterator.next();
				headerRow.addCell(UCFResourcesManager.getInstance().getString(prop.getLabel(), "RUMSubSystem"), true);
			}
			if (!readOnly) {
				headerRow.addCell("&nbsp;", true);
			}
			headerRow.setId(new StringBuffer().append(getId()).append("_row_").append(0).toString());

		}

		public void addRows(PropertyGroupBase properties, boolean readOnly, String[] propertyNames) {

			String[] fullURLs = RUM.urlToStringsArray(helper.getParameterValue(propertyNames[0]), false);
			String[] protocols = RUM.urlToStringsArray(helper.getParameterValue(propertyNames[1]), false);
			String[] ports = RUM.urlToStringsArray(helper.getParameterValue(propertyNames[3]), true);
			String[] hosts = RUM.urlToStringsArray(helper.getParameterValue(propertyNames[2]), false);
			String[] paths = RUM.urlToStringsArray(helper.getParameterValue(propertyNames[4]), true);
			String[] params = RUM.urlToStringsArray(helper.getParameterValue(propertyNames[5]), true);

			// If any component list is missing, no rows are added.
			if (protocols == null || ports == null || hosts == null || paths == null || params == null) {
				return;
			}

			// Row i takes element i from each array, so all lengths must match; three URLs with
			// only two hosts add no rows at all.
			int urlsLength = fullURLs.length;
			if (urlsLength != hosts.length || urlsLength != protocols.length || urlsLength != ports.length
					|| urlsLength != paths.length || urlsLength != params.length) {
				return;
			}

			for (int i = 0; i < urlsLength; i++) {
				addRow(readOnly, fullURLs[i], protocols[i], hosts[i], ports[i], paths[i], params[i], i, propertyNames);
			}
		}

		private void addRow(boolean readOnly, String fullURL, String protocol, String host, String port, String path,
				String getParams, int index, String[] propertyNames) {

			Table.Row dataRow = addRow();
			if (getBody().getRow(0) == null) {//first row after empty row
				dataRow = addRow();
			}
			// Rows alternate by index: index 0 is "even", index 1 is "odd".
			dataRow.setClass(index % 2 == 0 ? "even" : "odd");
			dataRow.setId(tableId);
			// Ids use a 1-based index: for table "urls_table", index 0 gives
			// "urls_table1_protocol". The edit dialog receives these ids so it can find and update
			// this row's inputs.
			String urlInputId = new StringBuffer().append(tableId).append(index + 1).append("_urldiv").toString();
			String protocolInputId = new StringBuffer().append(tableId).append(index + 1).append("_protocol").toString();
			String portInputId = new StringBuffer().append(tableId).append(index + 1).append("_port").toString();
			String pathInputId = new StringBuffer().append(tableId).append(index + 1).append("_path").toString();
			String hostInputId = new StringBuffer().append(tableId).append(index + 1).append("_host").toString();
			String paramsInputId = new StringBuffer().append(tableId).append(index + 1).append("_params").toString();

			// Only the full URL is visible: it is written as a hidden input named after the first
			// property, followed by the escaped text. The other components are hidden inputs only,
			// and their cell order (protocol, port, params, host, path) differs from the order of
			// the names array.
			Table.Cell cell = dataRow.addCell(new StringBuffer().append("<INPUT id=").append(urlInputId).append(
					" type=hidden value=\"").append(escapeHtml(fullURL)).append("\" name=").append(propertyNames[0]).append(
					"></INPUT>").append(escapeHtml(fullURL)).toString());
			cell = dataRow.addCell(new HiddenInput(helper, propertyNames[1], protocol, protocolInputId));
			cell = dataRow.addCell(new HiddenInput(helper, propertyNames[3], port, portInputId));
			cell = dataRow.addCell(new HiddenInput(helper, propertyNames[5], getParams, paramsInputId));
			cell = dataRow.addCell(new HiddenInput(helper, propertyNames[2], host, hostInputId));
			cell = dataRow.addCell(new HiddenInput(helper, propertyNames[4], path, pathInputId));

			if (!readOnly) {
				Button editButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_EDIT);
				Map params = new HashMap();
				params.put(URLEditorDialog.URL_TEXT_ELEMENT_ID_KEY, urlInputId);
				params.put(MultiURLWizard.URL_SCHEMA_ELEMENT_ID_KEY, protocolInputId);
				params.put(MultiURLWizard.URL_PORT_ELEMENT_ID_KEY, portInputId);
				params.put(MultiURLWizard.URL_PATH_ELEMENT_ID_KEY, pathInputId);
				params.put(MultiURLWizard.URL_HOST_ELEMENT_ID_KEY, hostInputId);
				params.put(MultiURLWizard.URL_PARAMS_ELEMENT_ID_KEY, paramsInputId);
				params.put(MultiURLWizard.URL_PARAMS_TABLE_ID, tableId);
				// Opens the multi-URL wizard with the ids of this row's six inputs and the table
				// id; 550 and 500 are the dialog dimensions.
				editButton.setOnClick(ModalDialog.openDialogByType("MULTI_URL_WIZARD_DIALOG_TYPE",
						params, 550, 500));
				cell = dataRow.addCell(editButton);
				cell.setAttribute("align", "right");
			}
		}
	}
}

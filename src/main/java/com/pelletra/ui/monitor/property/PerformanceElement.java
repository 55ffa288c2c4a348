package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Element of the performance counter dialog that offers the performance objects of the server
 * with their instances and counters, and adds the checked ones to the selected measurements
 * (MeasurementsElement) through the PerformanceCounterHandler.
 */
public class PerformanceElement extends DivBase implements PropertyElement {

	public PerformanceElement(Helper helper, Property prop, boolean readOnly) {
		super(helper);

		String name = prop.getName();
		// The id is derived from the property name: a property named "counters" gets
		// "counters_renderId".
		setId(name + "_renderId");
		setClass("nowrap");

		// The list of available measurements is drawn even when read-only; only the add button
		// depends on readOnly.
		addInlayElement(new AvailableMeasurements(helper, prop, readOnly));

		// The checked instances and counters of the selected object are posted with the add
		// request; the handler answers with the redrawn measurements table.
		if (!readOnly) {
			Button addButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
					UCFResourcesManager.getInstance().getString("BUTTON_ADD_COUNTER", "SiteScopeSubSystem"));
			addButton.setOnClick(getAddScript(helper));
			ButtonBar buttonBar = new ButtonBar(helper);
			buttonBar.addRightButton(addButton);
			addInlayElement(buttonBar);
		}
	}

	private String getAddScript(Helper helper) {
		// The connection parameters come first; a key of the same name put below replaces theirs.
		HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
		params.put("command", "addMeasurement");
		params.put("itemtype", helper.getParameterValue("itemtype"));
		// variants carries all of its values, not only the first.
		params.put("variants", helper.getParameterValues("variants"));
		params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));

		List formParams = new ArrayList();
		formParams.add("selectPerfObject");
		formParams.add("instancecol");
		formParams.add("countercol");

		String url = WebAppConst.getServletURI("PerformanceCounterHandler");
		// The busy indication is ended as its own statement so the two scripts join into one click
		// handler, and it shows before the request starts.
		return JavaScript.endStatement(BusyIndication.getBusyScript(true))
				+ XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(url, params), formParams);
	}

	/**
	 * Nothing to validate: the choice only feeds the measurements element.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		// False tells the form that no validation was set up.
		return false;
	}

	/**
	 * The chooser has no value of its own to show.
	 */
	public Element getReadOnlyValue() {
		return new Text("");
	}

	public void setValidationId(String name) {
		// nothing to validate
	}

	public String getValidationId() {
		// There is never a validation id, as setValidationId keeps nothing.
		return null;
	}
}

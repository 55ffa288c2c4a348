package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BrowsableCounterHandler;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

/**
 * Form to edit extra properties in a dialog. Add the necessary
 * buttons to be able to perform the update action on a dialog.
 * 
 * @see PropertyForm
 */
public class CounterPropertyForm extends PropertyForm {

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param id String
	 */
	public CounterPropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 * @param id String
	 */
	public CounterPropertyForm(
		Helper helper,
		String callingController,
		PropertyGroupBase props,
		String id) {
		super(helper, callingController, props, id);
	}

	/**
	 * Render the properties and dialog buttons.
	 * @param props PropertyGroupBase
	 */
	protected void renderProperties(PropertyGroupBase props) {
		// With no property group only the bar, hidden parameters and div are rendered; no submit
		// button.
		createTopButtonBar(helper);
		addHiddenParameters(helper);
		addDiv(helper);
		if (props == null)
			return;

		StringSet variants = new StringSet(helper.getParameterValues("variants"));

		addClassifications(props);

		Div auxProps = new Div(helper);
		auxProps.setId("auxiliaryproperties");
		addInlayElement(auxProps);
		addSubmitButton(variants);
		addHelpStuff(props);
	}

	/**
	 * 
	 * @param props PropertyGroupBase
	 */
	protected void addClassifications(PropertyGroupBase props) {
		// One dialog pane per registered classification; firstClassification is true only for the
		// first.
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		List classifications = props.getRegisteredClassifications(variants);
		boolean firstClassification = true;

		for (Iterator iterator = classifications.iterator(); iterator.hasNext();) {
			String classification = (String) iterator.next();
			DialogPane pane = new DialogPane(helper);
			pane.setId(classification);
			addPropertyElements(props, variants, classification, firstClassification, pane);
			firstClassification = false;
		}

	}

	/**
	 * 
	 * @param validateFormScript String
	 * @return String
	 */
	protected String createOnClickScript(String validateFormScript) {
		StringBuffer scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(true));

		// Shows busy state, hides the form dialog and posts the form for an XML reply, all only
		// after validation succeeds.
		JavaScript.appendScript(scriptBuffer, "showDialog('FormDialog'," + false + ");");
		JavaScript.appendScript(scriptBuffer, XmlJavaScriptReturn.getLoadXmlScriptOfForm(this));

		return JavaScript.getIf(validateFormScript, scriptBuffer.toString());
	}

	/**
	 * Add the submit button of the dialog.
	 * @param variants StringSet
	 */
	protected void addSubmitButton(StringSet variants) {

		addHiddenParameter("operation", "update");

		// Each property name is echoed as a hidden parameter with its current request value so the
		// update keeps the selection.
		List list = getPropertyNameList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			String connectionName = (String) iter.next();
			addHiddenParameter(connectionName, helper.getParameterValue(connectionName));
		}
		addHiddenParameters(helper);
		// Threshold parameters are added after the generic ones so every name in THRESHOLD_PARAMS
		// is present in the submitted form.
		addHiddenThresholdParamaters();
		Button button =
			new Button(
				helper,
				Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_OK", "SiteScopeSubSystem"));

		String validateFormScript = Validation.getValidateFormScript(this);
		String onClickScript = createOnClickScript(validateFormScript);
		button.setOnClick(onClickScript);
		addCenterButton(button);
	}

	/*
	 *  Adding all threshold paramaters (hidden params) to form
	 *
	 */
	private void addHiddenThresholdParamaters() {
		Iterator iterator = WebAppConst.THRESHOLD_PARAMS.iterator();
		while (iterator.hasNext()) {
			String thresholdParam = (String) iterator.next();
			addHiddenParameter(thresholdParam);
		}
	}

	/**
	 * 
	 * @return List
	 */
	protected List getPropertyNameList() {
		return BrowsableCounterHandler.getPropertyNames(helper);
	}

	/**
	 * Add the cancel button to the form
	 * 
	 */
	protected void addCancelButton() {
		super.addCancelButton();
	}

	/**
	 * 
	 * @param props PropertyGroupBase
	 * @param variants StringSet
	 * @param classification String
	 * @param firstClassification boolean
	 * @param pane DialogPane
	 */
	protected void addPropertyElements(
		PropertyGroupBase props,
		StringSet variants,
		String classification,
		boolean firstClassification,
		DialogPane pane) {
		List propList = props.getEditableClassificationProperties(variants, classification);
		Iterator iter = propList.iterator();

		if (iter.hasNext()) {

			// The pane is attached to the properties div before its table is created.
			propertiesDiv.addInlayElement(pane);
			PropertyTable pTable = addPropertiesTable(pane);

			while (iter.hasNext()) {
				PropertyBase pb = (PropertyBase) iter.next();
				boolean readonly = getReadOnly(pb);
				// Readonly is decided per property, so subclasses can lock single rows.
				pTable.addRow3(pb, readonly);
			}

		}

	}

	/**
	 * 
	 * @param pane DialogPane
	 * @return PropertyTable
	 */
	protected PropertyTable addPropertiesTable(DialogPane pane) {
		PropertyTable pTable = new PropertyTable(helper);
		pane.addInlayElement(pTable);
		return pTable;
	}
}

package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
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
public class BrowsablePropertyForm extends PropertyForm {

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param id String
	 */
	public BrowsablePropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 * @param id String
	 */
	public BrowsablePropertyForm(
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
		// With no property group, only the bar, hidden parameters and div are rendered.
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
		// There is no cancel button in this render path, unlike the add form.
		addSubmitButton(variants);
		addHelpStuff(props);
	}

	/**
	 * 
	 * @param props PropertyGroupBase
	 */
	protected void addClassifications(PropertyGroupBase props) {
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

		// The busy indicator is shown, the form dialog hidden, then the form is posted for an XML
		// reply, but only if validation passes.
		JavaScript.appendScript(scriptBuffer, "showDialog('FormDialog'," + false + ");");
		JavaScript.appendScript(scriptBuffer, XmlJavaScriptReturn.getLoadXmlScriptOfForm(this));

		return JavaScript.getIf(validateFormScript, scriptBuffer.toString());
	}

	/**
	 * Add the submit button of the dialog.
	 * @param variants StringSet
	 */
	protected void addSubmitButton(StringSet variants) {

		// Every property name from the counter handler is echoed back as a hidden parameter with
		// its current request value, keeping the selection across the update.
		addHiddenParameter("operation", "update");

		List list = getPropertyNameList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			String connectionName = (String) iter.next();
			addHiddenParameter(connectionName, helper.getParameterValue(connectionName));
		}
		// Generic hidden parameters are added again after the connection names.
		addHiddenParameters(helper);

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

			// The pane is attached to the properties div before the table is created in it.
			propertiesDiv.addInlayElement(pane);
			PropertyTable pTable = addPropertiesTable(pane);

			while (iter.hasNext()) {
				PropertyBase pb = (PropertyBase) iter.next();
				boolean readonly = getReadOnly(pb);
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

package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.text.MessageFormat;

/**
 * Form to edit extra properties for any type of add dialog. Add the necessary
 * buttons to be able to perform the add action on a dialog.
 * 
 * @see PropertyForm
 */
public class AddPropertyForm extends PropertyForm {

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 */
	public AddPropertyForm(Helper helper, String callingController) {
		super(helper, callingController);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param id String
	 */
	public AddPropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 */
	public AddPropertyForm(Helper helper, String callingController, PropertyGroupBase props) {
		super(helper, callingController, props);
	}

	/**
	 * 
	 * @param helper Helper
	 * @param callingController String
	 * @param props PropertyGroupBase
	 * @param id String
	 */
	public AddPropertyForm(Helper helper, String callingController, PropertyGroupBase props, String id) {
		super(helper, callingController, props, id);
	}

	/**
	 * 
	 * @param helper Helper
	 */
	public AddPropertyForm(Helper helper) {
		super(helper);
	}

	/**
	 * Render the properties and dialog buttons.
	 * @param props PropertyGroupBase
	 */
	protected void renderProperties(PropertyGroupBase props) {
		createTopButtonBar(helper);
		addHiddenParameters(helper);
		addDiv(helper);
		// With no property group only the top button bar, hidden parameters and the div are
		// rendered; no submit or cancel button is added.
		if (props == null)
			return;

		// The variants request parameter selects which property definitions apply; the same set is
		// passed on to the submit button.
		StringSet variants = new StringSet(helper.getParameterValues("variants"));

		addClassifications(props);

		Div auxProps = new Div(helper);
		auxProps.setId("auxiliaryproperties");
		// The empty auxiliaryproperties div is added before the buttons so it sits between the
		// property panes and the button row.
		addInlayElement(auxProps);
		addSubmitButton(variants);
		addCancelButton();
		addHelpStuff(props);
	}

	/**
	 * Add the submit button of the dialog.
	 * @param variants StringSet
	 */
	protected void addSubmitButton(StringSet variants) {

		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
			FlipperStaticResourceManager.getPrivateContext(),
			"validation.js"));

		String validateFormScript = Validation.getValidateFormScript(this);

		// The type name is resolved from the variants and the form's class name, then turned into
		// the display name shown in the progress message.
		String type = propertyManager.getName(variants, className);
		String displayName = FreshwaterHttpServlet.getDisplayName(type);
		addScriptFile(
			helper.getStaticResourceManager().getScriptUrl(
				FlipperStaticResourceManager.getPrivateContext(),
				"shared.js"));

		// Only the exact value "off" for divmode counts as iframe mode; the hidden isiframe flag
		// records this for the submitted request.
		boolean isIframe = helper.isParameterSet("divmode", "off");
		if (isIframe) {
			addHiddenParameter("isiframe", "on");
		}

		String buttonTitle = UCFResourcesManager.getInstance().getString("BUTTON_OK");
		String buttonValue = "add";

		String onClickScript = createOnClickScript(displayName, isIframe, validateFormScript);

		// The operation parameter is fixed to "add"; the same value names the button action.
		addHiddenParameter("operation", buttonValue);

		ObjectButton submitButton = new ObjectButton(helper, buttonTitle);
		submitButton.setOnClick(onClickScript, false);
		addCenterButton(submitButton);
	}

	/**
	 * Create the script that will be triggered when the <code>submit</code>
	 * button is pressed.
	 * @param displayName String
	 * @param isIframe boolean
	 * @param validateFormScript String
	 * @return String
	 */
	protected String createOnClickScript(String displayName, boolean isIframe, String validateFormScript) {
		// The script starts by blurring the clicked button, before any validation or progress
		// script runs.
		StringBuffer onClickScript = new StringBuffer(JavaScript.getFunctionCall("this.blur"));
		String dialogTitle = UCFResourcesManager.getInstance().getString("ADD_TITLE_ID");
		// The progress message fills the format with the "adding" word and the display name of the
		// type being added.
		String dialogMsg =
			MessageFormat.format(
				UCFResourcesManager.getInstance().getString("PROGRESS_OPERATION_FMT"),
				UCFResourcesManager.getInstance().getString("PROGRESS_ADDING"),
				displayName);
		/*
		 * handle iframe
		 */
		String progressScript = ProgressDialog.getStartSynchProgressActionScript(dialogTitle, dialogMsg);
		// Iframe and non-iframe modes wrap the progress and validation scripts differently; both
		// append to the same buffer.
		if (isIframe) {
			handleIframe(progressScript, onClickScript, validateFormScript);
		} else {
			handleNonIframe(progressScript, onClickScript, validateFormScript);
		}
		return onClickScript.toString();
	}

	/**
	 * In case of <code>AddPropertyForm</code>, the return value is
	 * <code>false</code>: the property element should <b>not </b> be readonly.
	 * @param arg PropertyBase
	 * @return boolean
	 */
	protected boolean getReadOnly(PropertyBase arg) {
		return false;
	}
}

/*
 * Adds a new item through the add dialog as AddPropertyForm does, but replaces the submit button's
 * click script. The inherited addSubmitButton passes in the type's display name and the form
 * validation script, and gets back a script that starts an asynchronous progress dialog.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.text.MessageFormat;

public class AddSitescopePropertyForm extends AddPropertyForm {

	public AddSitescopePropertyForm(Helper helper, String callingController) {
		super(helper, callingController);
	}

	public AddSitescopePropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	public AddSitescopePropertyForm(Helper helper, String callingController, PropertyGroupBase props) {
		super(helper, callingController, props);
	}

	public AddSitescopePropertyForm(Helper helper) {
		super(helper);
	}

	/**
	 * The iframe flag is not read here. The script blurs the button, then starts progress only if
	 * the validation script evaluates true.
	 */
	protected String createOnClickScript(String displayName, boolean isIframe, String validateFormScript) {
		StringBuffer onClickScript = new StringBuffer(JavaScript.getFunctionCall("this.blur"));

		String dialogTitle =
			MessageFormat.format(
				UCFResourcesManager.getInstance().getString("PROGRESS_TITLE_FMT", "SiteScopeSubSystem"),
				UCFResourcesManager.getInstance().getString("ADD_TITLE_ID", "SiteScopeSubSystem"),
				displayName);
		String dialogMsg = UCFResourcesManager.getInstance().getString("IMPORT_INITIALIZING", "SiteScopeSubSystem");

		// getId() ties the asynchronous progress action to this form.
		String predicate = JavaScript.endStatement(ProgressDialog.getStartAsynchProgressActionScript(dialogTitle, dialogMsg, getId()));

		JavaScript.appendScript(onClickScript, JavaScript.getIf(validateFormScript, predicate));

		return onClickScript.toString();
	}
}

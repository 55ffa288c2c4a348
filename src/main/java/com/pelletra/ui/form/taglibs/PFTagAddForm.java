/*
 * Builds the add variant of the tag's property form. The constructor fixes the form's element id,
 * keeps the cancel URL and renders the properties. The overrides supply an OK button that
 * validates the fields on the client before submitting, and a Cancel button that navigates to the
 * cancel URL.
 */
package com.pelletra.ui.form.taglibs;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.form.AddPropertyForm;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.StringSet;

public class PFTagAddForm extends AddPropertyForm {

	private String submitUrl;	// not used
	private String cancelUrl;
	public PFTagAddForm(Helper helper, String submitUrl, String cancelUrl) {
		super(helper);
		// The id must stay 'propertyform', because the OK button's script finds the form by that
		// id to submit it.
		setId("propertyform");
		this.submitUrl = submitUrl;
		this.cancelUrl = cancelUrl;
		// cancelUrl is assigned before rendering, so it is already set if the buttons are built
		// while rendering.
		renderProperties(getProperties());
	}	
	
	//	adds the OK button that validates and submits the form
	protected void addSubmitButton(StringSet variants) {
		String buttonTitle = UCFResourcesManager.getInstance().getString("BUTTON_OK");
		String buttonValue = "add";
		
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
		
		// The hidden field sends operation=add with the submitted form.
		addHiddenParameter("operation", buttonValue);
		ObjectButton submitButton = new ObjectButton(helper, buttonTitle);
		// submit() runs only when the validation script evaluates to true; otherwise nothing is
		// posted.
		submitButton.setOnClick("if (" + Validation.getValidateFormScript(this)+")" +
					" {document.getElementById('propertyform').submit();}", false);	
		addCenterButton(submitButton);
	}
	protected void addCancelButton() {
		ObjectButton cancelButton = new ObjectButton(helper, 
				UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
		cancelButton.setOnClick("window.location.href='" + cancelUrl + "'", false);
		addCenterButton(cancelButton);
	}	
}

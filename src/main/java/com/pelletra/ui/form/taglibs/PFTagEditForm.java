/*
 * Builds the edit variant of the tag's property form. The form posts to the submit URL, which is
 * set as its action. Its OK button sends the hidden operation 'save' only after validation on the
 * client passes. Cancel is added in the same method, after OK.
 */
package com.pelletra.ui.form.taglibs;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.form.EditPropertyForm;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.StringSet;

// Property form used by the tag for editing objects
public class PFTagEditForm extends EditPropertyForm{
	private String submitUrl;	// not used
	private String cancelUrl;
	public PFTagEditForm(Helper helper, String submitUrl, String cancelUrl) {
		super(helper);
		// Must match the 'propertyform' id used by the OK button's submit script.
		setId("propertyform");
		this.submitUrl = submitUrl;
		this.cancelUrl = cancelUrl;
		// The submit URL becomes the form action, so the OK button's submit() posts there.
		setAction(submitUrl);
		renderProperties(getProperties());
	}
	
	protected void addSubmitButton(StringSet variants) {
		String buttonTitle = UCFResourcesManager.getInstance().getString("BUTTON_OK");
		String buttonValue = "save";
		
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
		
		addHiddenParameter("operation", buttonValue);
		ObjectButton submitButton = new ObjectButton(helper, buttonTitle);
		submitButton.setOnClick("if (" + Validation.getValidateFormScript(this)+")" +
					" {document.getElementById('propertyform').submit();}", false);	
		addCenterButton(submitButton);
		
		// Cancel is placed after OK among the center buttons and leaves for cancelUrl without
		// submitting the form.
		ObjectButton cancelButton = new ObjectButton(helper, 
				UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
		cancelButton.setOnClick("document.location.href='" + cancelUrl + "'", false);
		addCenterButton(cancelButton);
	}
}

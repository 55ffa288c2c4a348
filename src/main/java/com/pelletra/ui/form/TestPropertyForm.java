/*
 * Form that tests the entered properties instead of saving them. Its Test button, and pressing
 * Enter through onsubmit, validate the form. Only when validation passes do they show a busy
 * indicator, start a progress dialog and send the form by XML request. No cancel button is added.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

public class TestPropertyForm extends AddPropertyForm {

	public TestPropertyForm(Helper helper, String classname) {
		super(helper,classname);
	}

	public TestPropertyForm(Helper helper, String classname, String id) {
		super(helper, classname, id);
	}

	public TestPropertyForm(Helper helper, String classname, PropertyGroupBase group) {
		super(helper, classname, group);
	}

	public TestPropertyForm(Helper helper, String classname, PropertyGroupBase group, String id) {
		super(helper, classname, group, id);
	}

	public TestPropertyForm(Helper helper) {
		super(helper);
	}
	
	protected String createOnClickScript(String ordernum, boolean isSeries, String validationScript) {
		StringBuffer onClickScript = new StringBuffer(BusyIndication.getBusyScript(true));
		JavaScript.appendScript(onClickScript, ProgressDialog.getStartSynchProgressActionScript("",""));
		JavaScript.appendScript(onClickScript, XmlJavaScriptReturn.getLoadXmlScriptOfForm(this));
		// The whole busy, progress and load sequence sits inside an if on the validation script,
		// so an invalid form triggers none of it.
		return JavaScript.getIf(validationScript, onClickScript.toString());
	}
	
	protected void addSubmitButton(StringSet variants) {
		  Button button = new Button(helper, Button.BUTTON_TYPE_BUTTON,
										 UCFResourcesManager.getInstance().getString("BUTTON_TEST","SiteScopeSubSystem"));

		  String type = propertyManager.getName(variants, className);
		  String display = FreshwaterHttpServlet.getDisplayName(type);
		  String validationScript = Validation.getValidateFormScript(this);
		  String onclick = createOnClickScript(display, false,validationScript);

		  button.setOnClick(onclick);
		  addCenterButton(button);
		  // onsubmit reuses the click script with return false appended, so submitting with Enter
		  // runs the same validated XML request and the browser does not perform a normal form
		  // post.
		  StringBuffer onSubmit = new StringBuffer(onclick);
		  JavaScript.appendScript(onSubmit,JavaScript.getReturn(false));
		  setOnSubmit(onSubmit.toString(),false);
	}

	protected void addCancelButton() 
	{
	
	}		

}

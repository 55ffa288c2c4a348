/*
 * Edit form whose OK button does not submit directly but opens a SiSConfirmationDialog. The dialog
 * is passed the display name of the edited type, whether the page is in iframe mode, and this
 * form's id and name, while the hidden operation parameter is set to save.
 */
package com.pelletra.ui.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.Map;

public class SISEditProperty extends EditPropertyForm {

	public SISEditProperty(Helper helper) {
		super(helper);
	}

	public SISEditProperty(Helper helper, String objectId) {
		super(helper, objectId);
	}

	
	protected void addSubmitButton(StringSet variants) {

	    addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
	
		String type = propertyManager.getName(variants, className);
		String display = FreshwaterHttpServlet.getDisplayName(type);
		
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
		boolean isIframe = helper.isParameterSet("divmode", "off");

		if (isIframe)
		   	addHiddenParameter("isiframe", "on");

		
		String buttonTitle = UCFResourcesManager.getInstance().getString("BUTTON_OK");
		String buttonValue = "save";

		Map params = new HashMap();
		// The key is spelled diplayName as it stands; the dialog receives the display name under
		// exactly that key.
		params.put("diplayName",display);
		params.put("isIframe",Boolean.toString(isIframe));
		params.put("formId",getId());
		params.put("formName",getName());

		// the OK button opens a confirmation dialog
		String onClickScript = ModalDialog.openDialogByType(loadClass("com.pelletra.ui.SiSConfirmationDialog").getName(),params,400,200);

		addHiddenParameter("operation", buttonValue);
		ObjectButton button = new ObjectButton(helper, buttonTitle);
		button.setOnClick(onClickScript.toString(), false);
		addCenterButton(button);
		
	}
		
	static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}


}

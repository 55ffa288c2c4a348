/*
 * Builds the quick-add report form and replaces the inherited buttons. Its Done button returns to
 * the main panel, first asking for confirmation in a modal dialog when the page still holds an
 * editable form. Its Apply button opens the form's submit URL in a separate window instead of
 * submitting in place.
 */
package com.pelletra.ui.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.ElementConst;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.RestoreMainPanel;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.Map;

public class ReportQuickAddPropertyForm extends AddPropertyForm {

	public ReportQuickAddPropertyForm(Helper helper, String objectId) {
		// The parent receives the URI of the GetRemoteSiteScopePage servlet as its second
		// argument, not objectId.
		super(helper, WebAppConst.getServletURI("GetRemoteSiteScopePage"));
	}

	protected void addCancelButton() {
				ObjectButton button = new ObjectButton(helper, UCFResourcesManager.getInstance().getString("BUTTON_DONE"));
				boolean isIframe = helper.isParameterSet("divmode", "off");
				
				String cancelScriptGlobal = RestoreMainPanel.getRestoreScript(helper,true,isIframe);
				String currentURL = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
				// Appends confirmpropertyform=true to the dispatcher URL and writes it back into
				// the helper. The value read back on the next lines, and any later read of that
				// parameter in this request, therefore carries the flag.
				currentURL = URL.appendParameterToURL(currentURL,"confirmpropertyform","true");
	
				helper.setParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL, currentURL);
			
				String restoreScriptConfirm =helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
				Map params = new HashMap();
				
				params.put("command", "restoremainpanel");
				
				String cancelScriptConfirm = ModalDialog.openDialogByURL(restoreScriptConfirm,params,400,200);

				// At click time, containsEditablePropertyForm() chooses between two scripts. One
				// is the 400 by 200 confirm dialog, which loads the flagged URL with command
				// restoremainpanel; the other is the plain restore script.
				button.setOnClick(JavaScript.getIfElse(JavaScript.getFunctionCall("containsEditablePropertyForm"),cancelScriptConfirm,cancelScriptGlobal), false);
				addCenterButton(button);
			
		}

		protected void addSubmitButton(StringSet variants) {
			  String buttonTitle = UCFResourcesManager.getInstance().getString("BUTTON_APPLY");
			   String buttonValue = "add";
			  
			   StringBuffer onClickScript = new  StringBuffer();

			   boolean isIframe = helper.isParameterSet("divmode", "off");

			  
				 ObjectButton button = new ObjectButton(helper, buttonTitle);

				 addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
				 addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
				addHiddenParameter("operation", buttonValue);
				addHiddenParameter("objectDependencyTree", "objectDependencyTree");
			   if (isIframe)
			   	addHiddenParameter("isiframe", "on");

	            // getFormSubmitUrl builds the URL from the form element with id propertyform, and
	            // the trailing return false stops the button from also submitting the form in this
	            // page.
	            String popupScript = "window.open(getFormSubmitUrl(document.getElementById('propertyform')),'reports','resizable=1,toolbar=no,scrollbars=1');";
	            
	            JavaScript.appendScript(onClickScript, popupScript);
	    		JavaScript.appendScript(onClickScript,JavaScript.getFunctionCall("initFormStartingState"));
				JavaScript.appendScript(onClickScript,"return false;");
			   button.setOnClick(onClickScript.toString(),false);
			   addCenterButton(button);
		}

}

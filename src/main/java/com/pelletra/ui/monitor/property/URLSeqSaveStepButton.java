/*
 * Button bar built only in add state, holding a Save Step button. Its click script sends the step
 * form to the URLSeqStepHandler servlet with command savestep, then closes the window. The request
 * URL carries the connection properties from SSUIConnectionProperties plus values copied from the
 * current request. Outside add state the element has no content.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.form.Button;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;

public class URLSeqSaveStepButton extends NoTag implements PropertyElement {
	
	public URLSeqSaveStepButton(Helper helper, Property prop, boolean readOnly) throws NoContentException, PropertyElementException {
		super();
		String s = prop.getName();
		String stepNumString = "0";
		stepNumString = helper.getParameterValue("stepNum");
		
		// stepNum must be present and numeric, or parseInt throws; the initial "0" is always
		// replaced by the parameter's value.
		int stepNum = Integer.parseInt(stepNumString);
		
		String stateString = helper.getParameterValue("propertyformstate");
		// propertyformstate must be present, since equals is called on it.
		boolean isAdd = stateString.equals("add");
				
		if(isAdd)
		{
			Button saveStepButton = new Button(helper,Button.BUTTON_TYPE_BUTTON,"Save Step");
			SSUIConnectionProperties prop2 = new SSUIConnectionProperties(helper);
			HashMap params = prop2.toUIHashMap();
			
			params.put("SELECT_parentID",helper.getParameterValue("SELECT_parentID"));
			params.put("itemtype",helper.getParameterValue("itemtype"));
			params.put("variants",helper.getParameterValue("variants"));
			params.put("propertyformstate",helper.getParameterValue("propertyformstate"));
			
			params.put("stepNum",stepNumString);
			// completedStepNum is sent as the step number itself, so saving step n reports n
			// completed steps.
			params.put("completedStepNum",stepNumString);
			String url = WebAppConst.getServletURI("URLSeqStepHandler");
			params.put("command","savestep");
						
			StringBuffer buffer = new StringBuffer();
			String urlstring = URL.appendParametersToURL(url,params);
			// The opener window's delayLoadXml gets the result of appendAllFormValuesToUrl on the
			// handler URL and the element with id urlstepform, plus the argument "2".
			JavaScript.appendScript(buffer,
					"window.opener." + JavaScript.getFunctionCall("delayLoadXml",
							JavaScript.getFunctionCall("appendAllFormValuesToUrl",
									JavaScript.String2JavaScriptString(urlstring),
									JavaScript.getFunctionCall("document.getElementById", 
				                			JavaScript.String2JavaScriptString("urlstepform"))),"2")
			);
			// The window closes only after the call on the opener has been made.
			JavaScript.appendScript(buffer,"window.close()");
			saveStepButton.setOnClick(buffer.toString());
			
			ButtonBar buttonBar = new ButtonBar(helper);
			buttonBar.addRightButton(saveStepButton);
			addInlayElement(buttonBar);
		}
	}
	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}
	public Element getReadOnlyValue() {
		return null;
	}
	public void setValidationId(String id) {
		// The id goes to the first inlay element, which is the button bar added in add state.
		PropertyTable.setValidationId(getInlayElement(0), id);
	}
	public String getValidationId() {
		return PropertyTable.getValidationId(getInlayElement(0));
	}
}

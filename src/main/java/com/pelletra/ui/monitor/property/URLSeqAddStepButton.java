/*
 * Renders an Add Step button for a URL sequence form. Its click script shows a busy indicator and
 * then loads XML from the step handler servlet. The servlet URL carries the connection settings,
 * parent id, item type, variants, form state and the addstep command. A list of form field names
 * goes with it, covering every step up to the next one plus the advanced step properties and the
 * threshold parameters.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.URLSeqStepHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class URLSeqAddStepButton extends NoTag
	 implements PropertyElement {

	public URLSeqAddStepButton (Helper h, Property p, boolean readOnly) {

		String stepNum = "";
		int currStepNum = 0;

		stepNum=h.getParameterValue("completedStepNum");
		// completedStepNum must be a decimal integer; a missing or malformed value makes parseInt
		// throw NumberFormatException.
		currStepNum = Integer.parseInt(stepNum);

		String nextStepNum = Integer.toString(currStepNum + 1);
		// build parameters for URLSeqStepHandler servlet
		// add preference Type parameter 
		int nextNum = Integer.parseInt(nextStepNum);

		List list = new ArrayList();
		// Each step contributes 17 field names. With completedStepNum 2, steps 1 to 3 give 51
		// names, and stepNum and completedStepNum bring this to 53 before the advanced and
		// threshold names are added.
		for (int i=1; i<=(nextNum); i++) {
			list.add("preferenceType"+i);
			list.add("preference"+i);

			list.add("urlData"+i);
			list.add("linkData"+i);
			list.add("formData"+i);
			list.add("frameData"+i);
			list.add("refreshData"+i);
			list.add("pencoding"+i);
			list.add("ppostData"+i);
			list.add("pcontent"+i);
			list.add("perrorContent"+i);
			list.add("pusername"+i);
			list.add("ppassword"+i);
			list.add("pstepDelay"+i);
			list.add("pstepName"+i);
			list.add("pUrlClientCert"+i);			
			list.add("pUrlClientCertPassword"+i);			
		}
		list.add("stepNum");
		list.add("completedStepNum");
		
		URLSeqStepHandler.addAdvancedPropertiesNeededForIndividualStep(list);
		
		list.addAll(WebAppConst.THRESHOLD_PARAMS);

		// Starts from the connection properties as a map, then adds the request values the handler
		// needs to rebuild the form.
		HashMap params = new SSUIConnectionProperties(h).toUIHashMap();
		params.put("SELECT_parentID", h.getParameterValue("SELECT_parentID"));
		params.put("itemtype",h.getParameterValue("itemtype"));
		params.put("variants", h.getParameterValue("variants"));
		params.put("propertyformstate", h.getParameterValue("propertyformstate"));
        
		Button addStepButton = new Button (h, Button.BUTTON_TYPE_BUTTON, "Add Step");
		String url = WebAppConst.getServletURI("URLSeqStepHandler");
		params.put("command","addstep");
		addStepButton.setOnClick (JavaScript.endStatement(BusyIndication.getBusyScript(true)) +
			XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(url,params), list));

		ButtonBar buttonBar = new ButtonBar(h);
		buttonBar.addRightButton(addStepButton);
	        
	        addInlayElement(buttonBar);


	}

	public boolean initValidation (Helper h, Property p) {
	    return false;	
        }

	public Element getReadOnlyValue ()
	{
	    return null;
	}
    
	public void setValidationId (String id)
	{
	    // The button bar is the only inlay element, so index 0 is where the validation id is set
	    // and read.
	    PropertyTable.setValidationId (getInlayElement (0), id);
	}
 
	public String getValidationId ()
	{
	    return (PropertyTable.getValidationId (getInlayElement (0)));
        }

}

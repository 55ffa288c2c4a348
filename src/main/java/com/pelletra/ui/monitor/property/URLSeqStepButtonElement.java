/*
 * Builds the step navigation controls of a URL sequence property form. When the form is in its add
 * state, it puts an Add Step button in a button bar, plus a Back 1 Step button once past the first
 * step, and that bar becomes this element's only inlay element. Each button's click shows the busy
 * indicator and then loads XML from the URLSeqStepHandler servlet. The request carries connection
 * settings, form context, a command and the names of the step fields filled so far. The element
 * holds no value of its own, so the validation id is kept on the button bar.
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
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class URLSeqStepButtonElement
	extends NoTag
	implements PropertyElement {

    public URLSeqStepButtonElement(final Helper helper, final Property prop, boolean readOnly)
	    throws com.pelletra.ui.monitor.property.NoContentException, PropertyElementException{
    	String stepNum = "0";
    	String propName = prop.getName();
    	int currStepNum = 0;
    	// A property name such as button3 gives its step number from the text after the
    	// six-character prefix, so button3 yields 3. That suffix must parse as an integer, and any
    	// other name leaves the step at 0.
    	if(propName.startsWith("button")){
    		stepNum = propName.substring(6);
    		currStepNum = Integer.parseInt(stepNum);    		
    	}
		String operation = helper.getParameterValue("propertyformstate");
		boolean isAdd = operation.equals("add"); 
    	// Outside the add state nothing is added, so the element stays empty.
    	if (isAdd) {
        	//add button
    		Button addStepButton =
    		    new Button(helper, Button.BUTTON_TYPE_BUTTON, "Add Step");		
            HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
            params.put("SELECT_parentRID", helper.getParameterValue("SELECT_parentRID"));
            params.put("itemtype", helper.getParameterValue("itemtype"));
            params.put("variants", helper.getParameterValue("variants"));
            params.put("propertyformstate", helper.getParameterValue("propertyformstate"));
            params.put("stepNum", stepNum);
            List list = new ArrayList();
            // Collects seventeen field names for each step from 1 up to the current step, plus
            // completedStepNum. For step 2 that is 35 names, all handed to the XML-loading script.
            for(int i=1;i<=currStepNum;i++){
        		list.add("preferenceType" + i);
        		list.add("preference" + i);
        		list.add("urlData" + i);
         		list.add("linkData" + i);
         		list.add("formData" + i);
          		list.add("frameData" + i);   
        		list.add("refreshData" + i);   
             	list.add("pencoding" + i);
        		list.add("ppostData" + i);
        		list.add("pcontent" + i);
         		list.add("perrorContent" + i);
          		list.add("pusername" + i);
        		list.add("ppassword" + i);   
        		list.add("pstepDelay" + i);   
        		list.add("pstepName" + i);   
        		list.add("pUrlClientCert" + i);   
         		list.add("pUrlClientCertPassword" + i);  
            }	            
    		list.add("completedStepNum");
    		String url = WebAppConst.getServletURI("URLSeqStepHandler");
    		params.put("command", "addstep");				 
    		// The URL is built from params here, before the back button overwrites the command
    		// entry, so this click still sends addstep.
    		addStepButton.setOnClick(
    		    JavaScript.endStatement(BusyIndication.getBusyScript(true))
    		    + XmlJavaScriptReturn.getLoadXmlScript(
    		        URL.appendParametersToURL(url, params), list));  
    		ButtonBar buttonBar = new ButtonBar(helper);
    		buttonBar.addRightButton(addStepButton);
    		if(currStepNum > 1){
    			//in add state we have 1 or greater steps, show back button if more than 1 step
    			Button backStepButton =
        		    new Button(helper, Button.BUTTON_TYPE_BUTTON, "Back 1 Step");    			
        		list = new ArrayList();
	            // The back list stops one step short, so at step 3 it names only the fields of
	            // steps 1 and 2.
	            for(int i=1;i<=currStepNum - 1;i++){
	        		list.add("preferenceType" + i);
	        		list.add("preference" + i);
	        		list.add("urlData" + i);
	         		list.add("linkData" + i);
	         		list.add("formData" + i);
	          		list.add("frameData" + i);   
	        		list.add("refreshData" + i);   
	             	list.add("pencoding" + i);
	        		list.add("ppostData" + i);
	        		list.add("pcontent" + i);
	         		list.add("perrorContent" + i);
	          		list.add("pusername" + i);
	        		list.add("ppassword" + i);   
	        		list.add("pstepDelay" + i);   
	        		list.add("pstepName" + i);   
	        		list.add("pUrlClientCert" + i);   
	         		list.add("pUrlClientCertPassword" + i);  
	            }	            
    	        		list.add("completedStepNum");
        		params.put("command", "backstep");        		
        		backStepButton.setOnClick(
        		    JavaScript.endStatement(BusyIndication.getBusyScript(true))
        		    + XmlJavaScriptReturn.getLoadXmlScript(
        		        URL.appendParametersToURL(url, params), list));             			
        		buttonBar.addRightButton(backStepButton);    			
    		}
    		addInlayElement(buttonBar);
    	}
        
    }

    public boolean initValidation(final Helper helper, final Property p){
        return false;//no string value for this;
        
    }
    
    public Element getReadOnlyValue(){
        return null; //no text value only buttons
    }

    public void setValidationId(final String id){
        // Inlay element 0 is the button bar added in the add state.
        PropertyTable.setValidationId(getInlayElement(0), id);
    }
    
    public String getValidationId(){
        return PropertyTable.getValidationId(getInlayElement(0));
    }
}

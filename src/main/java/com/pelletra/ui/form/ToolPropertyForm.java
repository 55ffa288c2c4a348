/*
 * Property form for running a tool: it lays out the top bar, hidden parameters, classified
 * properties and an auxiliary properties area. Its submit and cancel hooks add nothing, so
 * rendering places no buttons through them.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.util.StringSet;

public class ToolPropertyForm extends PropertyForm {

	public ToolPropertyForm(Helper helper, String objectId) {
		super(helper, objectId);
	}
	
	public ToolPropertyForm(Helper helper, String classname, String id) {
		super(helper, classname, id);
	}

	public ToolPropertyForm(Helper helper, String objectId, PropertyGroupBase group) {
		super(helper, objectId, group);
	}
	
	public ToolPropertyForm(Helper helper, String className, PropertyGroupBase group, String id) {
		super(helper, className, group, id);
	}

	public ToolPropertyForm(Helper helper) {
		super(helper);
	}
	
    protected void addSubmitButton(StringSet variants) { 
    }

	protected void addCancelButton() 
	{
	}		

	protected void renderProperties(PropertyGroupBase group){

		createTopButtonBar(helper);
		addHiddenParameters(helper);
		addDiv(helper);

    		  // With no group, only the top bar, hidden parameters and div are rendered; variants,
    		  // properties and help are skipped.
    		  if (group == null) {
				  return;
			  }
			  
			  StringSet variants = new StringSet(helper.getParameterValues("variants"));
			  
       addClassifications(group);
       
       Div auxDiv = new Div(helper);
       
       auxDiv.setId("auxiliaryproperties");
       
       addInlayElement(auxDiv);

       addSubmitButton(variants);
       
      addCancelButton();

      addHelpStuff(group);
  }
  

   
}

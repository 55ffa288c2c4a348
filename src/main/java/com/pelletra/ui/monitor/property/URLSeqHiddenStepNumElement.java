/*
 * Hidden input, named after the property, that holds a step number and copies it into the request
 * parameters and the session's URLStepData. In add state the number comes from the request or the
 * property default. In edit or view state it comes from the request, or from counting the filled
 * preference parameters, and is copied to completedStepNum.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;

public class URLSeqHiddenStepNumElement extends HiddenInput implements  PropertyElement {

	public URLSeqHiddenStepNumElement(Helper helper, Property prop, boolean readOnly) {
		super(helper, prop.getName());
		String s = prop.getName();
		
		setId(s+"_renderId");
		
		String stateString = helper.getParameterValue("propertyformstate");
		// A missing propertyformstate parameter matches none of the states.
		boolean isAdd = "add".equals(stateString);
		URLStepData stepData = (URLStepData)helper.getSessionParameter("URLStepData");
		String number = null;
		if(isAdd){
			number = helper.getParameterValue(s);
			if(number==null){
				number = prop.getDefault();
				if (number!=null){
					// The default is written back so later reads of this parameter see the same
					// value.
					helper.setParameterValue(s,number);
				}
			}
			setValue(number);
			if(stepData!=null){
				stepData.setValue(s,number);
			}
		}
		boolean isEdit = "edit".equals(stateString);
		boolean isView = "view".equals(stateString);
		if(isEdit || isView){
			
			number = helper.getParameterValue(s);
			if(number==null||number.length()<=0){
				// count the steps that already have a reference
				int i =0;
				// Counts consecutive set preferenceN parameters from 1; for example, preference1
				// and preference2 set with preference3 empty gives 2, and the first gap ends the
				// count.
				while(true){
					String ref = helper.getParameterValue("preference"+(i+1));				
					if(ref!=null && ref.length()>0){
						i++;
					}else{
						break;
					}
				}
				number = Integer.toString(i);
				helper.setParameterValue("completedStepNum",number);
				if(stepData!=null){
					stepData.setValue(s,number);
				}
				setValue(number);
				return;
			}
			// A non-empty request value is only copied to completedStepNum; session step data is
			// left as it is here.
			helper.setParameterValue("completedStepNum", number);
		}

	}
	public Element getReadOnlyValue(){
		return this;
	}
	/**
	 * Validation is not used: the id is ignored and initValidation returns false.
	 */
	public void setValidationId(String id) {
	}
	public String getValidationId() {
		return null;
	}
	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}

}

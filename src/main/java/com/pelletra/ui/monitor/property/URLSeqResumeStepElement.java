/*
 * Select listing the steps a sequence can resume from: a "None" option with value 0, then each
 * completed step whose stored reference type is url, labelled "Step n".
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

import java.util.HashMap;
import java.util.Vector;

public class URLSeqResumeStepElement extends SelectElement implements  PropertyElement {
	public URLSeqResumeStepElement(Helper helper, Property prop, boolean readOnly)
	throws PropertyElementException, NoContentException {
		super(helper,prop,false,readOnly);
	}
	
	public Vector getOptions() throws NoContentException {
		URLStepData stepData = (URLStepData)helper.getSessionParameter("URLStepData");
		// URLStepData must be in the session; a missing or non-numeric completed-step count gives
		// 0.
		String completedStepNumString = stepData.getNumberOfCompletedSteps();
		int completedStepNum = 0;
		try{
			completedStepNum = Integer.parseInt(completedStepNumString);
		}catch (NumberFormatException n){
			completedStepNum = 0;
		}
		Vector r = new Vector();
		if(completedStepNum>0)
		{			
			String[] item = new String[2];
			item[0]= "0";
			item[1] = "None";
			r.add(item);
			// Example: three completed steps with types url, link, url give None, Step 1 and Step
			// 3.
			for(int i=1;i<=completedStepNum;i++){
				HashMap singleStepData = stepData.getStepDataForStep(""+i);
				if(singleStepData!=null){
					String ref = (String)singleStepData.get("preferenceType"+i);
					if(ref!=null&&ref.equals("url"))
					{
						item = new String[2];
						item[0]= Integer.toString(i);
						item[1] = "Step "+i;
						r.add(item);
					}
				}
			}
		}
		else{
			String[] item = new String[2];
			item[0]= "0";
			item[1] = "None";
			r.add(item);			
		}
		return r;
	}	
}

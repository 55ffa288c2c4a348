/*
 * Enterprise object of type AbsoluteScheduleDefaultPreferences with name tag "aschedprefs",
 * accepted only beneath a PreferenceContainer parent.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class AbsoluteScheduleDefaultPreferences extends EnterpriseObject {
	
	static final String OBJNAME = "AbsoluteScheduleDefaultPreferences";

    public AbsoluteScheduleDefaultPreferences() {
		super(OBJNAME);
	}
    
    public String getNameTag() {
        return "aschedprefs";
    }
    
    public boolean isTypeValidParent(String potentialParentType){
    	boolean retVal = false;
    	// A null potentialParentType returns false, since the literal is the receiver.
    	if ("PreferenceContainer".equals(potentialParentType))
			retVal = true;
    	return retVal;
	}
}

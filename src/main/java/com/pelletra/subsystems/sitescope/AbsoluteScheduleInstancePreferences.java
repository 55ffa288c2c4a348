/*
 * SSPreference subtype accepted only beneath an AbsoluteScheduleDefaultPreferences parent, matched
 * by that class's OBJNAME; a null parent type returns false.
 */
package com.pelletra.subsystems.sitescope;

public class AbsoluteScheduleInstancePreferences extends SSPreference {
	static final String OBJNAME = "AbsoluteScheduleInstancePreferences";	

    public AbsoluteScheduleInstancePreferences() {
		super(OBJNAME);
	}

    public boolean isTypeValidParent(String potentialParentType){
    	boolean retVal = false;
    	if (AbsoluteScheduleDefaultPreferences.OBJNAME.equals(potentialParentType))
			retVal = true;
    	return retVal;
	}
}

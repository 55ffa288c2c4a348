/*
 * Preference object registered as GeneralDefaultPreferences with name tag gprefs, accepted only
 * under a PreferenceContainer parent.
 */
package com.pelletra.subsystems.sitescope;

public class GeneralDefaultPreferences extends SSPreference {
	
	static final String OBJNAME = "GeneralDefaultPreferences";

	public String getNameTag() {
		return "gprefs";
	}
	
	public GeneralDefaultPreferences() {
		super(OBJNAME);
	}

	public boolean isTypeValidParent(String type) {
		boolean flag = false;
		if ("PreferenceContainer".equals(type)) {
			flag = true;
		}
		return flag;
	}

}

/*
 * Preference object registered as LogDefaultPreferences with name tag lprefs, accepted only under
 * a PreferenceContainer parent.
 */
package com.pelletra.subsystems.sitescope;

public class LogDefaultPreferences extends SSPreference {
	
	static final String OBJNAME = "LogDefaultPreferences";

	public String getNameTag() {
		return "lprefs";
	}
	
	public LogDefaultPreferences() {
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

/*
 * Preference object registered as PagerDefaultPreferences with name tag pprefs, accepted only
 * under a PreferenceContainer parent.
 */
package com.pelletra.subsystems.sitescope;

public class PagerDefaultPreferences extends SSPreference {
	
	static final String OBJNAME = "PagerDefaultPreferences";

	public String getNameTag() {
		return "pprefs";
	}
	
	public PagerDefaultPreferences() {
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

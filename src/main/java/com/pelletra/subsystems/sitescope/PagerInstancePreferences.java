/*
 * Preference object registered as PagerInstancePreferences, accepted only under a
 * PagerDefaultPreferences parent; its name tag is inherited.
 */
package com.pelletra.subsystems.sitescope;

public class PagerInstancePreferences extends SSPreference {
	
	static final String OBJNAME = "PagerInstancePreferences";

	public PagerInstancePreferences() {
		super(OBJNAME);
	}

	public boolean isTypeValidParent(String type) {
		boolean flag = false;
		if ("PagerDefaultPreferences".equals(type)) {
			flag = true;
		}
		return flag;
	}

}

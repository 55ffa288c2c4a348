/*
 * Preference object registered as MailInstancePreferences, accepted only under a
 * MailDefaultPreferences parent; its name tag is inherited.
 */
package com.pelletra.subsystems.sitescope;

public class MailInstancePreferences extends SSPreference {
	
	static final String OBJNAME = "MailInstancePreferences";

	public MailInstancePreferences() {
		super(OBJNAME);
	}

	public boolean isTypeValidParent(String type) {
		boolean flag = false;
		if ("MailDefaultPreferences".equals(type)) {
			flag = true;
		}
		return flag;
	}
}

/*
 * Preference object registered as MailDefaultPreferences with name tag eprefs, accepted only under
 * a PreferenceContainer parent.
 */
package com.pelletra.subsystems.sitescope;

public class MailDefaultPreferences extends SSPreference {
	
	static final String OBJNAME = "MailDefaultPreferences";

	public String getNameTag() {
		return "eprefs";
	}
	
	public MailDefaultPreferences() {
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

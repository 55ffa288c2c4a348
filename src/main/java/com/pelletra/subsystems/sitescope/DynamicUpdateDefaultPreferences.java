/*
 * Enterprise object registered as DynamicUpdateDefaultPreferences with name tag dynupdprefs,
 * accepted only under PreferenceContainer; DynamicUpdateInstancePreferences requires it as parent.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class DynamicUpdateDefaultPreferences extends EnterpriseObject {

	static final String OBJNAME = "DynamicUpdateDefaultPreferences";

	public DynamicUpdateDefaultPreferences() {
		super(OBJNAME);
	}

	public String getNameTag() {
		return "dynupdprefs";
	}
	
	public boolean isTypeValidParent(String type) {
		boolean flag = false;
		if ("PreferenceContainer".equals(type)) {
			flag = true;
		}
		return flag;
	}


}

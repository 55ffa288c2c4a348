/*
 * Stand-in for the hosting platform's settings process (com.melsaro.topaz.settings.SettingsTBP):
 * the infrastructure settings, shared with SettingsApi.
 */
package com.melsaro.topaz.settings;

import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;

public class SettingsTBP {

	SettingsTBP() {
	}

	public String getGlobalVariable(String context, String key) {
		return SettingsApi.create().getGlobalVariable(context, key, null);
	}
}

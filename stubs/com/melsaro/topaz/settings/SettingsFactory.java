/*
 * Stand-in for the hosting platform's settings factory (com.melsaro.topaz.settings.SettingsFactory).
 */
package com.melsaro.topaz.settings;

public class SettingsFactory {

	public static SettingsTBP create() {
		return new SettingsTBP();
	}
}

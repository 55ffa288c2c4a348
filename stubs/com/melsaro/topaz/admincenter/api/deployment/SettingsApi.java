/*
 * Stand-in for the hosting platform's infrastructure settings (com.melsaro.topaz.admincenter.api.deployment.SettingsApi):
 * values by context and key, kept in memory; an unset value is taken from TopazConfiguration as
 * "settings.<context>.<key>".
 */
package com.melsaro.topaz.admincenter.api.deployment;

import java.util.HashMap;
import java.util.Map;

import com.melsaro.topaz.util.TopazConfiguration;

public class SettingsApi {

	private static final Map values = new HashMap();

	private SettingsApi() {
	}

	public static SettingsApi create() {
		return new SettingsApi();
	}

	public String getGlobalVariable(String context, String key, String defaultValue) {
		String value;
		synchronized (values) {
			value = (String) values.get(context + "." + key);
		}
		if (value == null)
			value = TopazConfiguration.getInstance().get("settings." + context + "." + key);
		return value != null ? value : defaultValue;
	}

	public void setGlobalVariable(String context, String key, String value) {
		synchronized (values) {
			values.put(context + "." + key, value);
		}
	}
}

/*
 * Stand-in for the hosting platform's deployment settings (com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter):
 * read from TopazConfiguration; the platform is an Active Watch (TMS) one when "deployment.activeWatch" is true.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.util.TopazConfiguration;

public class DeploymentConfigurationAdapter {

	public static boolean isActiveWatch() {
		return "true".equalsIgnoreCase(TopazConfiguration.getInstance().get("deployment.activeWatch"));
	}

	/** The system value "deployment.<key>", else the default. */
	public static String getSystemValue(String key, String defaultValue) {
		String value = TopazConfiguration.getInstance().get("deployment." + key);
		return value != null ? value : defaultValue;
	}
}

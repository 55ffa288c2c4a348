/*
 * Stand-in for the hosting platform's script helper (com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper):
 * the default transaction thresholds, in seconds, from TopazConfiguration
 * ("thresholds.good", "thresholds.poor", "thresholds.timedOut"), else 8, 12 and 45.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

import com.melsaro.topaz.util.TopazConfiguration;

public class ScriptHelper {

	public static class Thresholds {

		private static float get(String key, float defaultValue) {
			String value = TopazConfiguration.getInstance().get("thresholds." + key);
			return value != null ? Float.parseFloat(value) : defaultValue;
		}

		public static float getDefaultThresholdGood() {
			return get("good", 8);
		}

		public static float getDefaultThresholdPoor() {
			return get("poor", 12);
		}

		public static float getDefaultThresholdTimedOut() {
			return get("timedOut", 45);
		}
	}
}

/*
 * Stand-in for the hosting platform's BPM script usage error
 * (com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorUsageException).
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.topaz.admincenter.common.UsageException;

public class ScriptMonitorUsageException extends UsageException {

	public ScriptMonitorUsageException(String message, String errorCode) {
		super(message, errorCode);
	}
}

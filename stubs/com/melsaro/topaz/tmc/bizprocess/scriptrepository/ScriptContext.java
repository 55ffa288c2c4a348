/*
 * Stand-in for the hosting platform's script entry (com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext).
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import java.util.Date;

public class ScriptContext {

	private final String scriptName;
	private final int status;
	private final Date lastUpdated;

	public ScriptContext(String scriptName, int status, Date lastUpdated) {
		this.scriptName = scriptName;
		this.status = status;
		this.lastUpdated = lastUpdated;
	}

	public String getScriptName() {
		return scriptName;
	}

	public int getStatus() {
		return status;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}
}

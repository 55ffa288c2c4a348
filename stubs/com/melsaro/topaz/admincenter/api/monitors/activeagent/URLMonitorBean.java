/*
 * Stand-in for the hosting platform's URL monitor (com.melsaro.topaz.admincenter.api.monitors.activeagent.URLMonitorBean).
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.io.Serializable;

public class URLMonitorBean implements Serializable, Cloneable {
	private String alias;
	private String url;
	private String description;
	private String authName;
	private String authPass;
	private String textCheck;
	private String profileName;
	private String[] hosts;
	private int modemSpeed;
	private float thresholdFrom;
	private float thresholdTo;
	private float timedOut;
	private boolean useAuthentication;
	private boolean useTextCheck;
	private boolean textExists;
	private boolean useWebRegFind;
	private boolean enableBreakdowns;
	private boolean enableJ2EEBreakdowns;
	private boolean performComponentBreakdown;
	private boolean reportAdditionalError;
	private int profileId;
	private boolean reportSnapshoOnError;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getAuthPass() {
		return authPass;
	}

	public void setAuthPass(String authPass) {
		this.authPass = authPass;
	}

	public String getTextCheck() {
		return textCheck;
	}

	public void setTextCheck(String textCheck) {
		this.textCheck = textCheck;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String[] getHosts() {
		return hosts;
	}

	public void setHosts(String[] hosts) {
		this.hosts = hosts;
	}

	public int getModemSpeed() {
		return modemSpeed;
	}

	public void setModemSpeed(int modemSpeed) {
		this.modemSpeed = modemSpeed;
	}

	public float getThresholdFrom() {
		return thresholdFrom;
	}

	public void setThresholdFrom(float thresholdFrom) {
		this.thresholdFrom = thresholdFrom;
	}

	public float getThresholdTo() {
		return thresholdTo;
	}

	public void setThresholdTo(float thresholdTo) {
		this.thresholdTo = thresholdTo;
	}

	public float getTimedOut() {
		return timedOut;
	}

	public void setTimedOut(float timedOut) {
		this.timedOut = timedOut;
	}

	public boolean isUseAuthentication() {
		return useAuthentication;
	}

	public void setUseAuthentication(boolean useAuthentication) {
		this.useAuthentication = useAuthentication;
	}

	public boolean isUseTextCheck() {
		return useTextCheck;
	}

	public void setUseTextCheck(boolean useTextCheck) {
		this.useTextCheck = useTextCheck;
	}

	public boolean isTextExists() {
		return textExists;
	}

	public void setTextExists(boolean textExists) {
		this.textExists = textExists;
	}

	public boolean isUseWebRegFind() {
		return useWebRegFind;
	}

	public void setUseWebRegFind(boolean useWebRegFind) {
		this.useWebRegFind = useWebRegFind;
	}

	public boolean isEnableBreakdowns() {
		return enableBreakdowns;
	}

	public void setEnableBreakdowns(boolean enableBreakdowns) {
		this.enableBreakdowns = enableBreakdowns;
	}

	public boolean isEnableJ2EEBreakdowns() {
		return enableJ2EEBreakdowns;
	}

	public void setEnableJ2EEBreakdowns(boolean enableJ2EEBreakdowns) {
		this.enableJ2EEBreakdowns = enableJ2EEBreakdowns;
	}

	public boolean isPerformComponentBreakdown() {
		return performComponentBreakdown;
	}

	public void setPerformComponentBreakdown(boolean performComponentBreakdown) {
		this.performComponentBreakdown = performComponentBreakdown;
	}

	public boolean isReportAdditionalError() {
		return reportAdditionalError;
	}

	public void setReportAdditionalError(boolean reportAdditionalError) {
		this.reportAdditionalError = reportAdditionalError;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public void setReportSnapshoOnError(boolean reportSnapshoOnError) {
		this.reportSnapshoOnError = reportSnapshoOnError;
	}

	URLMonitorBean copy() {
		try {
			URLMonitorBean copy = (URLMonitorBean) clone();
			copy.hosts = hosts == null ? null : hosts.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Stand-in for the hosting platform's profile-host view (com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean):
 * a data-collector host with its settings in one profile.
 */
package com.melsaro.topaz.admincenter.api.monitors;

import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

public class ScriptProfileHostBean {

	private final AdminCenterData.ProfileHost host;

	public ScriptProfileHostBean(AdminCenterData.ProfileHost host) {
		this.host = host;
	}

	public String getHostName() {
		return host.name;
	}

	public String getHostGroup() {
		return host.hostGroup;
	}

	/** Data collectors run the platform's own version. */
	public String getHostVersion() {
		return DeploymentConfigurationAdapter.getSystemValue("version", "0.0.0.0");
	}

	/** Hosts carry no separate location: the location is the host name. */
	public String getLocationName() {
		return host.name;
	}

	public String getRunMode() {
		return host.runMode;
	}

	public BPMScheduleData[] getSchedules() {
		return host.schedules;
	}

	/** Every host here is a public data collector. */
	public boolean isPrivatePop() {
		return false;
	}

	/** Minutes between the host's clock and this server's: the same machine's clock here. */
	public int getHostTimeDiff() {
		return 0;
	}

	public int getStep() {
		return host.step;
	}

	public int getWorkTimeout() {
		return host.workTimeout;
	}
}

/*
 * Stand-in for the hosting platform's BPM profile API
 * (com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

public class ActiveAgentProfileApi extends ScriptAgentProfileApi {

	public static final String RUN_MODE_DEFAULT = "default";
	public static final String RUN_MODE_SEQUENTIAL = "sequential";
	public static final String RUN_MODE_STEPPED = "stepped";
	public static final String RUN_MODE_DAILUP = "dialup";

	private ActiveAgentProfileApi(TACClientsContext context) {
		super(context, AdminCenterData.TYPE_BPM);
	}

	public static ActiveAgentProfileApi getProfileApi(TACClientsContext context) {
		return new ActiveAgentProfileApi(context);
	}

	public int createNewProfile(String name, int offset, String schema, String packageName, String remark) throws TACApiException {
		AdminCenterData.Profile profile = create(name, offset, schema, packageName);
		profile.remark = remark;
		return profile.id;
	}

	/**
	 * The id of a BPM or a client-monitor profile: the platform's profile alerts are kept by the
	 * profile id of either kind of script profile, asked for through this API.
	 */
	public int getProfileID(String name) throws TACApiException {
		AdminCenterData.Profile profile = AdminCenterData.getProfile(context, name);
		if (profile.type != AdminCenterData.TYPE_BPM && profile.type != AdminCenterData.TYPE_CM)
			throw new UsageException("profile " + name + " is of another kind", "PROFILE_NOT_FOUND");
		return profile.id;
	}

	/** Every data collector of the platform, with this profile's settings. */
	public ScriptProfileHostBean[] getAvailableHosts(String profileName) throws TACApiException {
		return getBeansForHosts(AdminCenterData.getAgentHosts(), profileName);
	}

	public ScriptProfileHostBean[] getProfileHosts(String profileName) throws TACApiException {
		return getBeansForHosts(getProfileHostNames(profileName), profileName);
	}

	public String[] getProfileHostNames(String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			return (String[]) profile.hosts.keySet().toArray(new String[0]);
		}
	}

	public BPMScheduleData[] getProfileHostSchedules(String profileName, String hostName) throws TACApiException {
		return host(profile(profileName), hostName, false).schedules;
	}

	public void setProfileHostSchedules(String profileName, String[] hosts, BPMScheduleData[] schedules) throws TACApiException {
		if (schedules == null || schedules.length == 0)
			throw new UsageException("a host needs a schedule", "NO_SCHEDULE");
		AdminCenterData.Profile profile = profile(profileName);
		for (int i = 0; i < hosts.length; i++)
			host(profile, hosts[i], true).schedules = schedules.clone();
	}

	public void setHostRunModeAndWorkTimeOut(String profileName, String[] hosts, String runMode, int step, int workTimeout) throws TACApiException {
		if (!Arrays.asList(RUN_MODE_DEFAULT, RUN_MODE_SEQUENTIAL, RUN_MODE_STEPPED, RUN_MODE_DAILUP).contains(runMode))
			throw new UsageException("unknown run mode " + runMode, "ILLEGAL_RUN_MODE");
		AdminCenterData.Profile profile = profile(profileName);
		for (int i = 0; i < hosts.length; i++) {
			AdminCenterData.ProfileHost host = host(profile, hosts[i], true);
			host.runMode = runMode;
			host.step = step;
			host.workTimeout = workTimeout;
		}
	}

	/** Puts the named scripts first, in the given order; the others follow as they were. */
	public void setScriptOrder(String profileName, String[] scriptNames) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			Map ordered = new LinkedHashMap();
			for (int i = 0; i < scriptNames.length; i++) {
				Object script = profile.scripts.get(scriptNames[i]);
				if (script == null)
					throw new UsageException("script " + scriptNames[i] + " is not in profile " + profileName, "SCRIPT_NOT_FOUND");
				ordered.put(scriptNames[i], script);
			}
			ordered.putAll(profile.scripts);
			profile.scripts.clear();
			profile.scripts.putAll(ordered);
		}
	}

	/** How many transactions a reloaded script adds to the profile, beyond those it had. */
	public int getNumberOfNewReloadedTransactions(String profileName, File scriptFolder, String scriptName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		Set names = new HashSet(AdminCenterData.transactionNames(scriptFolder));
		Set current = AdminCenterData.transactionNames(profile);
		names.removeAll(current);
		return names.size();
	}
}

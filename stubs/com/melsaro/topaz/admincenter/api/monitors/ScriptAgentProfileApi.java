/*
 * Stand-in for the hosting platform's script-agent profile API
 * (com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;

public class ScriptAgentProfileApi extends ProfileApi {

	protected ScriptAgentProfileApi(TACClientsContext context, int type) {
		super(context, type);
	}

	public static ScriptAgentProfileApi getScriptAgentProfileApi(TACClientsContext context) {
		return new ScriptAgentProfileApi(context, 0);
	}

	/** Alerts are not kept here; the target profile must exist. */
	public void copyProfileAlerts(String sourceProfile, String targetProfile) throws TACApiException {
		profile(sourceProfile);
		profile(targetProfile);
	}

	/** The given hosts that are data collectors known to the platform. */
	public String[] getApplicableHosts(String profileName, String[] hosts) throws TACApiException {
		profile(profileName);
		List known = Arrays.asList(AdminCenterData.getAgentHosts());
		return Arrays.stream(hosts).filter(known::contains).toArray(String[]::new);
	}

	public ScriptProfileHostBean[] getBeansForHosts(String[] hosts, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		ScriptProfileHostBean[] beans = new ScriptProfileHostBean[hosts.length];
		for (int i = 0; i < hosts.length; i++)
			beans[i] = new ScriptProfileHostBean(host(profile, hosts[i], false));
		return beans;
	}

	/** The profile's settings of a host; unless assigned, a host has the default settings. */
	protected static AdminCenterData.ProfileHost host(AdminCenterData.Profile profile, String name, boolean assign) {
		synchronized (profile) {
			AdminCenterData.ProfileHost host = (AdminCenterData.ProfileHost) profile.hosts.get(name);
			if (host == null) {
				host = AdminCenterData.newProfileHost(name);
				if (assign)
					profile.hosts.put(name, host);
			}
			return host;
		}
	}

	/** How many of the given transactions the profile does not have yet. */
	public int getNumberOfNewTransactions(String profileName, String[] transactions) throws TACApiException {
		Set names = new HashSet(Arrays.asList(transactions));
		names.removeAll(AdminCenterData.transactionNames(profile(profileName)));
		return names.size();
	}

	/** How many transactions of the script in the folder the profile does not have yet. */
	public int getNumberOfNewTransactions(String profileName, File scriptFolder) throws TACApiException {
		List names = AdminCenterData.transactionNames(scriptFolder);
		return getNumberOfNewTransactions(profileName, (String[]) names.toArray(new String[names.size()]));
	}

	public int getNumberOfTransactions(String profileName) throws TACApiException {
		return AdminCenterData.transactionNames(profile(profileName)).size();
	}

	/** How many transactions of the profile go away with the script. */
	public int getNumberOfTransactionsForDelete(String scriptName, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		AdminCenterData.Script script = (AdminCenterData.Script) profile.scripts.get(scriptName);
		if (script == null)
			throw new UsageException("script " + scriptName + " is not in profile " + profileName, "SCRIPT_NOT_FOUND");
		Set remaining = new HashSet();
		for (Object s : profile.scripts.values())
			if (s != script)
				for (Object t : ((AdminCenterData.Script) s).transactions)
					remaining.add(((TransactionBean) t).getName());
		int count = 0;
		for (Object t : script.transactions)
			if (!remaining.contains(((TransactionBean) t).getName()))
				count++;
		return count;
	}

	public Object[] getScriptMonitorsNames(String profileName) throws TACApiException {
		return profile(profileName).scripts.keySet().toArray(new String[0]);
	}

	public void renameProfile(String oldName, String newName) throws TACApiException {
		if (exists(newName))
			throw new UsageException("profile " + newName + " already exists", "PROFILE_NAME_EXISTS");
		profile(oldName).name = newName;
	}

	public void setIgnoreOutlierValues(String profileName, boolean ignore) throws TACApiException {
		profile(profileName).ignoreOutliers = ignore;
	}

	public void setProfileGMTOffset(String profileName, int offset) throws TACApiException {
		profile(profileName).gmtOffset = offset;
	}

	public void setProfileHostGroup(String profileName, String[] hosts, String group) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		for (int i = 0; i < hosts.length; i++)
			host(profile, hosts[i], true).hostGroup = group;
	}

	public void setProfileRemark(String profileName, String remark) throws TACApiException {
		profile(profileName).remark = remark;
	}
}

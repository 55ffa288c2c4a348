/*
 * Stand-in for the hosting platform's profile adapter (com.melsaro.topaz.admincenter.adapters.ProfileAdapter),
 * over AdminCenterData. Hosts are identified by their number (from 1) among the data-collector hosts.
 */
package com.melsaro.topaz.admincenter.adapters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

public class ProfileAdapter {

	private static AdminCenterData.Profile profile(int profileId) {
		AdminCenterData.Profile profile = AdminCenterData.findProfile(profileId);
		if (profile == null)
			throw new IllegalArgumentException("no profile " + profileId);
		return profile;
	}

	public static String getProfileName(int profileId, UserTBP user) {
		return profile(profileId).name;
	}

	public static int getProfileOffset(int profileId, UserTBP user) {
		return profile(profileId).gmtOffset;
	}

	public static ProfileHost[] getAssociatedHosts(int profileId, int hostType, UserTBP user) {
		List hosts = Arrays.asList(AdminCenterData.getAgentHosts());
		List result = new ArrayList();
		for (Object name : profile(profileId).hosts.keySet())
			if (hosts.contains(name))
				result.add(new ProfileHost(String.valueOf(hosts.indexOf(name) + 1)));
		return (ProfileHost[]) result.toArray(new ProfileHost[result.size()]);
	}

	/** The URL monitors of a running profile. */
	public static int getProfileActiveURLTransactions(UserTBP user, int profileId) {
		AdminCenterData.Profile profile = profile(profileId);
		return profile.running ? profile.urlMonitors.size() : 0;
	}
}

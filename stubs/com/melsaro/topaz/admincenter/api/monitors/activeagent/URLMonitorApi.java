/*
 * Stand-in for the hosting platform's URL monitor API (com.melsaro.topaz.admincenter.api.monitors.activeagent.URLMonitorApi):
 * a BPM profile's single-URL monitors, by alias, kept in AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.util.List;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;

public class URLMonitorApi {

	/** getCopyValidation: the copy may go ahead. */
	private static final int COPY_ALLOWED = 0;
	/** getCopyValidation: source and target are the same profile. */
	private static final int COPY_SAME_PROFILE = 1;
	/** getCopyValidation: the target profile has a monitor of that alias. */
	private static final int COPY_ALIAS_EXISTS = 4;

	private final ActiveAgentProfileApi profiles;

	public URLMonitorApi(TACClientsContext context) {
		profiles = ActiveAgentProfileApi.getProfileApi(context);
	}

	private AdminCenterData.Profile profile(String name) throws TACApiException {
		return AdminCenterData.findProfile(profiles.getProfileID(name));
	}

	/** A copy of the stored monitor. */
	public URLMonitorBean createUrlMonitorBean(String profileName, String alias) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			URLMonitorBean bean = (URLMonitorBean) profile.urlMonitors.get(alias);
			if (bean == null)
				throw new UsageException("no URL monitor " + alias + " in profile " + profileName, "URL_MONITOR_NOT_FOUND");
			return bean.copy();
		}
	}

	public void createURLMonitor(URLMonitorBean bean) throws TACApiException {
		AdminCenterData.Profile profile = profile(bean.getProfileName());
		synchronized (profile) {
			if (profile.urlMonitors.containsKey(bean.getAlias()))
				throw new UsageException("URL monitor " + bean.getAlias() + " already exists", "URL_MONITOR_EXISTS");
			profile.urlMonitors.put(bean.getAlias(), bean.copy());
		}
	}

	public void updateURLMonitor(URLMonitorBean bean) throws TACApiException {
		AdminCenterData.Profile profile = profile(bean.getProfileName());
		synchronized (profile) {
			if (!profile.urlMonitors.containsKey(bean.getAlias()))
				throw new UsageException("no URL monitor " + bean.getAlias(), "URL_MONITOR_NOT_FOUND");
			profile.urlMonitors.put(bean.getAlias(), bean.copy());
		}
	}

	public void deleteURLMonitor(String alias, int profileId) throws TACApiException {
		AdminCenterData.Profile profile = AdminCenterData.findProfile(profileId);
		if (profile == null)
			throw new UsageException("no profile " + profileId, "PROFILE_NOT_FOUND");
		synchronized (profile) {
			if (profile.urlMonitors.remove(alias) == null)
				throw new UsageException("no URL monitor " + alias, "URL_MONITOR_NOT_FOUND");
		}
	}

	public int getCopyValidation(int sourceProfileId, URLMonitorBean bean) throws TACApiException {
		AdminCenterData.Profile target = profile(bean.getProfileName());
		if (target.id == sourceProfileId)
			return COPY_SAME_PROFILE;
		return target.urlMonitors.containsKey(bean.getAlias()) ? COPY_ALIAS_EXISTS : COPY_ALLOWED;
	}

	public int getNumberOfURLMonitorsInProfile(String profileName) throws TACApiException {
		return profile(profileName).urlMonitors.size();
	}

	public Object[] getSingleUrlMonitorList(String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			return profile.urlMonitors.keySet().toArray();
		}
	}

	public boolean isTranRunsInProfile(String alias, String profileName) throws TACApiException {
		return profile(profileName).urlMonitors.containsKey(alias);
	}

	/** A script is a URL monitor's when some BPM profile has a URL monitor of that name. */
	public static boolean isSingleURLScript(String scriptName) {
		for (int customerId = 1; AdminCenterData.getCustomer(customerId) != null; customerId++) {
			List list = AdminCenterData.getProfiles(customerId, AdminCenterData.TYPE_BPM);
			for (Object p : list)
				if (((AdminCenterData.Profile) p).urlMonitors.containsKey(scriptName))
					return true;
		}
		return false;
	}
}

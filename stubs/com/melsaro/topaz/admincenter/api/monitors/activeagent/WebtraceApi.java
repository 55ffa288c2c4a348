/*
 * Stand-in for the hosting platform's web-trace API (com.melsaro.topaz.admincenter.api.monitors.activeagent.WebtraceApi):
 * a profile's trace destinations with the hosts tracing them, kept in AdminCenterData. Business-process
 * and client-monitor profiles both trace, so a profile is looked up by its name among all of them. As with
 * scripts, the hosts that trace a destination become hosts of the profile.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;

public class WebtraceApi {

	private final ProfileApi profiles;

	private WebtraceApi(TACClientsContext context) {
		profiles = ProfileApi.getGeneralProfileApi(context);
	}

	public static WebtraceApi getWebtraceApi(TACClientsContext context) {
		return new WebtraceApi(context);
	}

	private AdminCenterData.Profile profile(String name) throws TACApiException {
		return AdminCenterData.findProfile(profiles.getProfileID(name));
	}

	/** Destination to the ArrayList of its hosts. */
	public Map getWebtraceForProfile(String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			Map result = new LinkedHashMap();
			for (Object e : profile.webtraces.entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				result.put(entry.getKey(), new ArrayList(Arrays.asList((String[]) entry.getValue())));
			}
			return result;
		}
	}

	public void addDestination(String destination, String[] hosts, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			if (profile.webtraces.containsKey(destination))
				throw new UsageException("destination " + destination + " already exists", "DESTINATION_EXISTS");
			profile.webtraces.put(destination, hosts.clone());
			assignHosts(profile, hosts);
		}
	}

	public void updateDestination(String oldDestination, String destination, String[] hosts, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			if (profile.webtraces.remove(oldDestination) == null)
				throw new UsageException("no destination " + oldDestination, "DESTINATION_NOT_FOUND");
			profile.webtraces.put(destination, hosts.clone());
			assignHosts(profile, hosts);
		}
	}

	private static void assignHosts(AdminCenterData.Profile profile, String[] hosts) {
		for (int i = 0; i < hosts.length; i++)
			if (hosts[i].length() > 0 && !profile.hosts.containsKey(hosts[i]))
				profile.hosts.put(hosts[i], AdminCenterData.newProfileHost(hosts[i]));
	}

	public void deleteDestination(String destination, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			if (profile.webtraces.remove(destination) == null)
				throw new UsageException("no destination " + destination, "DESTINATION_NOT_FOUND");
		}
	}

	public int getNumberOfWebTracesInProfile(String profileName) throws TACApiException {
		return profile(profileName).webtraces.size();
	}
}

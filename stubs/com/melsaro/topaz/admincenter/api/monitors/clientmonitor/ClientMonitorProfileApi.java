/*
 * Stand-in for the hosting platform's client-monitor profile API
 * (com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.clientmonitor;

import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class ClientMonitorProfileApi extends ScriptAgentProfileApi {

	private ClientMonitorProfileApi(TACClientsContext context) {
		super(context, AdminCenterData.TYPE_CM);
	}

	public static ClientMonitorProfileApi getProfileApi(TACClientsContext context) {
		return new ClientMonitorProfileApi(context);
	}

	public int createNewProfile(String name, String packageName, int offset, String schema, String description) throws TACApiException {
		AdminCenterData.Profile profile = create(name, offset, schema, packageName);
		profile.remark = description;
		return profile.id;
	}

	/** The data collectors serve profiles of both kinds, so a business-process profile's are given too. */
	public ScriptProfileHostBean[] getAvailableHosts(String profileName) throws TACApiException {
		return getScriptAgentProfileApi(context).getBeansForHosts(AdminCenterData.getAgentHosts(), profileName);
	}

	public ScriptProfileHostBean[] getProfileHosts(String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		synchronized (profile) {
			return getBeansForHosts((String[]) profile.hosts.keySet().toArray(new String[0]), profileName);
		}
	}
}

/*
 * Stand-in for the hosting platform's data-collector hosts API
 * (com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentHosts), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.topaz.admincenter.adapters.hosts.valueobj.Hosts;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class ActiveAgentHosts {

	private ActiveAgentHosts() {
	}

	public static ActiveAgentHosts getHostsApi(TACClientsContext context) {
		return new ActiveAgentHosts();
	}

	/** A host is presented by its name. */
	public String[] getHostPresentationNames(String[] hosts) throws TACApiException {
		return hosts == null ? new String[0] : hosts.clone();
	}

	public Hosts[] getAllHosts() throws TACApiException {
		String[] names = AdminCenterData.getAgentHosts();
		Hosts[] hosts = new Hosts[names.length];
		for (int i = 0; i < names.length; i++)
			hosts[i] = new Hosts(names[i]);
		return hosts;
	}
}

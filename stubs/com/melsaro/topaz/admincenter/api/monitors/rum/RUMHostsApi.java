/*
 * Stand-in for the hosting platform's RUM hosts API (com.melsaro.topaz.admincenter.api.monitors.rum.RUMHostsApi):
 * the hosts registered with the platform are the data-collector hosts of AdminCenterData, named
 * by host name or address.
 */
package com.melsaro.topaz.admincenter.api.monitors.rum;

import java.util.Arrays;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class RUMHostsApi {

	public RUMHostsApi(TACClientsContext context) {
	}

	public Object[] getHostNames() throws TACApiException {
		return AdminCenterData.getAgentHosts();
	}

	public boolean isUniqueIp(String ip) throws TACApiException {
		return !Arrays.asList(AdminCenterData.getAgentHosts()).contains(ip);
	}

	public boolean isUniqueName(String name) throws TACApiException {
		return !Arrays.asList(AdminCenterData.getAgentHosts()).contains(name);
	}
}

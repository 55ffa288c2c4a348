/*
 * Stand-in for the hosting platform's RUM hosts API (com.melsaro.topaz.admincenter.api.monitors.rum.RUMHostsApi):
 * the RUM hosts registered with the platform are the RUM engines its RUM configuration store
 * (RUMHelperImpl) holds, named by engine name or address.
 */
package com.melsaro.topaz.admincenter.api.monitors.rum;

import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperImpl;

public class RUMHostsApi {

	public RUMHostsApi(TACClientsContext context) {
	}

	public Object[] getHostNames() throws TACApiException {
		return new RUMHelperImpl().getEngineNames();
	}

	public boolean isUniqueIp(String ip) throws TACApiException {
		return new RUMHelperImpl().getEngineByIp(ip) == null;
	}

	public boolean isUniqueName(String name) throws TACApiException {
		return new RUMHelperImpl().getEngineByName(name) == null;
	}
}

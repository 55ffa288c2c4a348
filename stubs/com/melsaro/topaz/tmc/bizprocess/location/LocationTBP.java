/*
 * Stand-in for the hosting platform's location process (com.melsaro.topaz.tmc.bizprocess.location.LocationTBP):
 * properties of the data-collector hosts of the admin-center data, numbered from 1.
 */
package com.melsaro.topaz.tmc.bizprocess.location;

import java.util.HashMap;
import java.util.Map;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

public class LocationTBP extends TopazStatelessBizProcessDecorator {

	LocationTBP() {
	}

	/** H_NAME and H_IP are the host's name; the version is not known here. */
	public TMCMapResponse getHostProperties(Integer hostId, int hostType) {
		String[] hosts = AdminCenterData.getAgentHosts();
		int index = hostId.intValue() - 1;
		if (index < 0 || index >= hosts.length)
			return TMCMapResponse.failed("no host " + hostId);
		Map properties = new HashMap();
		properties.put("H_NAME", hosts[index]);
		properties.put("H_IP", hosts[index]);
		properties.put("H_VERSION", "");
		return new TMCMapResponse(properties);
	}
}

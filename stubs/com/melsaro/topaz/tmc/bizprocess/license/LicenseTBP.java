/*
 * Stand-in for the hosting platform's licence process (com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP).
 * There is no licence here: no days are left for any licence. Resource use is only recorded.
 */
package com.melsaro.topaz.tmc.bizprocess.license;

import java.util.HashMap;
import java.util.Map;

import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;

public class LicenseTBP extends TopazStatelessBizProcessDecorator {

	private static final Map inUse = new HashMap();

	public TMCIntegerResponse getDaysLeft(int licenseType) {
		return new TMCIntegerResponse(0);
	}

	public void setResourceInUse(ResourceTypesEnum resource, int packageId, int count) {
		synchronized (inUse) {
			inUse.put(resource + "/" + packageId, Integer.valueOf(count));
		}
	}
}

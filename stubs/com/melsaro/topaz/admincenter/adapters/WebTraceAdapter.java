/*
 * Stand-in for the hosting platform's web-trace adapter (com.melsaro.topaz.admincenter.adapters.WebTraceAdapter).
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.webtrace.WebTraceDefs;
import com.melsaro.topaz.admincenter.common.AdminCenterData;

public class WebTraceAdapter {

	public static WebTraceDefs[] getProfileWebTrace(int profileId) {
		AdminCenterData.Profile profile = AdminCenterData.findProfile(profileId);
		if (profile == null)
			return new WebTraceDefs[0];
		synchronized (profile) {
			WebTraceDefs[] defs = new WebTraceDefs[profile.webtraces.size()];
			int i = 0;
			for (Object destination : profile.webtraces.keySet())
				defs[i++] = new WebTraceDefs((String) destination);
			return defs;
		}
	}
}

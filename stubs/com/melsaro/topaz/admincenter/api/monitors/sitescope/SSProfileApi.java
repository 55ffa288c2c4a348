/*
 * Stand-in for the hosting platform's monitoring-server profile API
 * (com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.sitescope;

import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class SSProfileApi extends ProfileApi {

	private SSProfileApi(TACClientsContext context) {
		super(context, AdminCenterData.TYPE_SITESCOPE);
	}

	public static SSProfileApi getProfileApi(TACClientsContext context) {
		return new SSProfileApi(context);
	}

	/** dbId: the profile database schema. */
	public int createNewProfile(String name, int offset, String dbId) throws TACApiException {
		return create(name, offset, dbId, null).id;
	}

	public void setProfilePackage(String profileName, String packageName) throws TACApiException {
		profile(profileName).customerPackage = AdminCenterData.getPackage(context.getCustomerID(), packageName);
	}

	public void setProfileGMTOffset(String profileName, int offset) throws TACApiException {
		profile(profileName).gmtOffset = offset;
	}
}

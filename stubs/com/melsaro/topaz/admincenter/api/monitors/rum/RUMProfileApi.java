/*
 * Stand-in for the hosting platform's RUM profile API (com.melsaro.topaz.admincenter.api.monitors.rum.RUMProfileApi):
 * a customer has at most one RUM profile, kept in AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.rum;

import java.util.List;

import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;

public class RUMProfileApi extends ProfileApi {

	private RUMProfileApi(TACClientsContext context) {
		super(context, AdminCenterData.TYPE_RUM);
	}

	public static RUMProfileApi getProfileApi(TACClientsContext context) {
		return new RUMProfileApi(context);
	}

	public int createNewProfile(String name) throws TACApiException {
		if (getCustomerProfileId() >= 0)
			throw new UsageException("the customer already has a RUM profile", "PROFILE_EXISTS");
		String[] schemas = getAvailableSchemas();
		return create(name, 0, schemas.length > 0 ? schemas[0] : null, null).id;
	}

	/** The id of the customer's RUM profile, -1 when there is none. */
	public int getCustomerProfileId() throws TACApiException {
		List profiles = AdminCenterData.getProfiles(context.getCustomerID(), AdminCenterData.TYPE_RUM);
		return profiles.isEmpty() ? -1 : ((AdminCenterData.Profile) profiles.get(0)).id;
	}

	/** The schema of the customer's RUM profile, else the first profile schema. */
	public String getCustomerDBScheme() throws TACApiException {
		List profiles = AdminCenterData.getProfiles(context.getCustomerID(), AdminCenterData.TYPE_RUM);
		if (!profiles.isEmpty())
			return ((AdminCenterData.Profile) profiles.get(0)).schema;
		String[] schemas = getAvailableSchemas();
		return schemas.length > 0 ? schemas[0] : null;
	}
}

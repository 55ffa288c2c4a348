/*
 * Stand-in for the hosting platform's profile API (com.melsaro.topaz.admincenter.api.monitors.ProfileApi).
 * Profiles live in AdminCenterData; the general API sees the customer's profiles of every kind,
 * the subclasses those of their own kind.
 */
package com.melsaro.topaz.admincenter.api.monitors;

import java.util.List;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.util.TopazConfiguration;

public class ProfileApi {

	protected final TACClientsContext context;
	private final int type;

	protected ProfileApi(TACClientsContext context, int type) {
		this.context = context;
		this.type = type;
	}

	public static ProfileApi getGeneralProfileApi(TACClientsContext context) {
		return new ProfileApi(context, 0);
	}

	/** The profile of that name and of this API's kind. */
	protected AdminCenterData.Profile profile(String name) throws UsageException {
		AdminCenterData.Profile profile = AdminCenterData.getProfile(context, name);
		if (type != 0 && profile.type != type)
			throw new UsageException("profile " + name + " is of another kind", "PROFILE_NOT_FOUND");
		return profile;
	}

	/** Creates a profile of this API's kind for the context's customer. */
	protected AdminCenterData.Profile create(String name, int offset, String schema, String packageName) throws TACApiException {
		if (name == null || name.trim().length() == 0)
			throw new UsageException("a profile needs a name", "PROFILE_NAME_EMPTY");
		AdminCenterData.Profile profile = AdminCenterData.createProfile(context.getCustomerID(), type, name);
		profile.gmtOffset = offset;
		profile.schema = schema;
		profile.customerPackage = AdminCenterData.getPackage(context.getCustomerID(), packageName);
		return profile;
	}

	public boolean exists(String name) throws TACApiException {
		AdminCenterData.Profile profile = AdminCenterData.findProfile(context.getCustomerID(), name);
		return profile != null && (type == 0 || profile.type == type);
	}

	/** The profile database schemas: the comma-separated names of "admincenter.schemas". */
	public String[] getAvailableSchemas() throws TACApiException {
		String schemas = TopazConfiguration.getInstance().get("admincenter.schemas");
		return schemas == null || schemas.trim().length() == 0 ? new String[0] : schemas.trim().split("\\s*,\\s*");
	}

	public int getProfileID(String name) throws TACApiException {
		return profile(name).id;
	}

	public int getProfileGMTOffset(String name) throws TACApiException {
		return profile(name).gmtOffset;
	}

	public CustomerPackageTBO getProfilePackage(String name) throws TACApiException {
		return profile(name).customerPackage;
	}

	public Object getProfileRemark(String name) throws TACApiException {
		return profile(name).remark;
	}

	public String getProfileSchemaName(String name) throws TACApiException {
		return profile(name).schema;
	}

	public String[] getProfilesList() throws TACApiException {
		List profiles = AdminCenterData.getProfiles(context.getCustomerID(), type);
		String[] names = new String[profiles.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((AdminCenterData.Profile) profiles.get(i)).name;
		return names;
	}

	public boolean isProfileRunning(int profileId) throws TACApiException {
		AdminCenterData.Profile profile = AdminCenterData.findProfile(profileId);
		return profile != null && profile.customerId == context.getCustomerID() && profile.running;
	}

	/** Thresholds may be customized unless "admincenter.thresholds.fixed" is true. */
	public boolean isThresholdsCustomizable(int customerId) throws TACApiException {
		return !"true".equalsIgnoreCase(TopazConfiguration.getInstance().get("admincenter.thresholds.fixed"));
	}

	public void removeProfile(String name) throws TACApiException {
		AdminCenterData.removeProfile(profile(name));
	}

	public void startProfile(String name) throws TACApiException {
		profile(name).running = true;
	}

	public void stopProfile(String name) throws TACApiException {
		profile(name).running = false;
	}
}

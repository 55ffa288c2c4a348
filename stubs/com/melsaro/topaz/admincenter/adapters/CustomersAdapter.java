/*
 * Stand-in for the hosting platform's customers adapter (com.melsaro.topaz.admincenter.adapters.CustomersAdapter),
 * over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.adapters;

import java.util.Arrays;
import java.util.List;

import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;

public class CustomersAdapter {

	/** The customer, or null for an unknown id. */
	public static Customer getCustomerObject(int customerId) {
		return AdminCenterData.getCustomer(customerId);
	}

	/** The customer's profiles; state 1 is running. */
	public static ProfileTBO[] getProfiles(int customerId) {
		List profiles = AdminCenterData.getProfiles(customerId, 0);
		ProfileTBO[] result = new ProfileTBO[profiles.size()];
		for (int i = 0; i < result.length; i++) {
			AdminCenterData.Profile profile = (AdminCenterData.Profile) profiles.get(i);
			result[i] = new ProfileTBO(profile.id, profile.running ? 1 : 0, profile.type);
		}
		return result;
	}

	/** The ids of the profiles of a package. */
	public static int[] getPackageAssociatedProfiles(int packageId) {
		CustomerPackageTBO pkg = AdminCenterData.getPackage(packageId);
		if (pkg == null)
			return new int[0];
		List profiles = AdminCenterData.getProfiles(pkg.getCustomerID(), 0);
		int[] ids = new int[profiles.size()];
		int count = 0;
		for (Object p : profiles)
			if (((AdminCenterData.Profile) p).customerPackage == pkg)
				ids[count++] = ((AdminCenterData.Profile) p).id;
		return Arrays.copyOf(ids, count);
	}
}

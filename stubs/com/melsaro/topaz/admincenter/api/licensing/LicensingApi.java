/*
 * Stand-in for the hosting platform's licensing API (com.melsaro.topaz.admincenter.api.licensing.LicensingApi).
 * The packages are the customer's packages of the admin-center data; no option (Citrix) is licensed.
 */
package com.melsaro.topaz.admincenter.api.licensing;

import java.util.List;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;

public class LicensingApi {

	private final TACClientsContext context;

	private LicensingApi(TACClientsContext context) {
		this.context = context;
	}

	public static LicensingApi getLicensingApi(TACClientsContext context) {
		return new LicensingApi(context);
	}

	public CustomerPackageTBO[] getAvailablePackages() throws TACApiException {
		List packages = AdminCenterData.getPackages(context.getCustomerID());
		return (CustomerPackageTBO[]) packages.toArray(new CustomerPackageTBO[packages.size()]);
	}

	/** The customer's package of that name, or null. */
	public CustomerPackageTBO getPackage(String packageName) throws TACApiException {
		CustomerPackageTBO[] packages = getAvailablePackages();
		for (int i = 0; i < packages.length; i++)
			if (packages[i].getPackageName().equals(packageName))
				return packages[i];
		return null;
	}

	public boolean isCitrixLicensed() throws TACApiException {
		return false;
	}
}

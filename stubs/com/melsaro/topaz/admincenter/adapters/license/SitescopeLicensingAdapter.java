/*
 * Stand-in for the hosting platform's monitoring-server licence adapter
 * (com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapter). There is no licence
 * here: every enable is refused and every licence reads as expired, with nothing allowed.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

public class SitescopeLicensingAdapter {

	SitescopeLicensingAdapter() {
	}

	public boolean isEnableSitescopeProfileAllowed(String packageName, int count) throws LicenseException {
		return false;
	}

	public ResourceLicenseInformation getLicenseInformationSitescopeProfile(String packageName) throws LicenseException {
		return new ResourceLicenseInformation(true, 0, 0);
	}

	public void updateSitescopeProfilesInUse(String packageName, int delta) throws LicenseException {
		// nothing is licensed, so no use is counted
	}
}

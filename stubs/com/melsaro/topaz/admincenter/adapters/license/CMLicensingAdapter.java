/*
 * Stand-in for the hosting platform's client-monitor licence adapter
 * (com.melsaro.topaz.admincenter.adapters.license.CMLicensingAdapter). There is no licence here:
 * every enable is refused and every licence reads as expired, with nothing allowed.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

public class CMLicensingAdapter {

	CMLicensingAdapter() {
	}

	public boolean isEnableCMTransactionAllowed(String packageName, int count) throws LicenseException {
		return false;
	}

	public boolean isEnableCMTraceRoutesAllowed(String packageName, int count) throws LicenseException {
		return false;
	}

	public ResourceLicenseInformation getLicenseInformationCMTransaction(String packageName) throws LicenseException {
		return new ResourceLicenseInformation(true, 0, 0);
	}

	public ResourceLicenseInformation getLicenseInformationCMTraceRoutes(String packageName) throws LicenseException {
		return new ResourceLicenseInformation(true, 0, 0);
	}

	public void updateCMTransactionsInUse(String packageName, int delta) throws LicenseException {
		// nothing is licensed, so no use is counted
	}

	public void updateCMTraceRoutesInUse(String packageName, int delta) throws LicenseException {
		// nothing is licensed, so no use is counted
	}
}

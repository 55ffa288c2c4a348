/*
 * Stand-in for the hosting platform's BPM licence adapter
 * (com.melsaro.topaz.admincenter.adapters.license.BPMLicensingAdapter). There is no licence here:
 * every enable is refused and every licence reads as expired, with nothing allowed.
 */
package com.melsaro.topaz.admincenter.adapters.license;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

public class BPMLicensingAdapter {

	BPMLicensingAdapter() {
	}

	public boolean isEnableBPMTransactionAllowed(String packageName, int count) throws LicenseException {
		return false;
	}

	public boolean isEnableBPMURLAllowed(String packageName, int count) throws LicenseException {
		return false;
	}

	public boolean isEnableBPMWebTraceAllowed(String packageName, int count) throws LicenseException {
		return false;
	}

	public ResourceLicenseInformation getLicenseInformationBPMTransaction(String packageName) throws LicenseException {
		return new ResourceLicenseInformation(true, 0, 0);
	}

	public ResourceLicenseInformation getLicenseInformationBPMURLs(String packageName) throws LicenseException {
		return new ResourceLicenseInformation(true, 0, 0);
	}

	public ResourceLicenseInformation getLicenseInformationBPMWebTrace(String packageName) throws LicenseException {
		return new ResourceLicenseInformation(true, 0, 0);
	}

	public void updateBPMTransactionInUse(String packageName, int delta) throws LicenseException {
		// nothing is licensed, so no use is counted
	}

	public void updateBPMURLInUse(String packageName, int delta) throws LicenseException {
		// nothing is licensed, so no use is counted
	}

	public void updateBPMWebTraceInUse(String packageName, int delta) throws LicenseException {
		// nothing is licensed, so no use is counted
	}
}

/*
 * Stand-in for the hosting platform's licence-process factory (com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory).
 */
package com.melsaro.topaz.tmc.bizprocess.license;

public class LicenseFactory {

	public static LicenseTBP create() {
		return new LicenseTBP();
	}
}

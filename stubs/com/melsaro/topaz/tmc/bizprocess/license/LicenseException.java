/*
 * Stand-in for the hosting platform's licence-server failure (com.melsaro.topaz.tmc.bizprocess.license.LicenseException).
 */
package com.melsaro.topaz.tmc.bizprocess.license;

public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}
}

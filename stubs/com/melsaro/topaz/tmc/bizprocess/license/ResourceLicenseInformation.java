/*
 * Stand-in for the hosting platform's licence state of one resource
 * (com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation).
 */
package com.melsaro.topaz.tmc.bizprocess.license;

public class ResourceLicenseInformation {

	private final boolean licenseExpired;
	private final int allowed;
	private final int inUse;

	public ResourceLicenseInformation(boolean licenseExpired, int allowed, int inUse) {
		this.licenseExpired = licenseExpired;
		this.allowed = allowed;
		this.inUse = inUse;
	}

	public boolean isLicenseExpired() {
		return licenseExpired;
	}

	public int getAllowed() {
		return allowed;
	}

	public int getInUse() {
		return inUse;
	}
}

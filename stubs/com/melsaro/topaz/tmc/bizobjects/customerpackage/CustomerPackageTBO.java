/*
 * Stand-in for the hosting platform's customer package (com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO).
 */
package com.melsaro.topaz.tmc.bizobjects.customerpackage;

import java.io.Serializable;

public class CustomerPackageTBO implements Serializable {

	private final int packageID;
	private final String packageName;
	private final int customerID;
	private final int maxScheduleFrequency;

	/** maxScheduleFrequency: the shortest schedule interval the package allows, in minutes. */
	public CustomerPackageTBO(int packageID, String packageName, int customerID, int maxScheduleFrequency) {
		this.packageID = packageID;
		this.packageName = packageName;
		this.customerID = customerID;
		this.maxScheduleFrequency = maxScheduleFrequency;
	}

	public int getPackageID() {
		return packageID;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getCustomerID() {
		return customerID;
	}

	public int getMaxScheduleFrequency() {
		return maxScheduleFrequency;
	}
}

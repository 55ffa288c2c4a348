/* Stand-in for the hosting platform's CMDB client: the caller's customer, user and application. */
package com.melsaro.topaz.cmdb.shared.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public class CmdbContext {

	private final CmdbCustomerID customerID;
	private final int userID;
	private final String callerApplication;

	public CmdbContext(CmdbCustomerID customerID, int userID, String callerApplication) {
		this.customerID = customerID;
		this.userID = userID;
		this.callerApplication = callerApplication;
	}

	public CmdbCustomerID getCustomerID() {
		return customerID;
	}

	public int getUserID() {
		return userID;
	}

	public String getCallerApplication() {
		return callerApplication;
	}
}

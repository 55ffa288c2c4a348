/* Stand-in for the hosting platform's CMDB client: builds a context. */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public final class CmdbContextFactory {

	private CmdbContextFactory() {
	}

	public static CmdbContext createCmdbContext(CmdbCustomerID customerID, int userID, String callerApplication) {
		return new CmdbContext(customerID, userID, callerApplication);
	}
}

/*
 * Like the other customer-level helpers, getInstances returns no child items. getInstance needs
 * params[0] to be an Integer customer id; any other type fails with a ClassCastException. The item
 * is attached to that Customer.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class AlertLogEventHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)
		throws Exception {
		return new TasResourceItem[0];
	}
	public static TasResourceItem getInstance(Object[] params)
		throws Exception {
		int customerId = ((Integer) params[0]).intValue();
		Customer parentId = Customer.getCustomer(customerId);
		TasResourceItem ret =
			TasResourceItem.attribute(
				parentId,
				"AlertLogEvent",
				"Alert_LogEvent");
		return ret;
	}
}

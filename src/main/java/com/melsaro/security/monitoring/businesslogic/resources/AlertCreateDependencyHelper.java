/*
 * Helper for a resource type with no child items: getInstances always returns an empty array.
 * getInstance reads an Integer customer id from params[0], looks up that Customer and builds the
 * item under it with two fixed names.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class AlertCreateDependencyHelper {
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
				"AlertCreateDependency",
				"Alert_CreateDependency");
		return ret;
	}
}

/*
 * Stand-in for the hosting platform's customer authorization resource: a customer under the
 * enterprise, its id the customer id as text.
 */
package com.melsaro.topaz.security.authorization.engine.support.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class Customer extends TasResourceItem {

	private static final String TYPE = "Customer";

	private Customer(int customerId) {
		super(Enterprise.getEnterprise(), new ResourceId(String.valueOf(customerId), TYPE), TYPE + " " + customerId);
	}

	public static Customer getCustomer(int customerId) {
		return new Customer(customerId);
	}

	/** The resource type name of customers. */
	public static String getName() {
		return TYPE;
	}

	public static boolean isCustomer(FullyQualifiedResourceId id) {
		return id != null && TYPE.equals(id.getResourceId().getResourceType());
	}
}

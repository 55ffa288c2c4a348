/*
 * Stand-in for the hosting platform's top authorization resource: the enterprise, above all customers.
 */
package com.melsaro.topaz.security.authorization.engine.support.resources;

import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class Enterprise extends TasResourceItem {

	private static final Enterprise ENTERPRISE = new Enterprise();

	private Enterprise() {
		super(null, new ResourceId("1", "Enterprise"), "Enterprise");
	}

	public static Enterprise getEnterprise() {
		return ENTERPRISE;
	}
}

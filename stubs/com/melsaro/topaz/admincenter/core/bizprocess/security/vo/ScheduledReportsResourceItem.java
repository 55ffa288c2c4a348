/*
 * Stand-in for the hosting platform's scheduled-reports authorization resource of a customer.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.vo;

import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class ScheduledReportsResourceItem extends TasResourceItem {

	public ScheduledReportsResourceItem(Customer customer, String resourceType, String displayName, ResourceType kind) {
		super(customer, new ResourceId(resourceType, resourceType), displayName, kind == ResourceType.ATTRIBUTE);
	}

	public static String getResourceName() {
		return "ScheduledReports";
	}
}

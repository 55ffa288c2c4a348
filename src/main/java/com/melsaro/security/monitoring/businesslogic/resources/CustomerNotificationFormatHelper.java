/*
 * Gives the notification format attribute of a customer: it lists no instances, and getInstance
 * attaches the attribute to the customer named by params[0].
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class CustomerNotificationFormatHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[] = new TasResourceItem[0];
		return ret;
	}

	public static TasResourceItem getInstance(Object[] params) {
		// params[0] must be an Integer, or the cast fails with ClassCastException.
		int customerId = ((Integer)params[0]).intValue();
		FullyQualifiedResourceId parentId = Customer.getCustomer(customerId);
		return TasResourceItem.attribute(parentId,"CustomerNotificationFormat","Customer_Notification_Format");
	}

}

/*
 * Gives the monitoring container attribute of a customer: it lists no instances, and getInstance
 * attaches the attribute to the customer named by params[0].
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class MonitoringContainerHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[] = new TasResourceItem[0];
		return ret;
	}

	public static TasResourceItem getInstance(Object[] params) throws Exception {
		int customerId = ((Integer)params[0]).intValue();
		FullyQualifiedResourceId parentId = Customer.getCustomer(customerId);
		// The attribute is always built under the customer; params beyond index 0 are not read.
		return TasResourceItem.attribute(parentId,"MonitoringContainer","Monitoring_Containers");
	}

}

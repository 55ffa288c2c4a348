/*
 * Stand-in for the hosting platform's factory of MonitoringCategory authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class MonitoringCategory {

	private MonitoringCategory() {
	}

	public static TasResourceItem getMonitoringCategory(int customerId) {
		return ResourceProvider.item("MonitoringCategory", new Object[] { Integer.valueOf(customerId) });
	}
}

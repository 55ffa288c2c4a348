/*
 * Stand-in for the hosting platform's factory of MonitoringFilter authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class MonitoringFilter {

	private MonitoringFilter() {
	}

	public static TasResourceItem getMonitoringFilter(int customerId, String filterName) {
		return ResourceProvider.item("MonitoringFilter", new Object[] { Integer.valueOf(customerId), filterName });
	}
}

/*
 * Stand-in for the hosting platform's factory of MonitoringContainer authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class MonitoringContainer {

	private MonitoringContainer() {
	}

	public static TasResourceItem getMonitoringContainer(int customerId) {
		return ResourceProvider.item("MonitoringContainer", new Object[] { Integer.valueOf(customerId) });
	}
}

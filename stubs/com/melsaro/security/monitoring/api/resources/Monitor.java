/*
 * Stand-in for the hosting platform's factory of Monitor authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class Monitor {

	private Monitor() {
	}

	public static TasResourceItem getMonitor(int customerId, int profileId, String monitorId) {
		return ResourceProvider.item("Monitor", ResourceProvider.intsAnd(customerId, profileId, monitorId));
	}
}

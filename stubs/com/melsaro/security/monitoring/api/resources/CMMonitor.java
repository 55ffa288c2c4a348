/*
 * Stand-in for the hosting platform's factory of CMMonitor authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class CMMonitor {

	private CMMonitor() {
	}

	public static TasResourceItem getMonitor(int customerId, int profileId, String monitorId) {
		return ResourceProvider.item("CMMonitor", ResourceProvider.intsAnd(customerId, profileId, monitorId));
	}
}

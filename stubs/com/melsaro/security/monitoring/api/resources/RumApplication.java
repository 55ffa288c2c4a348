/*
 * Stand-in for the hosting platform's factory of RumApplication authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class RumApplication {

	private RumApplication() {
	}

	public static TasResourceItem getRumApplication(int customerId, int rumId, int applicationId) {
		return ResourceProvider.item("RumApplication", new Object[] { Integer.valueOf(customerId), Integer.valueOf(rumId), Integer.valueOf(applicationId) });
	}
}

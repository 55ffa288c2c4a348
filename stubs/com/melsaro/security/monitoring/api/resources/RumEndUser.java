/*
 * Stand-in for the hosting platform's factory of RumEndUser authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class RumEndUser {

	private RumEndUser() {
	}

	public static TasResourceItem getRumEndUser(int customerId, int rumId) {
		return ResourceProvider.item("RumEndUser", ResourceProvider.text(customerId, Integer.valueOf(rumId)));
	}
}

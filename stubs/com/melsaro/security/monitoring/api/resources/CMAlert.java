/*
 * Stand-in for the hosting platform's factory of CMAlert authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class CMAlert {

	private CMAlert() {
	}

	public static TasResourceItem getCMAlert(int customerId, int profileId) {
		return ResourceProvider.item("CMAlert", ResourceProvider.ints(customerId, profileId));
	}
}

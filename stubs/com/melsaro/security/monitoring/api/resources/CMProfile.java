/*
 * Stand-in for the hosting platform's factory of CMProfile authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class CMProfile {

	private CMProfile() {
	}

	public static TasResourceItem getCMProfile(int customerId, int profileId) {
		return ResourceProvider.item("CMProfile", ResourceProvider.ints(customerId, profileId));
	}
}

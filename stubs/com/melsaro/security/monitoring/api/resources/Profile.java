/*
 * Stand-in for the hosting platform's factory of Profile authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class Profile {

	private Profile() {
	}

	public static TasResourceItem getProfile(int customerId, int profileId) {
		return ResourceProvider.item("Profile", ResourceProvider.ints(customerId, profileId));
	}
}

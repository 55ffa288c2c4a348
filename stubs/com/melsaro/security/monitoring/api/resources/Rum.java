/*
 * Stand-in for the hosting platform's factory of Rum authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class Rum {

	private Rum() {
	}

	public static TasResourceItem getRum(int customerId, int rumId) {
		return ResourceProvider.item("Rum", ResourceProvider.text(customerId, Integer.valueOf(rumId)));
	}
}

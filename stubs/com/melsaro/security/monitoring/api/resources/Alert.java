/*
 * Stand-in for the hosting platform's factory of Alert authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class Alert {

	private Alert() {
	}

	public static TasResourceItem getAlert(int customerId, int profileId) {
		return ResourceProvider.item("Alert", ResourceProvider.ints(customerId, profileId));
	}

	/** The attribute item of resourceType under parent, as the alert helper builds it under a profile. */
	public static TasResourceItem getResourceType(TasResourceItem parent, String resourceType) {
		return TasResourceItem.attribute(parent, resourceType, "Alerts");
	}
}

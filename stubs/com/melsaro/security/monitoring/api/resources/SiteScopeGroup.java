/*
 * Stand-in for the hosting platform's factory of SiteScopeGroup authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class SiteScopeGroup {

	private SiteScopeGroup() {
	}

	/** context is the group's directory entry. */
	public static TasResourceItem getSiteScopeGroup(int customerId, String context) {
		return ResourceProvider.item("SiteScopeGroup", ResourceProvider.text(customerId, context));
	}
}

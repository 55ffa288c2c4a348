/*
 * Stand-in for the hosting platform's factory of SiteScopePrefrences authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class SiteScopePrefrences {

	private SiteScopePrefrences() {
	}

	/** context is the preferences' directory entry. */
	public static TasResourceItem getSiteScopePrefrences(int customerId, String context) {
		return ResourceProvider.item("SiteScopePrefrences", ResourceProvider.text(customerId, context));
	}

	/** The attribute item of resourceType under a monitoring server's item. */
	public static TasResourceItem getResourceType(TasResourceItem parent, String resourceType) {
		return TasResourceItem.attribute(parent, resourceType, "Preferences");
	}
}

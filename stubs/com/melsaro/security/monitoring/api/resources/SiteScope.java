/*
 * Stand-in for the hosting platform's factory of SiteScope authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class SiteScope {

	private SiteScope() {
	}

	/** context is the monitoring server's directory entry. */
	public static TasResourceItem getSiteScope(int customerId, String context) {
		return ResourceProvider.item("SiteScope", ResourceProvider.text(customerId, context));
	}

	public static boolean isEqualType(FullyQualifiedResourceId id) {
		return id != null && "SiteScope".equals(id.getResourceId().getResourceType());
	}
}

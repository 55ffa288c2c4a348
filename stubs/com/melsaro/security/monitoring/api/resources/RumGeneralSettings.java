/*
 * Stand-in for the hosting platform's factory of RumGeneralSettings authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class RumGeneralSettings {

	private RumGeneralSettings() {
	}

	public static TasResourceItem getRumGeneralSettings(int customerId, int rumId) {
		return ResourceProvider.item("RumGeneralSettings", ResourceProvider.text(customerId, Integer.valueOf(rumId)));
	}
}

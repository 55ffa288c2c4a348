/*
 * Stand-in for the hosting platform's factory of MonitoringTemplateContainer authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class MonitoringTemplateContainer {

	private MonitoringTemplateContainer() {
	}

	public static TasResourceItem getMonitoringTemplateContainer(int customerId, String containerName) {
		return ResourceProvider.item("MonitoringTemplateContainer", new Object[] { Integer.valueOf(customerId), containerName });
	}
}

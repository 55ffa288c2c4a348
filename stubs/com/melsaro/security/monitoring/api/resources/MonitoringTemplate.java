/*
 * Stand-in for the hosting platform's factory of MonitoringTemplate authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class MonitoringTemplate {

	private MonitoringTemplate() {
	}

	public static TasResourceItem getMonitoringTemplate(int customerId, String containerName, String templateName) {
		return ResourceProvider.item("MonitoringTemplate", new Object[] { Integer.valueOf(customerId), containerName, templateName });
	}
}

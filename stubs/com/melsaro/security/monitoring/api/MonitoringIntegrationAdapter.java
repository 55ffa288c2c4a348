/*
 * Stand-in for the hosting platform's interface of the monitoring resource provider. A resource
 * type may carry a suffix after DYNAMIC_TYPE_DELIMITER; the part before it names the base type.
 */
package com.melsaro.security.monitoring.api;

public interface MonitoringIntegrationAdapter {

	String DYNAMIC_TYPE_DELIMITER = "#";
}

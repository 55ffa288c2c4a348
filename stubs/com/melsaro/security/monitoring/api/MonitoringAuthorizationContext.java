/*
 * Stand-in for the hosting platform's authorization context of the monitoring resources.
 */
package com.melsaro.security.monitoring.api;

import com.melsaro.security.authorization.integration.AuthorizationContext;

public class MonitoringAuthorizationContext implements AuthorizationContext {
}

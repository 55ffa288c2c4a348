/*
 * Stand-in for the hosting platform's authorization context of its own configuration resources
 * (recipients, scheduled reports).
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security;

import com.melsaro.security.authorization.integration.AuthorizationContext;

public class PlatformConfigurationContext implements AuthorizationContext {
}

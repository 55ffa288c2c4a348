/*
 * Stand-in for the hosting platform's authorization context: the application area whose resources a
 * TopazAuthorizationManagement works on.
 */
package com.melsaro.security.authorization.integration;

public interface AuthorizationContext {
}

/*
 * Stand-in for the hosting platform's authorization enum of permission changes.
 */
package com.melsaro.security.authorization.enums;

public enum Permissions {
	GRANT
}

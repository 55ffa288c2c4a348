/*
 * Stand-in for the hosting platform's authorization enum telling whether an operation is granted on
 * a resource type or on one resource instance.
 */
package com.melsaro.security.authorization.enums;

public enum OperationApplies {
	TO_TYPE,
	TO_INSTANCE
}

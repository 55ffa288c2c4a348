/*
 * Stand-in for the hosting platform's authorization enum: a resource item is one instance or an
 * attribute (all resources of one type under a parent).
 */
package com.melsaro.security.authorization.vo;

public enum ResourceType {
	INSTANCE,
	ATTRIBUTE
}

/*
 * Stand-in for the hosting platform's authorization value type: an operation (Add, Change, ...) on a
 * resource type.
 */
package com.melsaro.security.authorization.vo;

import com.melsaro.security.authorization.enums.OperationApplies;

import java.io.Serializable;

public class Operation implements Serializable {

	private final String resourceType;
	private final String name;
	private final OperationApplies applies;

	public Operation(String resourceType, String name, OperationApplies applies) {
		this.resourceType = resourceType;
		this.name = name;
		this.applies = applies;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getName() {
		return name;
	}

	/** The form the engine's checks take: a list of operations that must all be allowed. */
	public Operation[] getAsArray() {
		return new Operation[] { this };
	}

	public String toString() {
		return resourceType + ":" + name + "(" + applies + ")";
	}
}

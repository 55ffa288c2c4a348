/*
 * Stand-in for the hosting platform's authorization operations (Add, Change, Remove, View, Execute).
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.vo.Operation;

public final class TopazOperation {

	public static final TopazOperation ADD = new TopazOperation("Add");
	public static final TopazOperation CHANGE = new TopazOperation("Change");
	public static final TopazOperation REMOVE = new TopazOperation("Remove");
	public static final TopazOperation VIEW = new TopazOperation("View");
	public static final TopazOperation EXECUTE = new TopazOperation("Execute");

	private final String name;

	private TopazOperation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** This operation on resources of the given type. */
	public Operation getOperation(String resourceType) {
		return new Operation(resourceType, name, OperationApplies.TO_TYPE);
	}

	/** This operation on the given resource itself. */
	public Operation getOperation(TasResourceItem item) {
		return new Operation(item.getResourceId().getResourceType(), name, OperationApplies.TO_INSTANCE);
	}

	public String toString() {
		return name;
	}
}

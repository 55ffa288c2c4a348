/*
 * Stand-in for the hosting platform's authorization value type: a resource id together with the
 * path of resources above it (enterprise, customer, ...). Two ids are equal when their whole paths
 * are.
 */
package com.melsaro.security.authorization.vo;

import java.io.Serializable;

public class FullyQualifiedResourceId implements Serializable {

	private final FullyQualifiedResourceId parentPath;
	private final ResourceId resourceId;

	public FullyQualifiedResourceId(FullyQualifiedResourceId parentPath, ResourceId resourceId) {
		this.parentPath = parentPath;
		this.resourceId = resourceId;
	}

	/** The resource above this one, or null at the top (the enterprise). */
	public FullyQualifiedResourceId getParentPath() {
		return parentPath;
	}

	public ResourceId getResourceId() {
		return resourceId;
	}

	/** The path from the top, e.g. "/Enterprise=1/Customer=3/Profile=42". */
	public String toString() {
		return (parentPath == null ? "" : parentPath.toString()) + "/" + resourceId;
	}

	public boolean equals(Object o) {
		return o instanceof FullyQualifiedResourceId && toString().equals(o.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}
}

/*
 * Stand-in for the hosting platform's authorization value type: the id and type of one resource.
 */
package com.melsaro.security.authorization.vo;

import java.io.Serializable;

public class ResourceId implements Serializable {

	private final Object id;
	private final String resourceType;

	public ResourceId(Object id, String resourceType) {
		this.id = id;
		this.resourceType = resourceType;
	}

	public Object getId() {
		return id;
	}

	public String getResourceType() {
		return resourceType;
	}

	public String toString() {
		return resourceType + "=" + id;
	}
}

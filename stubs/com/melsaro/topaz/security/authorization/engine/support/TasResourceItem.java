/*
 * Stand-in for the hosting platform's authorization resource item: a named resource under its parent
 * path. An attribute item stands for all resources of its type under the parent; its id is the type.
 */
package com.melsaro.topaz.security.authorization.engine.support;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;

public class TasResourceItem extends FullyQualifiedResourceId {

	private final String displayName;
	private final boolean attribute;

	public TasResourceItem(FullyQualifiedResourceId parent, ResourceId resourceId, String displayName) {
		this(parent, resourceId, displayName, false);
	}

	protected TasResourceItem(FullyQualifiedResourceId parent, ResourceId resourceId, String displayName, boolean attribute) {
		super(parent, resourceId);
		this.displayName = displayName;
		this.attribute = attribute;
	}

	public static TasResourceItem attribute(FullyQualifiedResourceId parent, String resourceType, String displayName) {
		return new TasResourceItem(parent, new ResourceId(resourceType, resourceType), displayName, true);
	}

	public boolean isAttribute() {
		return attribute;
	}

	public String getPresentationString() {
		return displayName + " (" + toString() + (attribute ? ", attribute)" : ")");
	}
}

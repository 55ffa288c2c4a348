/*
 * Stand-in for the hosting platform's entity types (com.melsaro.topaz.common.EntityTypeEnumeration).
 */
package com.melsaro.topaz.common;

public final class EntityTypeEnumeration {

	public static final EntityTypeEnumeration ENTITY_TYPE_TOPAZ = new EntityTypeEnumeration("TOPAZ");
	public static final EntityTypeEnumeration ENTITY_TYPE_TMS = new EntityTypeEnumeration("TMS");
	public static final EntityTypeEnumeration ENTITY_TYPE_SAM_SE = new EntityTypeEnumeration("SAM_SE");

	private final String name;

	private EntityTypeEnumeration(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}

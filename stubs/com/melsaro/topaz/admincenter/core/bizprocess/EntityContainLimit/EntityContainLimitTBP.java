/*
 * Stand-in for the hosting platform's entity limits (com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitTBP).
 * No entity has limits here.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

public class EntityContainLimitTBP {

	EntityContainLimitTBP() {
	}

	/** The limit of the entity, or null when it has none. */
	public EntityObject getEntities(int entityType, int entityId, int containedType) {
		return null;
	}
}

/*
 * Stand-in for the hosting platform's entity-limits factory
 * (com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitFactory).
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

public class EntityContainLimitFactory {

	public static EntityContainLimitTBP create() {
		return new EntityContainLimitTBP();
	}
}

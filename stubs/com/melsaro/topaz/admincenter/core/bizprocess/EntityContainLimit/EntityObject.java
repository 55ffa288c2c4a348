/*
 * Stand-in for the hosting platform's entity limit (com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityObject).
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit;

public class EntityObject {

	private final int amountLimit;

	public EntityObject(int amountLimit) {
		this.amountLimit = amountLimit;
	}

	public int getAmountLimit() {
		return amountLimit;
	}
}

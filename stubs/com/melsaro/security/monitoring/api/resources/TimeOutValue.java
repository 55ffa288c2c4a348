/*
 * Stand-in for the hosting platform's factory of TimeOutValue authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class TimeOutValue {

	private TimeOutValue() {
	}

	public static TasResourceItem getTimeOutValue(int customerId, int profileId, String transactionId) {
		return ResourceProvider.item("TimeOutValue", ResourceProvider.intsAnd(customerId, profileId, transactionId));
	}
}

/*
 * Stand-in for the hosting platform's factory of CMTimeOutValue authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class CMTimeOutValue {

	private CMTimeOutValue() {
	}

	public static TasResourceItem getTimeOutValue(int customerId, int profileId, String transactionId) {
		return ResourceProvider.item("CMTimeOutValue", ResourceProvider.intsAnd(customerId, profileId, transactionId));
	}
}

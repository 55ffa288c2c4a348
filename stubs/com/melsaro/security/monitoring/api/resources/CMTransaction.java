/*
 * Stand-in for the hosting platform's factory of CMTransaction authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class CMTransaction {

	private CMTransaction() {
	}

	public static TasResourceItem getTransaction(int customerId, int profileId, String transactionId) {
		return ResourceProvider.item("CMTransaction", ResourceProvider.intsAnd(customerId, profileId, transactionId));
	}
}

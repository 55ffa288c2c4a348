/*
 * Stand-in for the hosting platform's factory of Transaction authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class Transaction {

	private Transaction() {
	}

	public static TasResourceItem getTransaction(int customerId, int profileId, String transactionId) {
		return ResourceProvider.item("Transaction", ResourceProvider.intsAnd(customerId, profileId, transactionId));
	}
}

/*
 * Stand-in for the hosting platform's factory of SolutionSets authorization resources; see ResourceProvider.
 */
package com.melsaro.security.monitoring.api.resources;

import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public final class SolutionSets {

	private SolutionSets() {
	}

	public static TasResourceItem getSolutionSets(int customerId) {
		return ResourceProvider.item("SolutionSets", new Object[] { Integer.valueOf(customerId) });
	}
}

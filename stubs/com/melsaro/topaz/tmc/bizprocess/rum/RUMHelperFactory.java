/* Stand-in for the hosting platform's RUM configuration store: gives the store's service. */
package com.melsaro.topaz.tmc.bizprocess.rum;

public final class RUMHelperFactory {

	private RUMHelperFactory() {
	}

	public static RUMHelper create() {
		return new RUMHelperImpl();
	}
}

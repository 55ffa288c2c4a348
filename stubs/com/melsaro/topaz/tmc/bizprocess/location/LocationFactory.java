/*
 * Stand-in for the hosting platform's location-process factory (com.melsaro.topaz.tmc.bizprocess.location.LocationFactory).
 */
package com.melsaro.topaz.tmc.bizprocess.location;

public class LocationFactory {

	public static LocationTBP create() {
		return new LocationTBP();
	}
}

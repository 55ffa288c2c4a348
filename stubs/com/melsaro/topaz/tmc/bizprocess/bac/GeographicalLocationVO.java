/*
 * Stand-in for the hosting platform's geographic location (com.melsaro.topaz.tmc.bizprocess.bac.GeographicalLocationVO).
 */
package com.melsaro.topaz.tmc.bizprocess.bac;

public class GeographicalLocationVO {

	public final double _latitude;
	public final double _longitude;

	public GeographicalLocationVO(double latitude, double longitude) {
		_latitude = latitude;
		_longitude = longitude;
	}
}

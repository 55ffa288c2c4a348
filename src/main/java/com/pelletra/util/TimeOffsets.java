package com.pelletra.util;

import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Util for timezone offsets.
 */
public class TimeOffsets{
	
	/**
	 * Creates a cache of timezones, sorted and with no offsets duplicated.
	 * @return
	 */
	public static SortedSet/*Timezones offsets values*/ createTimeZonesCache() {
		// A TreeSet of Integer minutes both sorts the offsets and drops duplicates shared by many
		// zones.
		SortedSet timezonesCache = new TreeSet();
		
		String[] timeZones = TimeZone.getAvailableIDs();
		if(null != timeZones && timeZones.length != 0) {
			// fill up the Collection
			for(int i = 0; i < timeZones.length; i++) {
				TimeZone timeZone = TimeZone.getTimeZone(timeZones[i]);
				//normal time
				int rawOffsetInMins = timeZone.getRawOffset() / 60000;
				
				// Keeps offsets from -720 to 780 minutes, the same range formatGMTOffset accepts
				// in hours.
				if (rawOffsetInMins <= 780 && rawOffsetInMins >= -720) {
					timezonesCache.add(new Integer(rawOffsetInMins));
				}
				
				//Daylight savings time (1 hour added)
				rawOffsetInMins += 60;
				if (rawOffsetInMins <= 780 && rawOffsetInMins >= -720) {
					timezonesCache.add(new Integer(rawOffsetInMins));
				}
			}
			
		}
		return timezonesCache;
	}
}

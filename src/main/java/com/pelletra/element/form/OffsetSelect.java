package com.pelletra.element.form;

import com.pelletra.element.Helper;
import com.pelletra.util.Format;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * Representation of timezone offset dropdown control
 */
public class OffsetSelect extends Select {
    
/**
 * @param helper
 * @param name
 * @param timeZones GMT offsets in minutes
 */
public OffsetSelect (Helper helper, String name, SortedSet timeZones) {
	super (helper, name, 1, false);
	Iterator it = timeZones.iterator();
	//add each of the timeZoneGMTOffsets as an option
	while (it.hasNext()) {
		Integer offset = (Integer)it.next();
		// Integer division truncates toward zero: -330 gives -5 hours and 30 minutes after abs, so
		// the sign is carried by hours only.
		int hours = offset.intValue()/60;
		int minutes = Math.abs(offset.intValue()%60);
		this.addOption(Format.formatGMTOffset(hours,minutes),offset.toString());
	}
}
}

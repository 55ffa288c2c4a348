package com.pelletra.element.form;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Day-of-week drop-down whose option values are "0" (Sunday) to "6" (Saturday), so a value stays
 * the same whatever the locale's day names are.
 */
public class DaySelect extends Select {

	private static final String[] DAYS = { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };

	public DaySelect(Helper helper, String name) {
		super(helper, name, 1, false);

		for (int i = 0; i < DAYS.length; i++) {
			// The option value is the index into DAYS, so DAYS must keep Sunday first for the
			// values to stay 0 to 6.
			addOption(UCFResourcesManager.getInstance().getString(DAYS[i], "BPM_CMSubSystem"), String.valueOf(i));
		}
	}
}

/*
 * Stand-in for the hosting platform's localized date formats (com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat),
 * on java.text.DateFormat; style is a DateFormat style (0 FULL .. 3 SHORT).
 */
package com.melsaro.topaz.webinfra.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class LocalTopazDateFormat {

	/** The date and time in the zone; with showZone the zone's short name is added. */
	public static String getTopazDateFormat(Date date, Locale locale, TimeZone zone, int style, boolean showZone) {
		DateFormat format = DateFormat.getDateTimeInstance(style, style, locale);
		format.setTimeZone(zone);
		String text = format.format(date);
		return showZone ? text + " " + zone.getDisplayName(zone.inDaylightTime(date), TimeZone.SHORT, locale) : text;
	}

	public static String getTopazDatePattern(Locale locale, int style) {
		return ((SimpleDateFormat) DateFormat.getDateTimeInstance(style, style, locale)).toPattern();
	}

	/** The 24 whole hours of a day, as the locale writes times. */
	public static String[] getHoursArr(Locale locale) {
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
		Calendar calendar = new GregorianCalendar(2000, 0, 1);
		format.setTimeZone(calendar.getTimeZone());
		String[] hours = new String[24];
		for (int i = 0; i < 24; i++) {
			calendar.set(Calendar.HOUR_OF_DAY, i);
			hours[i] = format.format(calendar.getTime());
		}
		return hours;
	}
}

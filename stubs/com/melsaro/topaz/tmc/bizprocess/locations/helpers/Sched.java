/*
 * Stand-in for the hosting platform's schedule parser (com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched).
 * Reads "Every N minute(s)|hour(s), all week|Day[ - Day], all day|HH:MM - HH:MM[, GMT[+|-hh:mm]]".
 * Days run from 1 (Sun) to 7 (Sat); "all week" is Sun - Sat. Times are minutes after midnight;
 * "all day" is 0 - 1440. A text that does not follow this form throws IllegalArgumentException.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sched {

	private static final List DAYS = Arrays.asList(new String[] { "sun", "mon", "tue", "wed", "thu", "fri", "sat" });
	private static final Pattern FREQUENCY = Pattern.compile("every\\s+(\\d+)\\s+(minute|hour)\\(?s?\\)?");
	private static final Pattern DAY_RANGE = Pattern.compile("([a-z]{3})[a-z]*(?:\\s*-\\s*([a-z]{3})[a-z]*)?");
	private static final Pattern TIME_RANGE = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*-\\s*(\\d{1,2}):(\\d{2})");
	private static final Pattern GMT = Pattern.compile("gmt(?:\\s*([+-])\\s*(\\d{1,2}):(\\d{2}))?");

	private int freqMin;
	private int startDay = 1;
	private int endDay = 7;
	private int startMin = 0;
	private int endMin = 1440;
	private boolean gmtTime;
	private int gmtMin;

	public Sched(String description) {
		String[] parts = description.trim().toLowerCase().split("\\s*,\\s*");
		if (parts.length < 3 || parts.length > 4)
			throw invalid(description);
		Matcher m = FREQUENCY.matcher(parts[0]);
		if (!m.matches())
			throw invalid(description);
		freqMin = Integer.parseInt(m.group(1)) * (m.group(2).equals("hour") ? 60 : 1);
		if (!parts[1].equals("all week")) {
			m = DAY_RANGE.matcher(parts[1]);
			if (!m.matches())
				throw invalid(description);
			startDay = day(m.group(1), description);
			endDay = m.group(2) == null ? startDay : day(m.group(2), description);
		}
		if (!parts[2].equals("all day")) {
			m = TIME_RANGE.matcher(parts[2]);
			if (!m.matches())
				throw invalid(description);
			startMin = minutes(m.group(1), m.group(2), description);
			endMin = minutes(m.group(3), m.group(4), description);
		}
		if (parts.length == 4) {
			m = GMT.matcher(parts[3]);
			if (!m.matches())
				throw invalid(description);
			gmtTime = true;
			if (m.group(1) != null)
				gmtMin = (m.group(1).equals("-") ? -1 : 1) * minutes(m.group(2), m.group(3), description);
		}
	}

	private static int day(String name, String description) {
		int index = DAYS.indexOf(name);
		if (index < 0)
			throw invalid(description);
		return index + 1;
	}

	private static int minutes(String hours, String minutes, String description) {
		int h = Integer.parseInt(hours);
		int m = Integer.parseInt(minutes);
		if (h > 24 || m > 59 || (h == 24 && m > 0))
			throw invalid(description);
		return h * 60 + m;
	}

	private static IllegalArgumentException invalid(String description) {
		return new IllegalArgumentException("invalid schedule '" + description + "'");
	}

	public int getFreqMin() {
		return freqMin;
	}

	public int getStartDay() {
		return startDay;
	}

	public int getEndDay() {
		return endDay;
	}

	public int getStartMin() {
		return startMin;
	}

	public int getEndMin() {
		return endMin;
	}

	public boolean isGMT_Time() {
		return gmtTime;
	}

	public int getGMT_Min() {
		return gmtMin;
	}
}

/*
 * Replaces the audit-log resources with a proxy that answers every lookup from a small English map
 * keyed by its first argument. The tests then check that schedule descriptions are rebuilt from
 * those texts, and that text not matching a schedule is refused with IllegalArgumentException.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;

/** The schedule editor lists each schedule as the text BPMScheduleI18Utils builds from the parsed schedule. */
public class BPMScheduleI18UtilsTest {

	@BeforeClass
	public static void englishTexts() {
		final Map texts = new HashMap();
		texts.put("edit.schedule.i18n.every", "Every");
		texts.put("edit.schedule.i18n.minutes", "minutes");
		texts.put("edit.schedule.i18n.hours", "hours");
		texts.put("edit.schedule.i18n.all_week", "all week");
		texts.put("edit.schedule.i18n.all_day", "all day");
		texts.put("MONDAY", "Monday");
		texts.put("FRIDAY", "Friday");
		// Every proxied method returns the map's value for its first argument, so keys not in the
		// map give null.
		AuditLogManager.setAuditLogResouce((AuditLogResources) Proxy.newProxyInstance(AuditLogResources.class.getClassLoader(),
				new Class[] { AuditLogResources.class }, (proxy, method, args) -> texts.get(args[0])));
	}

	@Test
	public void weekdaysDuringOfficeHours() {
		// "minute(s)" becomes "minutes" from the map, while the day abbreviations and the time
		// range pass through unchanged.
		assertEquals("Every 15 minutes, Mon - Fri, 08:00 - 17:00",
				BPMScheduleI18Utils.getI18ScheduleDescription("Every 15 minute(s), Mon - Fri, 08:00 - 17:00", Locale.ENGLISH));
	}

	@Test
	public void wholeHoursAllWeekAllDayAtAnOffsetFromGmt() {
		// "hour(s)" becomes "hours", all week and all day take their mapped texts, and the GMT
		// offset is kept as given.
		assertEquals("Every 2 hours, all week, all day, GMT-01:30",
				BPMScheduleI18Utils.getI18ScheduleDescription("Every 2 hour(s), all week, all day, GMT-01:30", Locale.ENGLISH));
	}

	@Test(expected = IllegalArgumentException.class)
	public void textThatIsNoScheduleIsRefused() {
		// This text has no time part after the days, so it does not match a schedule and is
		// refused.
		BPMScheduleI18Utils.getI18ScheduleDescription("Every 15 minute(s), Mon - Fri", Locale.ENGLISH);
	}
}

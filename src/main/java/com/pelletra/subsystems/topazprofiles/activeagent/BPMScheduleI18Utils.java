/*
 * Turns a schedule description string into a localized, human-readable sentence. Text matching
 * "Not supported" becomes a single localized message. Any other text is parsed by Sched, and four
 * parts are appended in order: the frequency ("every N hours" or "N minutes"), the day range, the
 * time-of-day range, and an optional GMT offset. Every localized word comes from the audit
 * resources under the "BPM_CMSubSystem" bundle for the given locale. Day names and times come from
 * the two private helpers.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import com.pelletra.api.auditlog.AuditLogManager;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;

import java.util.Locale;

public class BPMScheduleI18Utils
{

	/**
	 * The match against this marker ignores case, so "NOT SUPPORTED" also selects the
	 * not-supported message.
	 */
	private static final String NOT_SUPPORTED = new String(
			"Not supported");

	public BPMScheduleI18Utils()
	{
	}

	public static String getI18ScheduleDescription(
			String scheduleDescription, Locale locale)
	{
		// All parts are appended in order to this one buffer. The parts are separated by ", ".
		StringBuffer I18NScheduleDescription = new StringBuffer();
		// A null description throws NullPointerException here, because equalsIgnoreCase is called
		// on it.
		if (scheduleDescription
				.equalsIgnoreCase(NOT_SUPPORTED))
			I18NScheduleDescription
					.append(AuditLogManager
							.getAuditResources()
							.getString(
									"edit.schedule.i18n.not_supported",
									"BPM_CMSubSystem", locale));
		else
		{
			// Parsing happens once. Every later getter reads the frequency, days, minutes and GMT
			// settings from this object.
			Sched schedule = new Sched(scheduleDescription);
			I18NScheduleDescription
					.append(AuditLogManager
							.getAuditResources()
							.getString(
									"edit.schedule.i18n.every",
									"BPM_CMSubSystem", locale));
			I18NScheduleDescription.append(" ");
			// Hours are used only for a positive multiple of 60. For example, 120 gives "2 hours",
			// 90 gives "90 minutes", and 0 gives "0 minutes".
			if (schedule.getFreqMin() % 60 == 0
					&& schedule.getFreqMin() > 59)
			{
				I18NScheduleDescription.append(Integer
						.toString(schedule.getFreqMin() / 60));
				I18NScheduleDescription.append(" ");
				I18NScheduleDescription
						.append(AuditLogManager
								.getAuditResources()
								.getString(
										"edit.schedule.i18n.hours",
										"BPM_CMSubSystem",
										locale));
			} else
			{
				I18NScheduleDescription.append(Integer
						.toString(schedule.getFreqMin()));
				I18NScheduleDescription.append(" ");
				I18NScheduleDescription
						.append(AuditLogManager
								.getAuditResources()
								.getString(
										"edit.schedule.i18n.minutes",
										"BPM_CMSubSystem",
										locale));
			}
			I18NScheduleDescription.append(", ");
			// Matches when the end day comes right before the start day in a 7-day cycle. For
			// example, start 1 and end 7 give (7+1)%7 = 1, so the text is "all week". A start
			// equal to the end gives one day name.
			if ((schedule.getEndDay() + 1) % 7 == schedule
					.getStartDay())
				I18NScheduleDescription.append(AuditLogManager
						.getAuditResources().getString(
								"edit.schedule.i18n.all_week",
								"BPM_CMSubSystem", locale));
			else if (schedule.getEndDay() == schedule
					.getStartDay())
				I18NScheduleDescription.append(
						getI18NScheduleDayName(
								schedule.getStartDay(),
								locale).substring(0, 3))
						.toString();
			else
			{
				// Each day name is cut to its first three characters. A localized name shorter
				// than three characters would throw StringIndexOutOfBoundsException.
				I18NScheduleDescription.append(
						getI18NScheduleDayName(
								schedule.getStartDay(),
								locale).substring(0, 3))
						.toString();
				I18NScheduleDescription.append(" - ");
				I18NScheduleDescription.append(
						getI18NScheduleDayName(
								schedule.getEndDay(),
								locale).substring(0, 3))
						.toString();
			}
			I18NScheduleDescription.append(", ");
			// Equal start and end minutes modulo 1440 mean a full day. For example, 0 and 1440
			// both reduce to 0. Otherwise both ends are formatted as HH:MM, and each must lie in
			// 0..1440.
			if (schedule.getStartMin() % 1440 == schedule
					.getEndMin() % 1440)
				I18NScheduleDescription
						.append(AuditLogManager
								.getAuditResources()
								.getString(
										"edit.schedule.i18n.all_day",
										"BPM_CMSubSystem",
										locale));
			else
			{
				I18NScheduleDescription
						.append(
								getScheduleTimeString(schedule
										.getStartMin())).toString();
				I18NScheduleDescription.append(" - ");
				I18NScheduleDescription
						.append(
								getScheduleTimeString(schedule
										.getEndMin())).toString();
			}
			// A zero offset leaves just ", GMT". A negative offset prints a sign and then its
			// absolute value, so -330 gives ", GMT-05:30". An offset above 1440 minutes in size
			// throws.
			if (schedule.isGMT_Time())
			{
				I18NScheduleDescription.append(", GMT");
				int gmtMinutes = schedule.getGMT_Min();
				if (gmtMinutes != 0)
				{
					if (gmtMinutes < 0)
					{
						I18NScheduleDescription.append("-");
						gmtMinutes *= -1;
					} else
					{
						I18NScheduleDescription.append("+");
					}
					I18NScheduleDescription
							.append(getScheduleTimeString(gmtMinutes))
							.toString();
				}
			}
		}
		return I18NScheduleDescription.toString();
	}

	/**
	 * Accepts 0 to 1440 inclusive and pads hours and minutes to two digits. For example, 75 gives
	 * "01:15" and 1440 gives "24:00".
	 */
	private static String getScheduleTimeString(int totlaMinutes)
	{
		StringBuffer time = new StringBuffer();
		if (totlaMinutes < 0 || totlaMinutes > 1440)
		{
			throw new IllegalArgumentException(
					(new StringBuffer()).append(
							"invalid total minutes '")
							.append(totlaMinutes).append("'")
							.toString());
		} else
		{
			int hours = totlaMinutes / 60;
			int minutes = totlaMinutes % 60;
			if (hours < 10)
				time.append("0");
			time.append(Integer.toString(hours));
			time.append(":");
			if (minutes < 10)
				time.append("0");
			time.append(Integer.toString(minutes));
			return time.toString();
		}
	}

	/**
	 * Maps 1 (Sunday) through 7 (Saturday) to resource keys that are the uppercase English day
	 * names. Any other index throws IllegalArgumentException.
	 */
	private static String getI18NScheduleDayName(int dayIndex,
			Locale locale)
	{
		String I18NDayName = new String();
		switch (dayIndex)
		{
		case 1:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"SUNDAY", "BPM_CMSubSystem",
							locale);
			break;

		case 2:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"MONDAY", "BPM_CMSubSystem",
							locale);
			break;

		case 3:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"TUESDAY", "BPM_CMSubSystem",
							locale);
			break;

		case 4:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"WEDNESDAY", "BPM_CMSubSystem",
							locale);
			break;

		case 5:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"THURSDAY", "BPM_CMSubSystem",
							locale);
			break;

		case 6:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"FRIDAY", "BPM_CMSubSystem",
							locale);
			break;

		case 7:
			I18NDayName = AuditLogManager
					.getAuditResources().getString(
							"SATURDAY", "BPM_CMSubSystem",
							locale);
			break;

		default:
			throw new IllegalArgumentException(
					(new StringBuffer()).append(
							"invalid day index '")
							.append(dayIndex).append("'")
							.toString());
		}
		return I18NDayName;
	}
}

/*
 * Turns a textual schedule description into a localized summary of frequency, days, time window
 * and optional GMT offset, joined with commas. The public method parses the text through Sched,
 * then uses the two private helpers for zero-padded HH:MM strings and localized weekday names.
 * Every label comes from the BPM_CMSubSystem bundle via UCFResourcesManager. The helpers throw
 * IllegalArgumentException on out-of-range minutes or day indexes, and that exception reaches the
 * caller.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.resource.UCFResourcesManager;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;

public class BPMScheduleI18Utils {

    /**
     * Compared case-insensitively against the input; a match skips parsing and yields just the
     * localized not-supported label.
     */
    private static final String NOT_SUPPORTED = new String("Not supported"); //NOT LOCALABLE

    /**
     * Appends frequency, days, time, then GMT in that order, separated by a comma and space, so
     * output looks like every 2 hours, Mon - Fri, 08:00 - 17:30, GMT+02:00 with the words taken
     * from resources; a null description throws NullPointerException at the first comparison.
     */
    public static String getI18ScheduleDescription(String scheduleDescription) {
        StringBuffer I18NScheduleDescription = new StringBuffer();

        if (scheduleDescription.equalsIgnoreCase(NOT_SUPPORTED)) {
            I18NScheduleDescription.append(UCFResourcesManager.getInstance().getString("edit.schedule.i18n.not_supported", "BPM_CMSubSystem"));
        } else {
            Sched schedule = new Sched(scheduleDescription);

            // Add the frequency.
            I18NScheduleDescription.append(UCFResourcesManager.getInstance().getString("edit.schedule.i18n.every", "BPM_CMSubSystem"));
            I18NScheduleDescription.append(" ");
            // Whole multiples of an hour print as hours: 120 gives 2 hours while 90 stays 90
            // minutes; the greater-than-59 test keeps 0 from printing as 0 hours.
            if (schedule.getFreqMin() % 60 == 0 && schedule.getFreqMin() > 59) {
                I18NScheduleDescription.append(Integer.toString(schedule.getFreqMin() / 60));
                I18NScheduleDescription.append(" ");
                I18NScheduleDescription.append(UCFResourcesManager.getInstance().getString("edit.schedule.i18n.hours", "BPM_CMSubSystem"));
            } else {
                I18NScheduleDescription.append(Integer.toString(schedule.getFreqMin()));
                I18NScheduleDescription.append(" ");
                I18NScheduleDescription.append(UCFResourcesManager.getInstance().getString("edit.schedule.i18n.minutes", "BPM_CMSubSystem"));
            }
            I18NScheduleDescription.append(", ");

            // Add the days.
            if ((schedule.getEndDay() + 1) % 7 == schedule.getStartDay()) {
                I18NScheduleDescription.append(UCFResourcesManager.getInstance().getString("edit.schedule.i18n.all_week", "BPM_CMSubSystem"));
            } else if (schedule.getEndDay() == schedule.getStartDay()) {
                // Only the first three characters of the localized name are shown, so each name
                // must have at least three characters or substring throws.
                I18NScheduleDescription.append(getI18NScheduleDayName(schedule.getStartDay()).substring(0, 3));
            } else {
                I18NScheduleDescription.append(getI18NScheduleDayName(schedule.getStartDay()).substring(0, 3));
                I18NScheduleDescription.append(" - ");
                I18NScheduleDescription.append(getI18NScheduleDayName(schedule.getEndDay()).substring(0, 3));
            }
            I18NScheduleDescription.append(", ");

            // Add the time.
            if (schedule.getStartMin() % 1440 == schedule.getEndMin() % 1440) {
                I18NScheduleDescription.append(UCFResourcesManager.getInstance().getString("edit.schedule.i18n.all_day", "BPM_CMSubSystem"));
            } else {
                I18NScheduleDescription.append(getScheduleTimeString(schedule.getStartMin()));
                I18NScheduleDescription.append(" - ");
                I18NScheduleDescription.append(getScheduleTimeString(schedule.getEndMin()));
            }

            // Add the GMT.
            if (schedule.isGMT_Time()) {
                I18NScheduleDescription.append(", GMT");

                // The sign is written separately and the magnitude formatted as a time, so -330
                // becomes GMT-05:30; a zero offset prints just GMT.
                int gmtMinutes = schedule.getGMT_Min();
                if (gmtMinutes != 0) {
                    if (gmtMinutes < 0) {
                        I18NScheduleDescription.append("-");
                        gmtMinutes = -1 * gmtMinutes;
                    } else {
                        I18NScheduleDescription.append("+");
                    }
                    I18NScheduleDescription.append(getScheduleTimeString(gmtMinutes));
                }
            }
        }
        return I18NScheduleDescription.toString();
    }

    /**
     * Formats 0 to 1440 minutes inclusive as two-digit hours and minutes, so 75 gives 01:15 and
     * 1440 gives 24:00; anything else throws IllegalArgumentException.
     */
    private static String getScheduleTimeString(int totlaMinutes) {
        StringBuffer time = new StringBuffer();

        if (totlaMinutes >= 0 && totlaMinutes <= 24 * 60) {
            int hours = totlaMinutes / 60;
            int minutes = totlaMinutes % 60;

            if (hours < 10) {
                time.append("0");
            }
            time.append(Integer.toString(hours));
            time.append(":");

            if (minutes < 10) {
                time.append("0");
            }
            time.append(Integer.toString(minutes));
        } else {
            throw new IllegalArgumentException("invalid total minutes '" + totlaMinutes + "'");
        }

        return time.toString();
    }

    /**
     * Maps 1 through 7 to the localized Sunday through Saturday names; any other index throws
     * IllegalArgumentException.
     */
    private static String getI18NScheduleDayName(int dayIndex) {
        String I18NDayName = new String();
        switch (dayIndex) {
            case 1:
                I18NDayName = UCFResourcesManager.getInstance().getString("SUNDAY", "BPM_CMSubSystem");
                break;
            case 2:
                I18NDayName = UCFResourcesManager.getInstance().getString("MONDAY", "BPM_CMSubSystem");
                break;
            case 3:
                I18NDayName = UCFResourcesManager.getInstance().getString("TUESDAY", "BPM_CMSubSystem");
                break;
            case 4:
                I18NDayName = UCFResourcesManager.getInstance().getString("WEDNESDAY", "BPM_CMSubSystem");
                break;
            case 5:
                I18NDayName = UCFResourcesManager.getInstance().getString("THURSDAY", "BPM_CMSubSystem");
                break;
            case 6:
                I18NDayName = UCFResourcesManager.getInstance().getString("FRIDAY", "BPM_CMSubSystem");
                break;
            case 7:
                I18NDayName = UCFResourcesManager.getInstance().getString("SATURDAY", "BPM_CMSubSystem");
                break;
            default:
                throw new IllegalArgumentException("invalid day index '" + dayIndex + "'");
        }
        return I18NDayName;
    }
}

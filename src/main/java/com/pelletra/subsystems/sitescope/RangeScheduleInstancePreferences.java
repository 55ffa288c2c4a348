/*
 * Defines an SSPreference object that may be placed only under a RangeScheduleDefaultPreferences
 * parent. Null or any other type is refused.
 */
package com.pelletra.subsystems.sitescope;

public class RangeScheduleInstancePreferences extends SSPreference
{
    static final String OBJNAME = "RangeScheduleInstancePreferences";
    public RangeScheduleInstancePreferences()
    {
        super(OBJNAME);
    }

    public boolean isTypeValidParent(String type)
    {
        boolean flag = false;
        if ("RangeScheduleDefaultPreferences".equals(type))
        {
            flag = true;
        }

        return flag;
    }
}

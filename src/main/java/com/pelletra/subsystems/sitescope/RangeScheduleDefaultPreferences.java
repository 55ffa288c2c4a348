/*
 * Defines a preferences object tagged rschedprefs that accepts only a PreferenceContainer as its
 * parent. Any other type string, or null, is rejected because equals is called on the literal.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class RangeScheduleDefaultPreferences extends EnterpriseObject
{
    static final String OBJNAME = "RangeScheduleDefaultPreferences";
    public RangeScheduleDefaultPreferences()
    {
        super(OBJNAME);
    }

    public String getNameTag()
    {
      return "rschedprefs";
    }

    public boolean isTypeValidParent(String type)
    {
        boolean flag = false;
        if ("PreferenceContainer".equals(type))
        {
            flag = true;
        }

        return flag;
    }
}

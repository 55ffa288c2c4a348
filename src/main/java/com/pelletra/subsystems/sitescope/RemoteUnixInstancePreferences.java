/*
 * Defines an SSPreference object that accepts only a RemoteUnixDefaultPreferences parent,
 * returning false for null or any other type.
 */
package com.pelletra.subsystems.sitescope;

public class RemoteUnixInstancePreferences extends SSPreference
{
    static final String OBJNAME = "RemoteUnixInstancePreferences";
    public RemoteUnixInstancePreferences()
    {
        super(OBJNAME);
    }

    public boolean isTypeValidParent(String type)
    {
        boolean flag = false;
        if ("RemoteUnixDefaultPreferences".equals(type))
        {
            flag = true;
        }

        return flag;
    }
}

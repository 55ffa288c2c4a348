/*
 * Defines an SSPreference object that accepts only a RemoteNTDefaultPreferences parent, returning
 * false for null or any other type.
 */
package com.pelletra.subsystems.sitescope;

public class RemoteNTInstancePreferences extends SSPreference
{
    static final String OBJNAME = "RemoteNTInstancePreferences";
    public RemoteNTInstancePreferences()
    {
        super(OBJNAME);
    }

    public boolean isTypeValidParent(String type)
    {
        boolean flag = false;
        if ("RemoteNTDefaultPreferences".equals(type))
        {
            flag = true;
        }

        return flag;
    }
}

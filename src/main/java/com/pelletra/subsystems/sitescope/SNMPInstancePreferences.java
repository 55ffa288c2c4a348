/*
 * Defines an SSPreference object whose only valid parent type is SNMPDefaultPreferences. Null or
 * any other type returns false.
 */
package com.pelletra.subsystems.sitescope;

public class SNMPInstancePreferences extends SSPreference
{
    static final String OBJNAME = "SNMPInstancePreferences";
    public SNMPInstancePreferences()
    {
        super(OBJNAME);
    }

    public boolean isTypeValidParent(String type)
    {
        boolean flag = false;
        if ("SNMPDefaultPreferences".equals(type))
        {
            flag = true;
        }

        return flag;
    }
}

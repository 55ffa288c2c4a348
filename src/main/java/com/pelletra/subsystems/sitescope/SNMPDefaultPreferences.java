/*
 * Defines an SSPreference object tagged snmpprefs that may be placed only under a
 * PreferenceContainer. Any other parent type, or null, is rejected.
 */
package com.pelletra.subsystems.sitescope;

public class SNMPDefaultPreferences extends SSPreference
{
    static final String OBJNAME = "SNMPDefaultPreferences";
    
    public SNMPDefaultPreferences()
    {
        super(OBJNAME);
    }
    
    public String getNameTag()    
    {
      return "snmpprefs";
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

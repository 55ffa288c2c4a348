/*
 * Defines a preferences object tagged remoteunixprefs whose only allowed parent type is
 * PreferenceContainer. A null or different type string yields false, since the comparison is made
 * on the literal.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class RemoteUnixDefaultPreferences extends EnterpriseObject
{
    static final String OBJNAME = "RemoteUnixDefaultPreferences";
    
    public String getNameTag()    
    {
      return "remoteunixprefs";
    }
    
    public RemoteUnixDefaultPreferences()
    {
        super(OBJNAME);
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

/*
 * Defines a preferences object tagged remotentprefs whose only allowed parent type is
 * PreferenceContainer. A null or different type string yields false, since the comparison is made
 * on the literal.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class RemoteNTDefaultPreferences extends EnterpriseObject
{
    static final String OBJNAME = "RemoteNTDefaultPreferences";
    
    public String getNameTag()    
    {
      return "remotentprefs";
    }
    
    public RemoteNTDefaultPreferences()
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

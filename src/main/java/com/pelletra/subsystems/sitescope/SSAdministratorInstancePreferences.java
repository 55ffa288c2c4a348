/*
 * Defines an SSPreference object tagged ssadministrator that allows only viewing and updating.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.Operation;

public class SSAdministratorInstancePreferences extends SSPreference
{
    private static final String OBJNAME = "SSAdministratorInstancePreferences";
    private static final String JNDI_NAME_TAG = "ssadministrator";

    public
    SSAdministratorInstancePreferences()
    {
        super(OBJNAME);
    }
    
    public String getNameTag()
    {
      return JNDI_NAME_TAG;
    }
    
    public boolean
            isOperationSupported(Operation operation)
    {
        // Only OPERATION_VIEW and OPERATION_UPDATE pass this test. Any other operation, or null,
        // falls through to false.
        if (    !Operation.OPERATION_VIEW.equals(operation) &&
                !Operation.OPERATION_UPDATE.equals(operation))
        {
            return (false);
        }
        return (true);
    }
}

package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.melsaro.security.monitoring.api.resources.RumEndUser;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.HashMap;

/**
 * This class represents an object in the EAS tree representing End Users Container of RUM
 * data entities in the RUM system.
 */
public class RUMEndUsersContainer extends RUMContainerBase
{

    // Name of the object
    static final String OBJNAME = "RUMEndUsersContainer";
  
    // audit operation message keys
    private static final String CREATE_CONTAINER_AUDIT_LOG_KEY = "rum.create.endusers.container";
    /**
     * These keys are looked up through AuditLogKeys by operation type. An operation that is not
     * mapped produces a null key from getAuditLogKey.
     */
    private static final String DELETE_CONTAINER_AUDIT_LOG_KEY = "rum.delete.endusers.container";
    private static final String CHANGE_CONTAINER_AUDIT_LOG_KEY = "rum.change.endusers.container";
    
    // Array of importable children types
    private final static String[] IMPORTED_TYPES = {"RUMEndUser"};
    
    // Single page property tag
    public static final String JNDI_NAME_TAG = "rumeusc";

    //	maps each operationType to its message key
    private static final HashMap AuditLogKeys = new HashMap();
    static
    {
        // The keys are AuditLogManager's operation constants, so lookups must use an equal Integer
        // value for a match.
        AuditLogKeys.put( AuditLogManager.OPERATION_CREATE, CREATE_CONTAINER_AUDIT_LOG_KEY );
        AuditLogKeys.put( AuditLogManager.OPERATION_DELETE, DELETE_CONTAINER_AUDIT_LOG_KEY );
        AuditLogKeys.put( AuditLogManager.OPERATION_CHANGE, CHANGE_CONTAINER_AUDIT_LOG_KEY );
    }
  
    // ==================================================================
    public RUMEndUsersContainer(String sName)
    {
        super(sName);

        return;
    }
    
 	// ==================================================================
	public RUMEndUsersContainer()
	{
		super( OBJNAME );
	}
	
    // ==================================================================
    /**
     * Description  : Returns the objects name tag
     */
    // ==================================================================
    public String getNameTag()
    {
        return JNDI_NAME_TAG;
    }
    
    // ==================================================================
    /**
     * Description  : Returns true for objects we allow as parents of
     *                this object (RUMEndUsers or RUMEndUsersContainer objects)
     */
    // ==================================================================
    public boolean isTypeValidParent(String type)
    {
        // This container should only be added to an "End Users" object or another end users container.
        return(
                RUMEndUsers.OBJNAME.equals(type) ||
                RUMEndUsersContainer.OBJNAME.equals(type)
                );
    }

    // ==================================================================
    /**
     * Description  : Return the list of children that we can import.
     */
    // ==================================================================
    public String[] getImportableChildrenTypes() throws Exception
    {
        // The shared static array is returned directly, so any change a caller makes to it is seen
        // by every instance.
        return (IMPORTED_TYPES);
    }
    
    // ==================================================================    
    protected String getAuditLogKey(Integer operationType) 
    {
        // This returns null for any operation type other than create, delete or change.
        return (String)AuditLogKeys.get(operationType);
    }   
   
    
    // ==================================================================    
    /**
     * Description  : Return the type of object that this class represents
     *
     */
    // ==================================================================
    public String getAuthorizationObjectType()
    {
        // The spelling "RumEndUser" differs from the tree type name "RUMEndUser"; this value names
        // the authorization object type.
        return ( "RumEndUser" );
    }

	// ==================================================================    
    /**
     * Description  : Return the TAS item
     */
    // ==================================================================    
    protected TasResourceItem getTasResourceItem(int customerId,int engineId) throws Exception
	{
		// The authorization resource is a RUM end-user item for the customer and engine, not one
		// per container.
		return RumEndUser.getRumEndUser(customerId, engineId);
	}
   
    // ==================================================================    
    /**
     * Description  : Return the TAS item
     */
    // ==================================================================    
    protected TasResourceItem getTasResourceItem(int customerId,int applicationId,int engineId) throws Exception
	{
		// The application id is accepted but unused, so the result is the same as the two-argument
		// overload.
		return RumEndUser.getRumEndUser(customerId, engineId);
	}   
    
   
}

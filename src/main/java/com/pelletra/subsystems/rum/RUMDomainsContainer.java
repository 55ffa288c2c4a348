/*
 * Defines a domain-type RUM container (container type 3) that can sit under the domains root or
 * under another domains container. The base class does the create, copy, update, delete and sync
 * work; this class supplies the allowed parent and child types, the audit message keys, and the
 * access-check resource. Access is resolved per engine only: the application id is always passed
 * as -1 and is ignored.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.melsaro.security.monitoring.api.resources.RumEndUser;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.HashMap;

public class RUMDomainsContainer extends RUMContainerBase
{
    static 			final  String 	OBJNAME = "RUMDomainsContainer";

    private static final String CREATE_CONTAINER_AUDIT_LOG_KEY = "rum.create.domains.container";
    private static final String DELETE_CONTAINER_AUDIT_LOG_KEY = "rum.delete.domains.container";
    private static final String CHANGE_CONTAINER_AUDIT_LOG_KEY = "rum.change.domains.container";
    private static final String IMPORT_CONTAINER_AUDIT_LOG_KEY = "rum.import.domains.container";
    private static final String SYNCHRONIZE_CONTAINER_AUDIT_LOG_KEY = "rum.synchronize.domains.container";
    private static final String COPY_CONTAINER_AUDIT_LOG_KEY = "rum.copy.domains.container";

    private static final String[] IMPORTED_TYPES 	= {"RUMDomain","RUMDomainsContainer"};

    public  static final String JNDI_NAME_TAG 		= "rumdomainsc";

    private static final HashMap AuditLogKeys;

    /**
     * The keys are Integer values, and HashMap looks them up with equals, so any equal Integer
     * passed in finds its key. The base writeToAuditLog asks for a key using the original
     * operation before remapping it. A copy therefore gets the copy key but is still logged as a
     * create.
     */
    static
    {
        //populate hashmap
        AuditLogKeys = new HashMap();
        AuditLogKeys.put(AuditLogManager.OPERATION_CREATE, CREATE_CONTAINER_AUDIT_LOG_KEY);
        AuditLogKeys.put(AuditLogManager.OPERATION_DELETE, DELETE_CONTAINER_AUDIT_LOG_KEY);
        AuditLogKeys.put(AuditLogManager.OPERATION_CHANGE, CHANGE_CONTAINER_AUDIT_LOG_KEY);
        AuditLogKeys.put(OPERATION_IMPORT, IMPORT_CONTAINER_AUDIT_LOG_KEY);
        AuditLogKeys.put(OPERATION_SYNCHRONIZE, SYNCHRONIZE_CONTAINER_AUDIT_LOG_KEY);
        AuditLogKeys.put(OPERATION_COPY, COPY_CONTAINER_AUDIT_LOG_KEY);
    }

    /**
     * Constructor for RUM objects so extending objects can use other name
     *@param objname object name
     */
    public RUMDomainsContainer(String objname)
    {
        // Lets a subclass register under its own object name while keeping container type 3.
        super(objname);
        // domain container type
        containerType = 3;
    }

    /**
     * Constructor
     */
    public RUMDomainsContainer()
    {
        super(OBJNAME);
        // domain container type
        containerType = 3;
    }

    public String getNameTag()
    {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type)
    {
        // Calls equals on the constants, so a null type gives false instead of throwing. Accepting
        // its own name lets domains containers nest inside each other.
        return (RUMDomains.OBJNAME.equals(type) || OBJNAME.equals(type));
    }

    public String[] getImportableChildrenTypes() throws Exception
    {
        return IMPORTED_TYPES;
    }

    protected String getAuditLogKey(Integer operationType)
    {
        // Returns null for any operation code that was not added in the static block.
        return (String)AuditLogKeys.get(operationType);
    }

    public String getAuthorizationObjectType()
    {
        return "RumEndUser";
    }

    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject  , Object remoteRepositoryIdentifier, Operation operation) throws Exception
    {
        // Uses the parent's engine because the object may not exist yet.
        return getAuthorizationQueryData(getEngineId(parentObject), -1, operation);
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException
    {
        try
        {
            return getAuthorizationQueryData(getEngineId(this), -1, operation);
        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("unable to get TAS resource item",e);
        }
    }

    /**
     * returns the tas resource that tas and tasqa uses to check for access privileges
     * @param customerId
     * @param engineId
     * @param dummy application id is not applicable
     * @return the TAS resource item
     * @throws Exception
     */
    protected TasResourceItem getTasResourceItem(int customerId, int engineId, int dummy) throws Exception
    {
        // The third argument is ignored, so the resource depends only on the customer and the
        // engine.
        return RumEndUser.getRumEndUser(customerId, engineId);
    }
}

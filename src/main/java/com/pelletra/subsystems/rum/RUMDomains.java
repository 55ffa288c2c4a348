package com.pelletra.subsystems.rum;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.melsaro.security.monitoring.api.resources.RumEndUser;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

/**
 * Top-level domains folder under an engine; its name is always fixed and it has no parent
 * container.
 */
public class RUMDomains extends RUMContainerBase
{
    public  static final String OBJNAME = "RUMDomains";
    public  static final String JNDI_NAME_TAG = "rumdomains";
    private static final String JNDI_UNIQUE_NAME 		= "domains";
    private static final String JNDI_PRESENTATION_NAME 	= "Domains";

    private static final String[] IMPORT_CHILDREN_TYPES = {"RUMDomain", "RUMDomainsContainer"};

    /**
     * Constructor
     */
    public RUMDomains()
    {
        // Type 3 is the domain container code shown as DOMAIN_CONTAINER in audit formatting.
        super(OBJNAME);
        // domain container type
        containerType = 3;
    }

    /**
     * creates the RUM domains folder
     * @param parentNode parent object
     * @param properties property map
     * @throws RemoteRepositoryException
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException
    {
        // Any caller-supplied name is replaced, so this folder is always named "Domains".
        properties.put(
                       "pname",
                       JNDI_PRESENTATION_NAME  // "Domains"
        );

        this.getProperties().put("nameResourceId", "RUM_DOMAINS_TYPE_NAME");
        
        super.createOnRemoteRepository(parentNode, properties);
    }


    protected String getAuditLogKey(Integer operationType)
    {
        // No audit key exists for this folder, so audit messages get a null key.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean isUpperLevelContainer() { return true; }

    /**
     * gets list of items from the remote repository which can be imported
     * @param parentObject  parent NodeData of the list to import
     * @return array of Objects which will be rendered by ServiceBroker.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception
    {
        // Lists the engine's top-level containers of type 3, the domain code.
        Object[]ifentifiers = getRUMHelper().getEngineTopLevelContainers(getEngineId(parentObject), 3);

        return (ifentifiers == null) ? new Object[]{} : ifentifiers;
    }

    public boolean isTypeValidChild (String childType)
    {
        if ( childType != null )
            return   (childType.equals("RUMDomainsContainer") || childType.equals("RUMDomain"));
        else
            return false;
    }

    public String getNameTag()
    {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type)
    {
        // Throws NullPointerException on a null type, unlike isTypeValidChild.
        return (type.equals("RUMEngine"));
    }

    public String[] getImportableChildrenTypes() throws Exception
    {
        return IMPORT_CHILDREN_TYPES;
    }

    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject  , Object remoteRepositoryIdentifier, Operation operation) throws Exception
    {
        // Domains are checked per engine only; -1 stands for no application.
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
        return RumEndUser.getRumEndUser(customerId, engineId);
    }
}

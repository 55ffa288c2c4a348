package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract base for RUM container objects; subclasses set containerType in their constructor and
 * supply the audit-log key and TAS resource item.
 */
public abstract class RUMContainerBase extends RUM implements AuditLogResources.PropertyFormatter
{
    protected String containerTypeName = null;
    protected int containerType;

    public static final String JNDI_RUM_CONTAINER_TYPE = "rumcontainertype";
    public static final String JNDI_DESC = "pdescription";

    /**
     * Pseudo audit operations offset from OPERATION_CHANGE so they stay distinct from the
     * manager's own codes; writeToAuditLog maps them back to create or change before sending, but
     * still uses them to pick the message key.
     */
    protected static final Integer OPERATION_COPY = new Integer(AuditLogManager.OPERATION_CHANGE.intValue() + 100);
    protected static final Integer OPERATION_IMPORT = new Integer(AuditLogManager.OPERATION_CHANGE.intValue() + 200);
    protected static final Integer OPERATION_SYNCHRONIZE = new Integer(AuditLogManager.OPERATION_CHANGE.intValue() + 300);

    /**
     * Constructor for RUM objects.
     * @param   type container type name
     */
    public RUMContainerBase(String type)
    {
        super(type);
        containerTypeName = type;
    }

    public boolean isOperationSupported(Operation operation)
    {
        // Adds copy and synchronize on top of whatever the parent class supports.
        return super.isOperationSupported(operation) || 
            operation == Operation.OPERATION_COPY || 
            operation == Operation.OPERATION_SYNCHRONIZE;
    }

    public boolean isValidObject() throws Exception
    {
        // Valid only while the remote repository still returns a container for this object's
        // numeric id; a non-numeric unique name fails with an exception, not false.
        return getRUMHelper().getContainer(getIDInt(getUniqueName())) != null;
    }

    /**
     * checks if the container is at the top-level of RUM
     * default: false (override where needed)
     * @return <code>true</code> if the container is top-level;
     *         <code>false</code> otherwise
     */
    protected boolean isUpperLevelContainer()
    {
        return false;
    }

    /**
     *
     * @param from Map to copy properties from
     * @param to Map to copy properties to
     */
    public void setProperties(Map from, Map to)
    {
        // Copies only the three container keys and only when present, so an absent key leaves the
        // target's old value in place rather than clearing it.
        if (from.containsKey(JNDI_RUM_CONTAINER_TYPE)) to.put(JNDI_RUM_CONTAINER_TYPE, from.get(JNDI_RUM_CONTAINER_TYPE));
        if (from.containsKey("pname")) to.put("pname", from.get("pname"));
        if (from.containsKey(JNDI_DESC)) to.put(JNDI_DESC, from.get(JNDI_DESC));
    }

    /**
     * fetches a Container for purposes of *creating* a new one or synchronizing an
     * existing one (with the DB);
     *
     * WARNING: make sure you pass in the correct <code>includeId</code>!!!
     * (if this is a new container, then <code>false</code>;
     * if synchronize or edit, then <code>true</code>)
     *
     * @param applicationID application ID
     * @param parentID parent object ID
     * @param properties property map
     * @param includeId a flag for whether the container's Id field is filled in
     * @return Container object
     * @throws Exception any exception
     */
    protected Container getContainer(int applicationID, int parentID, Map properties, boolean includeId) throws Exception
    {
        // Stays -1 when the property map carries no container type; a present but non-numeric
        // value throws NumberFormatException.
        int                 type        = -1;
        if (properties.containsKey(JNDI_RUM_CONTAINER_TYPE))
        {
            type = Integer.parseInt(properties.get(JNDI_RUM_CONTAINER_TYPE).toString());
        }
        String 				name        = (String)properties.get("pname");
        // String concatenation turns a missing description into the text "null" rather than a null
        // reference.
        String 				description = ""+properties.get(JNDI_DESC);
        Container container = null;
        // The id-bearing constructor is for update or synchronize; passing true for a new
        // container would send this object's global id to the repository.
        if ( includeId )
        {
            container = new Container(getGlobalId(), parentID, applicationID, type, name, description);
        }
        else
        {
            container = new Container(parentID, applicationID, type, name, description);
        }

        return container;
    }

    /**
     * creates a container object on the remote repository
     *
     * @param parentNode parent object
     * @param properties property map
     * @throws RemoteRepositoryException
     */
    protected void createOnRemoteRepository(EnterpriseObject parentNode, Map properties, int engineID, int profileID) throws RemoteRepositoryException
    {
        // Both ids default to -1; if resolving the parent fails the exception is swallowed and
        // creation proceeds with -1 values.
        int applicationID = -1;
        int containerID = -1;

        try
        {
            applicationID = getApplicationId(parentNode);

            if (isUpperLevelContainer())
            {
                // Top-level containers have no parent container, so -1 is sent as the parent id.
                containerID = -1;
            }
            else
            {
                containerID = Integer.parseInt(parentNode.getUniqueName());
            }
        }
        catch (Exception ex) { }

        // The subclass's container type always overrides any type in the caller's map, and the
        // caller's map is modified in place.
        properties.put(JNDI_RUM_CONTAINER_TYPE, String.valueOf(containerType));
        // Local properties and presentation name are set before the remote call, so they remain
        // changed even when creation fails.
        this.getProperties().putAll(properties);
        setPresentationName((String)properties.get("pname"));
        try
        {
            Container cont = getContainer(applicationID, containerID, properties, false);
            int uniqueId = getRUMHelper().createContainer(engineID, profileID, cont);
            // The repository-assigned id becomes this object's unique name.
            this.setUniqueName(String.valueOf(uniqueId));
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException("", ex, "RUM_ERROR_CREATING",ExceptionType.RECOVERABLE_EXCEPTION, new String[] {containerTypeName}, true);
        }

        try
        {
            // The engine id, not its name, is passed as the engine label for create.
            writeToAuditLog(new StringBuffer().append("").append(engineID).toString(),AuditLogManager.OPERATION_CREATE);
        }
        catch (Exception e)
        {
            //turn into remote exception
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG"); 
        }
    }


    /**
     * creates an object on the remote repository (before it is written to the DB)
     * @param parentNode Parent EnterpriseObject
     * @param properties Properties to create object with key is name and value is property value
     * @throws RemoteRepositoryException if an error occured on the remote repository
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException
    {
        try
        {
            // Resolves engine and profile from the parent; failures there are wrapped as a
            // creation error, while repository errors pass through unchanged.
            createOnRemoteRepository(parentNode, properties,
                getEngineId(parentNode), getProfileId(parentNode));
        }
        catch (RemoteRepositoryException e)
        {
            throw e;
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException("", ex, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[] {containerTypeName}, true);
        }
    }

    /**
     * returns the key corresponding to the given <code>OperationType</code>
     * @param operationType the <code>OperationType</code>
     * @return the key corresponding to the given <code>OperationType</code>
     */
    protected abstract String getAuditLogKey(Integer operationType);

    /**
     * writes object creation/deletion/update to the audit log
     * @param engineName name of the engine the operation was performed on
     *        (needed for Topology tree)
     * @param operationType the operation
     */
    protected void writeToAuditLog(String engineName, Integer operationType)
    {
        // Without a user token nothing is logged at all.
        if (getUserTokenWrapper() != null)
        {
            //finetuning what we send to the Audit Log
            
            //copy Operation_type
            Integer operationKey = operationType;
            
            //Copy - treat as create
            if (operationType.equals(OPERATION_COPY))
            {
                operationType = AuditLogManager.OPERATION_CREATE;
            }
            //Import - treat as create
            if (operationType.equals(OPERATION_IMPORT))
            {
                operationType = AuditLogManager.OPERATION_CREATE;
            }
            //Synchronize - treat as update
            if (operationType.equals(OPERATION_SYNCHRONIZE))
            {
                operationType = AuditLogManager.OPERATION_CHANGE;
            }
            
            AuditLogManager.AuditResourceMessage
                (
                    AuditLogManager.RUM_CONTEXT,
                    operationType,
                    engineName,
                    getUserTokenWrapper(),
                    getAuditLogKey(operationKey),
                    new String[] {getPresentationName()}
                );
        }
    }

    /**
     * writes a name-change message to the audit log
     * @param engineName name of the engine the operation was performed on
     *        (needed for Topology tree)
     * @param operationType the operation
     * @param oldName the old name
     */
    protected void writeEditToAuditLog(String engineName, Integer operationType, String oldName)
    {
        // Unlike writeToAuditLog this does not check for a user token.
        AuditLogManager.AuditResourceMessage
            (
                AuditLogManager.RUM_CONTEXT,
                operationType,
                engineName,
                getUserTokenWrapper(),
                getAuditLogKey(operationType),
                new String[] {oldName, getPresentationName()}
            );
    }

    /**
     * Copies object from the current location to a new one
     * @param   destinationParent  NodeData which indicates where to paste copy of this object
     * @return TreeNode tree object of the object pasted
     * @throws RemoteRepositoryException in case of communication error
     */
    public TreeNode copyOnRemoteRepository(EnterpriseObject destinationParent) throws RemoteRepositoryException
    {
        TreeNode 	destinationNode = destinationParent.getTreeNode();
        // The copy gets a name not already used under the destination node.
        String 		newName         = EnterpriseObjectUtils.produceNewName(getPresentationName(), destinationNode);
        Map 		newProps        = new HashMap();

        newProps.put(JNDI_RUM_CONTAINER_TYPE, getProperties().get(JNDI_RUM_CONTAINER_TYPE));
        newProps.put("pname", newName);
        newProps.put(JNDI_DESC, getProperties().get(JNDI_DESC));

        int uniqueId;

        try
        {
            Container copiedContainer = 
                getContainer(getApplicationId(destinationParent), Integer.parseInt(destinationParent.getUniqueName()),
                    newProps, false);

            // The copy is created remotely only; the returned tree node is not persisted here.
            uniqueId = getRUMHelper().createContainer(getEngineId(destinationParent), getProfileId(destinationParent), copiedContainer);
        }
        catch (Exception e)
        {
            throw new RemoteRepositoryException("RUM_ERROR_COPYING", e);
        }

        TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
        returnTreeNode.setName(newName);
        
        returnTreeNode.setRID(String.valueOf(uniqueId));
        returnTreeNode.setProperty("customerid", String.valueOf(getUserTokenWrapper().getCustomerID()));
        // The container type is taken from the destination parent's properties, not from the
        // copied object.
        returnTreeNode.setProperty(JNDI_RUM_CONTAINER_TYPE, (String)destinationParent.getProperties().get(JNDI_RUM_CONTAINER_TYPE));
        return returnTreeNode;
    }

    public boolean isSetOwner()
    {
        return false;
    }

    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception
    {
        return getAuthorizationQueryData(getEngineId(parentObject), getApplicationId(parentObject), operation);
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException
    {
        try
        {
            return getAuthorizationQueryData(getEngineId(this), getApplicationId(this), operation);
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
     * @param applicationId (if applicable)
     * @return the TAS resource item
     * @throws Exception
     */
    protected abstract TasResourceItem getTasResourceItem(int customerId, int engineId, int applicationId) throws Exception;

    /**
     * gets the authorization query data object
     * @param engId engine id
     * @param appId application id
     * @param operation operation
     * @return the authorization query data object
     * @throws EnterpriseObjectException
     */
    public AuthorizationQueryData getAuthorizationQueryData(int engId, int appId, Operation operation) throws EnterpriseObjectException
    {
        try
        {
            // Every operation other than view is checked as update, so create and delete need
            // update rights.
            if(!operation.equals(Operation.OPERATION_VIEW))
            {
                operation = Operation.OPERATION_UPDATE;
            }

            int customerId = getUserTokenWrapper().getCustomerID();

            TasResourceItem tasResourceItem = getTasResourceItem(customerId, engId, appId);

            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData",e);
        }
    }

    protected void validateContainerName(Map properties) throws IllegalPropertyValueException
    {
        if(properties.containsKey("pname"))
        {
            // Trimmed name is validated against a 100-character limit and the listed characters; a
            // null name throws NullPointerException.
            String name = ((String)properties.get("pname")).trim();
            // Escaped regex forms of the characters shown readably on the next line; the two lists
            // must stay in step.
            String invalidNameChars = "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C";
            String invalidNameCharsDelimited = "' \" * + , / : ; < = > ? [ ] |";
            //throws exception
            validateRequiredProperty(name,100, invalidNameChars, invalidNameCharsDelimited, "RUM_CONTAINER_NAME");
        }

    }

    /**
     * prepares and validates the properties prior to creation
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject obj, Map properties) throws IllegalPropertyValueException
    {
        validateContainerName(properties);
        //Checks if the object name is unique among siblings or not.
        EnterpriseObjectUtils.checkObjectForSameName(obj.getTreeNode(), properties, getType());

        return EnterpriseObjectUtils.getESProps(null, getType(), properties);
    }

       /** Prepares the properties for the update call before passing them to the saveChanges method of the dataobject.
        * Validates parameters.
        */
       public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException
       {
           validateContainerName(preUpdateProperties);
           TreeNode node = getTreeNode();
           // Sibling uniqueness is checked only when the name actually changes, so saving under
           // the same name does not clash with itself.
           if (!node.getName().equals(preUpdateProperties.get("pname")))
           {
               //Checks if the object name is unique among siblings or not.
               EnterpriseObjectUtils.checkObjectForSameName(node.getParent(), preUpdateProperties, getType());
           }
        return EnterpriseObjectUtils.getESProps(null, getType(), preUpdateProperties);
     }


    /**
     * updates container object on the Remote Repository
     * @param properties Properties to change of the object. Key is name and Value is property value
     * @throws RemoteRepositoryException in case of error of communication error
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException
    {
        // The old name is read before the new one is applied so the audit entry can show both.
        String oldName;

        try
        {
            setProperties(properties, getProperties());
            String name = (String)properties.get("pname");
            oldName = getPresentationName();

            // An empty or missing name skips the remote update, yet the audit entry below is still
            // written.
            if (!StringUtils.isEmpty(name))
            {
                setPresentationName(name);

                Container cont = getContainer(getApplicationId(this), getContainerId(this), getProperties(), true);
                getRUMHelper().updateContainer(getEngineId(this), getProfileId(this), cont);
            }
        }
        catch (Exception ex)
        {
            throw new RemoteRepositoryException("", ex, "RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[] {containerTypeName, getPresentationName()}, true);
        }

        try
        {
            //audit log
            writeEditToAuditLog(getEngineName(getTreeNode()), AuditLogManager.OPERATION_CHANGE, oldName);
        }
        catch (Exception e)
        {
            //turn into remote exception
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG"); 
        }
    }

    /**
     * deletes an object from the Remote Repository
     * @throws RemoteRepositoryException
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException
    {
        try
        {
            getRUMHelper().deleteContainer(getEngineId(this), getProfileId(this), this.getGlobalId());
        }
        catch (Exception e) { throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING"); }

        try
        {
            //audit log
            writeToAuditLog(getEngineName(getTreeNode()), AuditLogManager.OPERATION_DELETE);
        }
        catch (Exception e)
        {
            //turn into remote exception
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG"); 
        }
    }

    public String formatProperty(PropertyBase prop, String[] values, Locale locale, Object usrData)
    {

        if (prop.getName().equals(JNDI_RUM_CONTAINER_TYPE))
        {
            String result = new StringBuffer().append(AuditLogManager.getAuditResources().getString("JNDI_CONTAINER_TYPE","RUMSubSystem",locale)).append("=").toString();

            // Codes 3, 1 and 2 match the containerType values set by subclasses; an unknown code
            // leaves just the label and "="; a non-numeric value throws.
            switch (Integer.parseInt(values[0]))
            {
                case 3: // domain container
                    result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString("DOMAIN_CONTAINER","RUMSubSystem",locale)).toString();
                    break;

                case 1: // page container
                    result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString("PAGE_CONTAINER","RUMSubSystem",locale)).toString();
                    break;

                case 2: // transaction container
                    result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString("TRANSACTION_CONTAINER","RUMSubSystem",locale)).toString();
                    break;

                default:
                    break;
            }
            return new StringBuffer().append(result).append("\n").toString();
        }
        else
        {
            return super.formatProperty(prop,values,locale, usrData);
        }
    }

    /**
     * gets list of items from the remote repository which can be imported
     * @param parentObject  parent NodeData of the list to import
     * @return array of Objects which will be rendered by ServiceBroker.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception
    {
        Object[] ifentifiers = getRUMHelper().getContainerChildren(Integer.parseInt(parentObject.getUniqueName()));

        // A null result from the repository becomes an empty array.
        return (ifentifiers == null) ? new Object[]{} : ifentifiers;
    }

    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception
    {
        // Null directory list means nothing is filtered out.
        if(objectsFromDirectoryService == null) return objectsFromRemoteRepository;
        Map containersMap = new HashMap();

        for(int i = 0; i < objectsFromRemoteRepository.length; ++i)
        {
            Container cont = (Container)objectsFromRemoteRepository[i];
            // Keyed by id as text so it can be matched against tree node RIDs.
            containersMap.put("" + cont.getId(), cont);
        }

        // drop the containers that already exist in the directory service
        for(int i = 0; i < objectsFromDirectoryService.length; ++i)
        {
            containersMap.remove(objectsFromDirectoryService[i].getRID());
        }
        // Result order follows the HashMap, not the repository order.
        return containersMap.values().toArray(new Object[containersMap.size()]);
    }

    /**
     * synchronizes the UI <code>TreeNode</code> with the <code>Container</code> found on the remote repository
     *
     * @throws Exception
     */
    public void synchronizeObject() throws Exception
    {
        try
        {
            Container cont = null;
            cont = getRUMHelper().getContainer(Integer.parseInt(getTreeNode().getRID()));
            importOrSync(cont, getTreeNode());
        }
        catch(Exception e)
        {
            // Any failure, including a non-numeric RID, is reported as a synchronize error.
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
        }
    }

    /**
     * imports an items which is returned by getImportListFromRemoteRepository method
     * @param parentObject              parent object for the Node to created
     * @param remoteRepositoryIdentifier item from list which is returned by getImportListFromRemoteRepository method. Must be enveloped to TreeNode
     * @return TreeNode                     created TreeNode
     * @throws Exception                    in case of error
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception
    {
        try
        {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            // The identifier must be a Container from the import list; anything else fails the
            // cast.
            Container cont = (Container)remoteRepositoryIdentifier;
            importOrSync(cont, newNode);
            return newNode;
        }
        catch(Exception e)
        {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }
    }

    /**
     * imports or synchronizes an item from the remote repository
     * @param container
     * @param node
     * @throws Exception
     */
    private void importOrSync(Container container, TreeNode node) throws Exception
    {
        // Copies id, name, type and description from the repository onto the node; the node's own
        // fields are overwritten.
        node.getDataObject().setUniqueName(String.valueOf(container.getId()));
        node.getDataObject().setPresentationName(container.getName());
        node.setProperty("pname", container.getName());
        node.setProperty(JNDI_RUM_CONTAINER_TYPE, String.valueOf(container.getType()));
        node.setProperty(JNDI_DESC, container.getDescription());
    }

}

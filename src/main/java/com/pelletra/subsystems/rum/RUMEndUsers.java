/*
 * Models the single fixed "End Users" node that sits under a RUM engine in the tree and holds
 * end-user children. Discovery runs through filterObjects, which offers one candidate only when
 * the directory has no such node yet, and importObject, which builds that node with fixed names.
 * Creation on the remote side only stamps the same fixed names and a resource id. Authorization
 * resolves an engine id, from the parent or from this node, then combines it with the current
 * user's customer id to fetch a RUM resource item that is wrapped with the requested operation.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

/**
 * This class represents an object in the EAS tree representing End Users of RUM
 * data in the RUM system.
 */
public class RUMEndUsers extends RUM
{
    // Name of the object
    public static final String OBJNAME = "RUMEndUsers";

    // Single page property tag
    public static final String JNDI_NAME_TAG = "rumeus";
    
    /**
     * Used by both createOnRemoteRepository and importObject, so a node made by either path has
     * the same unique name.
     */
    private static final String JNDI_UNIQUE_NAME = "endusers";
    /**
     * Also used by filterObjects as the identifier it hands to import, and as the "pname" property
     * of imported nodes.
     */
    private static final String JNDI_PRESENTATION_NAME = "End Users";

    // Array of importable children types
    private final static String[]  IMPORT_CHILDREN_TYPES = {"RUMEndUser"};

    // ==================================================================
    public RUMEndUsers()
    {
        super(OBJNAME);

        return;
    }

    // ==================================================================
    /**
     * Description  : See EnterpriseObjectBase.createOnRemoteRepository() comment.
     */
    // ==================================================================
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException
    {
        // Names are fixed, whatever parentNode and properties hold.
        setUniqueName( JNDI_UNIQUE_NAME );
        setPresentationName( JNDI_PRESENTATION_NAME );
        // Stores a lookup key for the display name rather than a literal name.
        getProperties().put("nameResourceId", "RUM_END_USERS_TYPE_NAME");

        return;
    }

    // ==================================================================
    /**
     * Description  : See EnterpriseObjectBase.getObjectsListFromDirectoryServices() comment.
     */
    // ==================================================================
    protected TreeNode[] getObjectsListFromDirectoryServices(DirectoryServices ds) throws Exception
    {
        // Delegates unchanged to the RUM base class.
        return super.getObjectsListFromDirectoryServices(ds);
    }

    // ==================================================================
    /**
     * Description  : See EnterpriseObjectBase.getObjectsListFromDirectoryServices() comment.
     */
    // ==================================================================
    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception
    {
        // Delegates unchanged to the RUM base class.
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    // ==================================================================
    /**
     * Description  : See EnterpriseObject.getAuthorizationQueryData() comment.
     */
    // ==================================================================
    public AuthorizationQueryData getAuthorizationQueryData( EnterpriseObject parentObject,  Object remoteRepositoryIdentifier, Operation operation) throws Exception
    {
        // The engine id comes from the parent object here, while the one-argument overload below
        // reads it from this node.
        TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(parentObject));
        
        return new AuthorizationQueryDataBean(tasResourceItem, operation);
    }    
    
    // ==================================================================
    /**
     * Description  : See EnterpriseObjectBase.filterObjects() comment.
     */
    // ==================================================================
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception
    {
        // Offers at most one object to import: if the directory already lists any node here,
        // nothing is offered. For example, zero existing nodes gives {"End Users"}, and after that
        // import one existing node gives an empty array.
        if ( objectsFromDirectoryService != null && objectsFromDirectoryService.length != 0 )
            return new Object[0];		 // return nothing
        else
            return new String[]{ JNDI_PRESENTATION_NAME };
    }

    // ==================================================================
    /**
     * Description  : See EnterpriseObjectBase.importObject() comment.
     */
    // ==================================================================
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception
    {
        // The node type comes from getType(), so it matches this object's registered type.
        TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( getType() );

        newNode.getDataObject().setUniqueName(JNDI_UNIQUE_NAME);
        newNode.getDataObject().setPresentationName(JNDI_PRESENTATION_NAME);
        // The presentation name is set both on the data object and as a node property.
        newNode.setProperty("pname", JNDI_PRESENTATION_NAME);

        return newNode;
    }
    
    // ==================================================================
    /**
     * Description  : Returns true for objects we allow as children of
     *                this object (RUMEndUser specifically)
     */
    // ==================================================================
    public boolean isTypeValidChild(String type)
    {
        // Null-safe, case-sensitive exact match, so only "RUMEndUser" children are accepted.
        return (type != null && type.equals("RUMEndUser"));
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
     *                this object (RUMEngine specifically)
     */
    // ==================================================================
    public boolean isTypeValidParent(String type)
    {
        return  type.equals( "RUMEngine" );
    }

    // ==================================================================
    /**
     * Description  : Return the list of children that we can import.
     */
    // ==================================================================
    public String[] getImportableChildrenTypes() throws Exception
    {
        // Callers receive the shared static array itself rather than a copy.
        return IMPORT_CHILDREN_TYPES;
    }

    //  ==================================================================
    /**
     * Description  : Return the authorization query data for this object
     */
    //  ==================================================================
    public AuthorizationQueryData getAuthorizationQueryData( Operation operation) throws EnterpriseObjectException
    {
        try
        {
            // Unlike the three-argument overload, any failure here is wrapped in an
            // EnterpriseObjectException.
            TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(this));            

            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        catch ( Exception e )
        {
            // Failures from getTasResourceItem are already EnterpriseObjectExceptions, so they end
            // up wrapped a second time.
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }
    
   
    //  ==================================================================
    /**
     * Description  : Return the TAS wrapper for the object
     */
    //  ==================================================================
    public TasResourceItem getTasResourceItem(int engineId) throws EnterpriseObjectException
    {
        try
        {
            // The customer id is taken from the current user's token, so the item is scoped to
            // that user's customer together with the given engine.
            int customerId = getUserTokenWrapper().getCustomerID();            
            return Rum.getRum(customerId, engineId);
        }
        catch ( Exception e )
        {
            // Any exception from the token lookup or from Rum.getRum is rethrown in this single
            // exception type, with the original as its cause.
            throw new EnterpriseObjectException("unable to get TAS resource item", e);
        }
    }   
  
        
}

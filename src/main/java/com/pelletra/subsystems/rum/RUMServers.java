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
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

/**
 * Container node holding the RUM servers of the engine settings.
 */


public class RUMServers extends RUM {

    public final static String OBJNAME = RUMServers.class.getSimpleName();
    public static final String JNDI_NAME_TAG = "rumsers";
    private static final String JNDI_UNIQUE_NAME = "servers";
    private static final String JNDI_PRESENTATION_NAME="Server Names";
    private static final String[] IMPORT_CHILDREN_TYPES={RUMServer.OBJNAME};

    
    /**
     * Default constructor.
     *
     */
    public RUMServers()
    {
        super(OBJNAME);
    }

    /**
     * Sets the fixed unique and presentation names of the container.
     * Nothing is created on the remote repository.
     *
     * @throws RemoteRepositoryException
     */
    public void createOnRemoteRepository(final EnterpriseObject parentNode, final Map properties) throws RemoteRepositoryException
    {
        // The container exists only locally, with fixed names, so at most one of them is expected
        // under a settings container.
        setUniqueName(JNDI_UNIQUE_NAME);
        setPresentationName(JNDI_PRESENTATION_NAME);
        getProperties().put("nameResourceId","RUM_SERVERS_TYPE_NAME");
    }

    protected TreeNode[] getObjectsListFromDirectoryServices(DirectoryServices ds) throws Exception
    {
        return super.getObjectsListFromDirectoryServices(ds);
    }

    /**
     * Used to get the list of TreeNode objects that are already imported.
     *
     * @return an array of treeNode objects
     * @throws Exception
     */
    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception
    {
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    /**
     * Filters objects that exist on directory service from all objects from remote repository.
     *
     * @param objectsFromRemoteRepository All objects from remote repository.
     * @param objectsFromDirectoryService Objects from directory service
     * @return Filtered list from objects from remote repository that do not exist in objectsFromDirectoryService.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService)
            throws Exception
    {
        // Because the container is a single fixed node, any existing node under the parent means
        // nothing is left to import.
        if (objectsFromDirectoryService!=null && objectsFromDirectoryService.length!=0) {
            return new Object[0];
        } else {
            // When none exists yet, the presentation name serves as the single import identifier;
            // importObject ignores the identifier and always uses the fixed names.
            return new String[] {JNDI_PRESENTATION_NAME};
        }
    }

    /**
     * Gets the authorization object. Adding is checked as an update of the
     * general settings.
     *
     * @param remoteRepositoryIdentifier The remote repository identifier.
     * @param operation                  The performed operation.
     * @return The authorization object.
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier,
                                                            Operation operation) throws Exception
    {
        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));
        AuthorizationQueryDataBean queryDataBean = null;
        // Adding a server list is authorized as an update of the general settings resource.
        if (operation.equals(Operation.OPERATION_ADD)) {
            queryDataBean =new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        }
        else {
            queryDataBean =  new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        return queryDataBean;
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {

        try {
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;
            // Same mapping as the overload above: add is checked as an update of the general
            // settings.
            if (operation.equals(Operation.OPERATION_ADD)) {
                queryDataBean =new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            }
            else {
                queryDataBean =  new AuthorizationQueryDataBean(tasResourceItem, operation);
            }
            return queryDataBean;
        }
        catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }


    public TreeNode importObject(EnterpriseObject parentObject, final Object remoteRepositoryIdentifier) throws Exception {
        try {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            newNode.getDataObject().setUniqueName(JNDI_UNIQUE_NAME);
            newNode.getDataObject().setPresentationName(JNDI_PRESENTATION_NAME);
            newNode.setProperty("pname", JNDI_PRESENTATION_NAME);
            return newNode;
        }
        catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_IMPORTING");
        }

    }
       
    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        // The servers container may only sit under the settings container.
        return type.equals(RUMSettingsContainer.OBJNAME);
    }

    public String[] getImportableChildrenTypes() throws Exception {
        return IMPORT_CHILDREN_TYPES;
    }

}

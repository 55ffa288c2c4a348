/*
 * Represents a fixed container node for host aliases, whose only importable child type is
 * RUMRepHost. Nothing is stored remotely: creation and import just set the fixed unique and
 * presentation names. filterObjects offers a single placeholder item for import only while the
 * directory has no such node. Authorization checks use the RUM general settings resource of the
 * engine, and an add is checked as an update.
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
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

public class RUMRepHosts extends RUM {
    public static final String OBJNAME = "RUMRepHosts";
    public static final String JNDI_NAME_TAG = "rumrh";
    /**
     * These fixed names serve as the node's identity on creation and import alike.
     */
    private static final String JNDI_UNIQUE_NAME = "rephosts";
    private static final String JNDI_PRESENTATION_NAME = "Host Aliases";
    private static final String[] IMPORT_CHILDREN_TYPES = new String[] {RUMRepHost.OBJNAME};

    /** Creates new RUMRepHosts */
    public RUMRepHosts() {
        super(OBJNAME);
    }

    /**
     * No repository call is made here; only the node's fixed names and name resource id are set.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        setUniqueName(JNDI_UNIQUE_NAME);
        setPresentationName(JNDI_PRESENTATION_NAME);
        getProperties().put("nameResourceId", "RUM_REP_HOSTS_TYPE_NAME");
    }

    protected TreeNode[] getObjectsListFromDirectoryServices(DirectoryServices ds) throws Exception{
        return super.getObjectsListFromDirectoryServices(ds);
    }

    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception {
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    /**
     * Example: when the directory returns no node, the result is a single placeholder string, and
     * importObject ignores that identifier. When a node already exists, nothing is offered for
     * import.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception{
        if (objectsFromDirectoryService == null || objectsFromDirectoryService.length == 0) {
            return new String[] {JNDI_PRESENTATION_NAME};
        }
        return new Object[0];
    }

    /**
    *  Get Authorization Query data for newly created object.
    *  <br>
    *  The data returned is the RUM general settings resource of the parent's engine; an add
    *  operation is checked as an update.
    *
    *  @param parentObject parent EnterpriseObject
    *  @param remoteRepositoryIdentifier remote repository identifier
    *  @param operation operation to be invoked
    *
    *  @return AuthorizationQueryData for authorization validation
    *
    *  @throws Exception If an error occurs while getting the authorization resource
    */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
                                            Object remoteRepositoryIdentifier,
                                            Operation operation) throws Exception {
        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));

        AuthorizationQueryDataBean queryDataBean = null;

        if (operation.equals(Operation.OPERATION_ADD)) {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        } else {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        return queryDataBean;
    }

    /**
     * Applies the same add-to-update mapping for an existing object, with the engine taken from
     * this object and any failure wrapped.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;

            if (operation.equals(Operation.OPERATION_ADD)) {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            } else {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
            }
            return queryDataBean;
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
        try {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            newNode.getDataObject().setUniqueName(JNDI_UNIQUE_NAME);
            newNode.getDataObject().setPresentationName(JNDI_PRESENTATION_NAME);
            // The name property uses RUMRepHost's key and the fixed presentation name.
            newNode.setProperty(RUMRepHost.JNDI_NAME, JNDI_PRESENTATION_NAME);

            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        // The parent type is matched against a literal type name.
        return type.equals("RUMSettingsContainer");
    }

    public String[] getImportableChildrenTypes() throws Exception {
        return IMPORT_CHILDREN_TYPES;
    }
}

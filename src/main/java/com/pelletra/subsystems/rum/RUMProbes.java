/*
 * Represents the single "Probes" container node under a RUM settings container, which groups
 * RUMProbe children. Its names are fixed and no remote object of its own is created. Creating it
 * also creates one RUMProbe child from the same property map. Import offers the container only
 * while the directory has none, so at most one is brought in, and it declares RUMProbe as the only
 * importable child type. Authorization is checked against the engine's general settings resource,
 * with add treated as update.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.exception.ExceptionType;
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

public class RUMProbes extends RUM {

    public static final String OBJNAME = "RUMProbes";

    public static final String JNDI_NAME_TAG = "rumps";

    private static final String JNDI_UNIQUE_NAME = "probes";
    private static final String JNDI_PRESENTATION_NAME = "Probes";

    private static final String[] IMPORT_CHILDREN_TYPES = new String[]{RUMProbe.OBJNAME};

    public RUMProbes() {
        super(OBJNAME);
    }

    /**
     * Fixed names mean every container has unique name "probes". The resource id gives the display
     * name, and the given properties are used for the first probe.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        setUniqueName(JNDI_UNIQUE_NAME);
        setPresentationName(JNDI_PRESENTATION_NAME);
        getProperties().put("nameResourceId", "RUM_PROBES_TYPE_NAME");

        createProbe(properties);
    }

    protected TreeNode[] getObjectsListFromDirectoryServices(DirectoryServices ds) throws Exception {
        return super.getObjectsListFromDirectoryServices(ds);
    }

    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception {
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    /**
     * Offers a single placeholder entry only when the directory has no container yet. Otherwise it
     * offers nothing, which prevents a second import.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception {
        return (objectsFromDirectoryService == null || objectsFromDirectoryService.length == 0) ?
                new String[]{JNDI_PRESENTATION_NAME} : new Object[0];
    }

    /**
     * Both overloads map OPERATION_ADD to OPERATION_UPDATE on the general settings resource, and
     * pass every other operation through unchanged.
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception {

        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));

        AuthorizationQueryDataBean queryDataBean = null;
        // adding probes is checked as an update of the general settings
        if (operation.equals(Operation.OPERATION_ADD)) {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        } else {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
        }

        return queryDataBean;
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;
            // adding probes is checked as an update of the general settings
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


    /**
     * Builds the node with the same fixed names as createOnRemoteRepository, and the remote
     * identifier is ignored.
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
        TreeNode newNode;
        try {
            newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(this.getType());
            newNode.getDataObject().setUniqueName(JNDI_UNIQUE_NAME);
            newNode.getDataObject().setPresentationName(JNDI_PRESENTATION_NAME);
            newNode.setProperty("pname", JNDI_PRESENTATION_NAME);
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }

        return newNode;
    }


    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        return type.equals("RUMSettingsContainer");
    }

    public String[] getImportableChildrenTypes() throws Exception {
        return IMPORT_CHILDREN_TYPES;
    }


    /**
     * The child node is attached under this node before its createOnRemoteRepository runs, with
     * this container passed as its parent for the engine and profile lookups. Any failure is
     * reported as a create error for this container type.
     */
    private void createProbe(Map properties) throws RemoteRepositoryException {
        try {
            TreeNode node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(RUMProbe.OBJNAME);
            EnterpriseObject enterpriseObj = ((EnterpriseObject) node.getDataObject());
            this.getTreeNode().addWithoutClone(node);
            enterpriseObj.createOnRemoteRepository(this, properties);
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true);
        }
    }
}

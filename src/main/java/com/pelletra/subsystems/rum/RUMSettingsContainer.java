/*
 * Fixed "Engine Settings" node under a RUMEngine that groups five child containers. Creating it
 * sets fixed names and builds the RUMPrefs, RUMProbes, RUMServers, RUMRepHosts and RUMGlobalEvents
 * children, passing the same property map to each. Import offers the single identifier
 * "settingscontainer" only while the directory holds no such node, and authorization is checked
 * against the engine's general settings resource with the operation left unchanged.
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

/**
 * An implementation of RUM Settings Container
 * 
 */


public class RUMSettingsContainer extends RUM {

  /**
   * Simple class name, passed to the RUM base as the type and checked by
   * RUMServers.isTypeValidParent.
   */
  public final static String OBJNAME = RUMSettingsContainer.class.getSimpleName();
  public static final String JNDI_NAME_TAG = "rums";
  /**
   * Fixed unique name, also the single identifier offered for import.
   */
  public static final String JNDI_UNIQUE_NAME = "settingscontainer";
  private static final String PRESENTATION_NAME="Engine Settings";

  /**
   * Child types offered for import, the same five types createOnRemoteRepository builds.
   */
  private static final String[] IMPORT_CHILDREN_TYPES={"RUMPrefs", "RUMProbes",
  "RUMServers", "RUMRepHosts", "RUMGlobalEvents"};



  /**
   * Default constructor.
   */
  public RUMSettingsContainer()
  {
      super(OBJNAME);
  }

  /**
   * Sets the container names and creates its child containers.
   *
   * @param parentNode the parent node.
   * @param properties the properties passed on to the children.
   * @throws RemoteRepositoryException
   */
  public void createOnRemoteRepository(final EnterpriseObject parentNode, final Map properties) throws RemoteRepositoryException
  {
     // Only fixed values are set for the container itself; the remote calls, if any, come from the
     // children's create methods.
     setUniqueName(JNDI_UNIQUE_NAME);
     setPresentationName(PRESENTATION_NAME);      
     getProperties().put("nameResourceId","RUM_SETTINGS_TYPE_NAME");

     // Each child is created through its own createOnRemoteRepository, with this container as
     // parent and the same properties map, and is attached with addWithoutClone.
     TreeNode node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMPrefs");
     EnterpriseObject enterpriseObj = (EnterpriseObject) node.getDataObject();
     enterpriseObj.createOnRemoteRepository(this, properties);
     getTreeNode().addWithoutClone(node);

     // Unlike RUMPrefs, this child is attached to the tree before its create call runs.
     node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMProbes");
     enterpriseObj = (EnterpriseObject) node.getDataObject();
     getTreeNode().addWithoutClone(node);
     enterpriseObj.createOnRemoteRepository(this, properties);

     node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(RUMServers.OBJNAME);
     enterpriseObj = (EnterpriseObject) node.getDataObject();
     // RUMServers.createOnRemoteRepository only sets its fixed names and nameResourceId.
     enterpriseObj.createOnRemoteRepository(this, properties);
     getTreeNode().addWithoutClone(node);

     node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMRepHosts");
     enterpriseObj = (EnterpriseObject) node.getDataObject();
     enterpriseObj.createOnRemoteRepository(this, properties);
     getTreeNode().addWithoutClone(node);

     node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMGlobalEvents");
     enterpriseObj = (EnterpriseObject) node.getDataObject();
     // Attached before creation, and the parent's user token wrapper is copied onto this tree node
     // before the last child's create call.
     getTreeNode().addWithoutClone(node);
     getTreeNode().setUserTokenWrapper(parentNode.getUserTokenWrapper());
     enterpriseObj.createOnRemoteRepository(this, properties);          
  }

  /**
   * Gets the single settings container identifier.
   *
   * @return Array holding the container's unique name.
   */
  public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {     
        // Always offers one identifier; filterObjects drops it once the directory already holds a
        // node.
        return new String[] {JNDI_UNIQUE_NAME};
  }

  public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception
  {
    return super.getObjectsListFromDirectoryServices(parentObject, ds);
  }

  /**
   * Gets the authorization object.
   *
   * @param parentObject The parent object.
   * @param remoteRepositoryIdentifier
   *                       The remote repository identifier.
   * @param operation      The performed operation.
   * @return The authorization object.
   */
  public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,Object remoteRepositoryIdentifier, Operation operation) throws Exception
  {
    // The operation passes through unchanged, unlike in RUMServer and RUMServers, which map remove
    // or add to update.
    TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));
    return new AuthorizationQueryDataBean(tasResourceItem, operation);
  }

  /**
   * Filters objects that exist in the directory service from remote repository objects.
   *
   * @param objectsFromRemoteRepository
   *                               Objects from remote repository.
   * @param objectsFromDirectoryService
   *                               Objects from directory service.
   * @return Filtered list from objects from remote repository that do not
   *         exist in objectsFromDirectoryService.
   */
  public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService)
      throws Exception
  {
      // A null or empty directory list means the container is not yet imported, so its identifier
      // is offered; any existing node yields an empty array.
      if (objectsFromDirectoryService!=null && objectsFromDirectoryService.length!=0) {
          return new Object[0];
      } else {
          return new String[] {JNDI_UNIQUE_NAME};
      }
  }

  /**
   * Builds a new node with the fixed unique and presentation names; remoteRepositoryIdentifier is
   * not read.
   */
  public TreeNode importObject(EnterpriseObject parentObject, final Object remoteRepositoryIdentifier) throws Exception {
       try {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            newNode.getDataObject().setUniqueName(JNDI_UNIQUE_NAME);
            newNode.setProperty("pname",PRESENTATION_NAME);
            newNode.getDataObject().setPresentationName(PRESENTATION_NAME);
            return newNode;
        }
        catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_IMPORTING");
        }
  }

    /**
     * Same check as the overload above, for this object's engine, wrapping any failure as
     * EnterpriseObjectException.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {

        try {
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public String getAuthorizationObjectType() {
        return "RumGeneralSettings";
    }

    

  public String getNameTag() {
    return JNDI_NAME_TAG;
  }

  /**
   * Only a RUMEngine node may hold this container.
   */
  public boolean isTypeValidParent(String type) {
    return type.equals("RUMEngine");
  }

  public String[] getImportableChildrenTypes() throws Exception {
    return IMPORT_CHILDREN_TYPES;
  }
}

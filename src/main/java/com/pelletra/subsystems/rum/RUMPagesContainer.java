/*
 * Represents a nested folder of RUM pages that may sit under the top-level pages node or under
 * another such folder. Deleting it walks the tree beneath it and gathers the ids of pages at any
 * depth. If any of those pages are used by transactions, it refuses with a recoverable error that
 * lists their names. Otherwise it deletes them in one helper call before the base class removes
 * the container itself. A static map from operation codes to audit-log message keys serves both
 * this class and RUMPages, and authorization is resolved against the owning RUM application.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.exception.ExceptionType;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RUMPagesContainer extends RUMContainerBase implements AuditLogResources.PropertyFormatter {

  static final String OBJNAME = "RUMPagesContainer";
  private final static String[] IMPORTED_TYPES = new String[]{"RUMPage",
                                                        RUMPagesContainer.OBJNAME,
                                                        "RUMEventTextPattern",
                                                        "RUMEventPageSize"};

  private static final String CREATE_CONTAINER_AUDIT_LOG_KEY = "rum.create.pages.container";
  private static final String DELETE_CONTAINER_AUDIT_LOG_KEY = "rum.delete.pages.container";
  private static final String CHANGE_CONTAINER_AUDIT_LOG_KEY = "rum.change.pages.container";

  private static final String IMPORT_CONTAINER_AUDIT_LOG_KEY = "rum.import.pages.container";
  private static final String SYNCHRONIZE_CONTAINER_AUDIT_LOG_KEY = "rum.synchronize.pages.container";
  private static final String COPY_CONTAINER_AUDIT_LOG_KEY = "rum.copy.pages.container";

  public final static String JNDI_NAME_TAG = "rumpagesc";
  /**
   * Keyed by operation code, filled once by the static block below, and read by getAuditLogKey
   * here and in RUMPages; being public and mutable, any change to it affects both classes.
   */
  public static final HashMap AuditLogKeys = new HashMap();
  static {

    AuditLogKeys.put( AuditLogManager.OPERATION_CREATE, CREATE_CONTAINER_AUDIT_LOG_KEY );
    AuditLogKeys.put( AuditLogManager.OPERATION_DELETE, DELETE_CONTAINER_AUDIT_LOG_KEY );
    AuditLogKeys.put( AuditLogManager.OPERATION_CHANGE, CHANGE_CONTAINER_AUDIT_LOG_KEY );

    AuditLogKeys.put( OPERATION_IMPORT, IMPORT_CONTAINER_AUDIT_LOG_KEY );
    AuditLogKeys.put( OPERATION_SYNCHRONIZE, SYNCHRONIZE_CONTAINER_AUDIT_LOG_KEY);
    AuditLogKeys.put( OPERATION_COPY, COPY_CONTAINER_AUDIT_LOG_KEY );
  }

  public RUMPagesContainer() {
    super(OBJNAME);
    containerType = 1;
  }
  public RUMPagesContainer( String objName) {
    super(objName);
    containerType = 1;
  }

  public String getNameTag() {
    return JNDI_NAME_TAG;
  }

  public boolean isTypeValidParent(String type) {

    return RUMPages.OBJNAME.equals(type) ||  RUMPagesContainer.OBJNAME.equals(type);
  }

  public boolean isTypeValidChild(String type) {

    return (type != null) && (type.equals("RUMPage") || type.equals(RUMPagesContainer.OBJNAME) ||
                                type.equals("RUMEventTextPattern") || type.equals("RUMEventPageSize"));
  }

  /**
   * Only removal propagates to children; other operations act on this node alone.
   */
  public boolean isCascading(Operation op) {

    return op == Operation.OPERATION_REMOVE;
  }

  public String[] getImportableChildrenTypes() throws Exception {
    return IMPORTED_TYPES;
  }

  public void deleteOnRemoteRepository() throws RemoteRepositoryException
  {
    try {
      RUMHelper rumHelper = getRUMHelper();
      // Pages are handled first so that the transaction check can abort the whole delete before
      // the container is removed.
      deletePages(rumHelper);
      super.deleteOnRemoteRepository();
    }catch (RemoteRepositoryException ex) {
      throw ex;
    }catch (Exception e) {
      throw new RemoteRepositoryException("", e,  "RUM_ERROR_DELETING");
    }

  }

  private void deletePages(RUMHelper rumHelper) throws RemoteRepositoryException {
    List pagesList = new ArrayList();
    Map pageIdsToNames = new HashMap();

    TreeNode startNode = getTreeNode();
    getAllPagesChildren( pagesList, startNode, pageIdsToNames );

    // With no pages beneath this node, neither the remote check nor the delete call is made.
    if (pagesList.size() == 0) {
      return;
    }

    // The helper takes primitive ids, e.g. the list [12, 30] becomes int[]{12, 30}, kept in tree
    // traversal order.
    int[] pages = new int[pagesList.size()];
    for (int i = 0; i < pages.length; i++) {
      pages[i] = ((Integer) pagesList.get(i)).intValue();
    }

    checkPagesInTransactions(rumHelper, pages, pageIdsToNames);

    try {
      // Engine and profile ids are resolved from this node.
      rumHelper.deleteMultiplePages(getEngineId(this), getProfileId(this), pages);
    } catch (Exception ex) {
      throw new RemoteRepositoryException(ex.getMessage(),  ex);
    }
  }

  // Refuses the deletion when any of the pages is still used by a transaction, listing their names.
  private void checkPagesInTransactions(RUMHelper rumHelper, int[] pages, Map pageIdsToNames) throws RemoteRepositoryException {
    Set pagesInTransactions;
    try {
      pagesInTransactions = rumHelper.pagesInTransactions(getEngineId(this), pages);
    } catch (Exception e) {
      throw new RemoteRepositoryException(e.getMessage(), e);
    }
    // An empty set means no page is referenced, so deletion may continue.
    if ( pagesInTransactions.isEmpty() ) {
      return;
    }

    Iterator itr = pagesInTransactions.iterator();
    StringBuffer buf = new StringBuffer();
    // Joins names with comma separators, e.g. pages 7 and 9 named Home and Cart give "Home, Cart";
    // the order follows the set's iterator.
    while( itr.hasNext() ) {
      buf.append( pageIdsToNames.get( itr.next() ) );
      if ( itr.hasNext() )
        buf.append(", ");
    }
    String[] params = new String[] {buf.toString()};
    // The joined names are the single message parameter.
    throw new RemoteRepositoryException( "", "rum.pages.exist.in.transactions",  ExceptionType.RECOVERABLE_EXCEPTION, params);
  }

  /**
   * Depth-first walk that fills both collections in place. Pages found directly are recorded, and
   * nested page containers are descended into. Text-pattern and page-size children are skipped and
   * contribute no ids.
   */
  private void getAllPagesChildren(List pagesList,TreeNode node, Map pageIdsToNames)
  {
    Collection children = node.getChildren();
    Iterator itr =  children.iterator();
    while( itr.hasNext() ) {
      TreeNode child  = (TreeNode) itr.next();

      if ( child.getType().equals("RUMPage"))
      {
        pagesList.add(new Integer(child.getRID()));
        // Maps each id to its display name so that checkPagesInTransactions can name the pages
        // that block deletion.
        pageIdsToNames.put(child.getRID(), child.getName());
      }
      else if (child.getType().equals(RUMPagesContainer.OBJNAME))
      {
        getAllPagesChildren(pagesList,child, pageIdsToNames);
      }
    }
  }
  protected String getAuditLogKey( Integer operationType ) {
    return (String) AuditLogKeys.get( operationType );
  }
  protected TasResourceItem getTasResourceItem(int customerId, int engineId, int applicationId)
    throws Exception
  {
    return RumApplication.getRumApplication(customerId, engineId, applicationId);
  }
  /**
   * Together with getTasResourceItem, this ties permission checks for this container to its RUM
   * application rather than to a container-specific type.
   */
  public String getAuthorizationObjectType()
  {
    return "RumApplication";
  }
}

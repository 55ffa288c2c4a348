/*
 * Models the top-level pages node that sits directly under a RUM application. It accepts page,
 * nested page-container, text-pattern and page-size children. On import it asks the RUM helper for
 * the application's top-level containers, using the parent's unique name parsed as the numeric
 * application id. Both creation paths set a resource-name key and a presentation name before
 * handing off to the base class, and audit-log keys come from the map kept by RUMPagesContainer.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

public class RUMPages extends RUMContainerBase {

  public static final String OBJNAME = "RUMPages";
  public static final String JNDI_NAME_TAG = "rumpages";
  final static String JNDI_UNIQUE_NAME = "pages";

  private final static String JNDI_PRESENTATION_NAME = "Pages";
  private static final String[] IMPORT_CHILDREN_TYPES = new String[]{"RUMPage",
                                                        RUMPagesContainer.OBJNAME,
                                                        "RUMEventTextPattern",
                                                        "RUMEventPageSize"};

  public RUMPages() {
    super(OBJNAME);
    // Matches the literal passed as the second argument to the helper in
    // getImportListFromRemoteRepository.
    containerType = 1;
  }

  public boolean isTypeValidChild(String type) {
    return (type != null) && (type.equals("RUMPage") || type.equals(RUMPagesContainer.OBJNAME) ||
                                type.equals("RUMEventTextPattern") || type.equals("RUMEventPageSize"));
  }

  public String getNameTag() {
    return JNDI_NAME_TAG;
  }

  public boolean isTypeValidParent(String type) {
    return type.equals("RUMApplication");
  }

  protected boolean isUpperLevelContainer() {
    return true;
  }

  public String[] getImportableChildrenTypes() throws Exception {
    return IMPORT_CHILDREN_TYPES;
  }

  public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
    // The parent's unique name must be a decimal integer, e.g. "42" gives application 42; any
    // other name makes parseInt throw NumberFormatException, which propagates to the caller.
    int applicationID = Integer.parseInt(parentObject.getUniqueName());

    Object[] identifiers = getRUMHelper().getApplicationTopLevelContainers(applicationID, 1);
    // A null result from the helper becomes an empty array, so callers can iterate without a null
    // check.
    return identifiers == null ? new Object[0] : identifiers;
  }

  /**
   * nameResourceId goes into this object's own properties, while pname goes into the caller's map.
   */
  private void setPropsForCreation(EnterpriseObject parentNode, Map properties) {
    getProperties().put("nameResourceId", "RUM_PAGES_TYPE_NAME");
    properties.put( "pname", JNDI_PRESENTATION_NAME );
  }

  public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
    // Properties are set before the super call so the base creation already sees pname in the map;
    // the engine-and-profile overload below follows the same order.
    setPropsForCreation(parentNode, properties);
    super.createOnRemoteRepository(parentNode,properties);
  }

  protected void createOnRemoteRepository(EnterpriseObject parentNode, Map properties, int engineID, int profileID ) throws RemoteRepositoryException {
    setPropsForCreation(parentNode, properties);
    super.createOnRemoteRepository( parentNode, properties, engineID, profileID );
  }

  protected TasResourceItem getTasResourceItem(int customerId, int engineId, int applicationId)
    throws Exception
  {
    return RumApplication.getRumApplication(customerId, engineId, applicationId);
  }

  protected String getAuditLogKey( Integer operationType ) {
    // Shares the container's key map, so operations on this node are logged under the
    // pages.container keys; an operation with no entry yields null.
    return (String) RUMPagesContainer.AuditLogKeys.get( operationType );
  }

}

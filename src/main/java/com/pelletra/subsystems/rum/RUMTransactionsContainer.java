/*
 * Models a nestable container of RUM transactions. It may sit under the top-level RUMTransactions
 * or under another container of its own type. It imports both transactions and further containers,
 * so an import can recurse through nested levels. Its static AuditLogKeys table maps operation
 * codes to audit message keys and is also read directly by RUMTransactions. Authorization resolves
 * a RumApplication from customer, monitor and application ids.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.HashMap;

/**
 * This class represents a container of RUM transactions. These transactions can
 * be tree-like structures.
 */
public class RUMTransactionsContainer extends RUMContainerBase {

	final static String OBJNAME = "RUMTransactionsContainer";
	private static final String CREATE_CONTAINER_AUDIT_LOG_KEY = "rum.create.transactions.container";
	private static final String DELETE_CONTAINER_AUDIT_LOG_KEY = "rum.delete.transactions.container";
	private static final String CHANGE_CONTAINER_AUDIT_LOG_KEY = "rum.change.transactions.container";
	private static final String COPY_CONTAINER_AUDIT_LOG_KEY = "rum.copy.transactions.container";
	private static final String IMPORT_CONTAINER_AUDIT_LOG_KEY = "rum.import.transactions.container";
	private static final String SYNCHRONIZE_CONTAINER_AUDIT_LOG_KEY = "rum.synchronize.transactions.container";
	/**
	 * Lists its own type, so importing a container also brings in containers nested inside it.
	 */
	private final static String[] IMPORTED_TYPES = {"RUMTransaction", RUMTransactionsContainer.OBJNAME};
	public final static String JNDI_NAME_TAG = "rumtxsc";
	public final static String JNDI_NAME = "pname";

	/**
	 * Filled once by the static block below and shared by every instance and by RUMTransactions; a
	 * key added or replaced here changes the audit key for both container levels.
	 */
	protected static final HashMap AuditLogKeys = new HashMap();
	static {
		AuditLogKeys.put(AuditLogManager.OPERATION_CREATE, CREATE_CONTAINER_AUDIT_LOG_KEY);
		AuditLogKeys.put(AuditLogManager.OPERATION_DELETE, DELETE_CONTAINER_AUDIT_LOG_KEY);
		AuditLogKeys.put(AuditLogManager.OPERATION_CHANGE, CHANGE_CONTAINER_AUDIT_LOG_KEY);
		AuditLogKeys.put(OPERATION_IMPORT, IMPORT_CONTAINER_AUDIT_LOG_KEY);
		AuditLogKeys.put(OPERATION_SYNCHRONIZE, SYNCHRONIZE_CONTAINER_AUDIT_LOG_KEY);
		AuditLogKeys.put(OPERATION_COPY, COPY_CONTAINER_AUDIT_LOG_KEY);
	}
	
	public RUMTransactionsContainer(String name) {
		super(name);
		// Both constructors set type 2, the same value RUMTransactions uses, so the two levels
		// report one container type.
		containerType = 2;
	}

	
	public RUMTransactionsContainer() {
		super(OBJNAME);
		containerType = 2;
	}

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}


	public boolean isTypeValidParent(String parentType)
	{
		// The constant is the receiver of equals, so a null parentType returns false instead of
		// throwing.
		if (
			RUMTransactions.OBJNAME.equals(parentType) ||
			RUMTransactionsContainer.OBJNAME.equals(parentType)			
		) {
			return true;
		}

		return false;
	}
	

	public String[] getImportableChildrenTypes() throws Exception
	{		
		return IMPORTED_TYPES;		
	}
	
	protected String getAuditLogKey(Integer resourceType){
		// Returns null for an operation code that is not in the table, for example one added to
		// the base class but not registered above.
		return (String) AuditLogKeys.get(resourceType);
	}
	
	protected TasResourceItem getTasResourceItem(int customerId, int monitorId, int appId) throws Exception {
		return RumApplication.getRumApplication(customerId, monitorId, appId);
	}

	
	/**
	 * Authorization checks use the RumApplication object type, which matches the RumApplication
	 * item that getTasResourceItem returns.
	 */
	public String getAuthorizationObjectType() {
		return "RumApplication";
	}
}

/*
 * Models the top-level container of RUM transactions beneath a RUM application. Before either
 * creation path hands off to the base class, it writes a name resource id and a presentation name
 * into the caller's property map. On import, it parses the parent's unique name as an application
 * id and asks the RUM helper for that application's top-level containers of type 2. Audit log keys
 * come from the static table in RUMTransactionsContainer, so both container levels log under the
 * same keys.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

public class RUMTransactions extends RUMContainerBase {

	public static final String OBJNAME = "RUMTransactions";
	public static final String JNDI_NAME_TAG = "rumtxs";
	private static final String JNDI_UNIQUE_NAME = "transactions";
	private static final String JNDI_PRESENTATION_NAME = "Transactions";
	private static final String[] IMPORT_CHILDREN_TYPES = {"RUMTransaction", "RUMTransactionsContainer"};		

	public RUMTransactions() {
		super(OBJNAME);
		// The import query passes the same value 2, so the container's own type and the type it
		// imports as top level agree.
		containerType = 2;
	}
	
	protected boolean isUpperLevelContainer() {
		return true;
	}
	
	/**
	 * Mutates the caller's map in place and overwrites any existing nameResourceId or pname entry;
	 * parentNode is not read.
	 */
	private void setPropsForCreation(EnterpriseObject parentNode, Map properties)
	{
		properties.put("nameResourceId", "RUM_TXS_TYPE_NAME");
		properties.put("pname", JNDI_PRESENTATION_NAME);
	}
    
    public void createOnRemoteRepository( EnterpriseObject parentNode, Map properties ) throws RemoteRepositoryException 
    { 
    	// Both creation overloads run the same property step first, so the base class always
    	// receives the stamped names.
    	setPropsForCreation(parentNode, properties);
    	super.createOnRemoteRepository(parentNode, properties);
    }
    
    protected void createOnRemoteRepository( EnterpriseObject parentNode, Map properties, int engineID, int appID ) throws RemoteRepositoryException 
    { 
    	setPropsForCreation(parentNode, properties);
    	super.createOnRemoteRepository(parentNode, properties, engineID, appID);
    }
    
    public Object[] getImportListFromRemoteRepository( EnterpriseObject parentObject ) throws Exception
    { 
    	Object[] identifiers;
    	
    	// Integer.parseInt throws NumberFormatException unless the unique name is a decimal
    	// integer; a name of "17" queries application 17.
    	int applicationID = Integer.parseInt(parentObject.getUniqueName());
    	// 2 is the transactions container type
    	identifiers = getRUMHelper().getApplicationTopLevelContainers(applicationID, 2);
    	
        // A null helper result becomes an empty array, so callers can iterate without a null
        // check.
        return identifiers == null ? new Object[0] : identifiers;
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }    

	public boolean isTypeValidParent(String parentType)
	{
		// A null parentType throws NullPointerException here, because equals is called on it.
		return parentType.equals("RUMApplication");
	}

	public String[] getImportableChildrenTypes() throws Exception
	{		
		return IMPORT_CHILDREN_TYPES;		
	}
	
	protected TasResourceItem getTasResourceItem(int customerId, int monitorId, int appId) throws Exception {
		return RumApplication.getRumApplication(customerId, monitorId, appId);
	}
	
	protected String getAuditLogKey(Integer resourceType){
		// Returns null for any operation that RUMTransactionsContainer's static block did not
		// register.
		return (String) RUMTransactionsContainer.AuditLogKeys.get(resourceType);
	}
}

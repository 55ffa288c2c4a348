/*
 * Top-level container for RUM application nodes, valid only under a RUM engine. On creation it
 * forces a fixed presentation name and a name resource ID, then delegates to the base class. The
 * import list comes from the helper's top-level containers for the parent's unique name, and
 * authorization resolves to the engine-level RUM resource.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.Map;

public class RUMApplications extends RUMContainerBase {
	public static final String OBJNAME = "RUMApplications";
	public static final String JNDI_NAME_TAG = "rumapplications";

	private static final String JNDI_PRESENTATION_NAME = "Applications";
	//Children importable types
	private static final String[] IMPORT_CHILDREN_TYPES = new String[]{"RUMApplication"};

	public RUMApplications() {
		super(OBJNAME);
		// This container type code is passed to the helper when listing importable containers. It
		// is set after the super call.
		containerType = 4;
	}


    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
    	// JNDI logic to add object name 
    	properties.put("pname", JNDI_PRESENTATION_NAME);
    	getProperties().put("nameResourceId", "RUM_APPLICATIONS_TYPE_NAME");
        super.createOnRemoteRepository(parentNode, properties);
    }	
    
	protected String getAuditLogKey(Integer operationType) {
		return null;
	}

	public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
		// The parent's unique name must parse as a decimal integer, or parseInt throws
		// NumberFormatException. A null result becomes an empty array.
		Object []ifentifiers = getRUMHelper().getEngineTopLevelContainers(Integer.parseInt(parentObject.getUniqueName()), containerType);
		return ifentifiers == null ? new Object[0]:ifentifiers;		
	}
	
	
	
	public boolean isTypeValidChild(String type) {
		return (type != null && type.equals("RUMApplication"));
	}
	
    protected boolean isUpperLevelContainer() {
        return true;
    }	

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}
	
	public boolean isTypeValidParent(String type) {
		return type.equals("RUMEngine");
	}

	public String[] getImportableChildrenTypes() throws Exception {
		return IMPORT_CHILDREN_TYPES;
	}

    protected TasResourceItem getTasResourceItem(int customerId, int engineId, int applicationId) throws Exception {
        // Only the customer and engine IDs select the resource. applicationId does not change the
        // result.
        return Rum.getRum(customerId, engineId);
    }
}

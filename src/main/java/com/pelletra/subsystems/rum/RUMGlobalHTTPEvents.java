/*
 * Represents the single container for global HTTP error events under a RUM settings container.
 * When it is created on the remote repository it fixes its own unique and presentation names, then
 * creates four child RUMGlobalEvent objects, each holding one group of HTTP status codes and built
 * from its own copy of the caller's property map. filterObjects offers one import candidate only
 * when the directory service holds none, and importObject builds a node with the same fixed names.
 * Both authorization overloads check against the RUM general settings resource of the object's
 * engine, and an add is checked as an update.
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

import java.util.HashMap;
import java.util.Map;

public class RUMGlobalHTTPEvents extends RUM {
    
    public static final String OBJNAME = "RUMGlobalEvents";
    public static final String JNDI_NAME_TAG = "rumengineglobalevents";  
    
    private final static String JNDI_UNIQUE_NAME = "globalevents";
    
    private final static String JNDI_PRESENTATION_NAME  = "Global HTTP Error Events";
    
    private final static String PREDEFINED_EVENT_NAME_BAD_REQUEST = "Bad user request";
    
    private final static String PREDEFINED_EVENT_NAME_REFUSED = "Request refused";
    
    private final static String PREDEFINED_EVENT_NAME_NOT_FOUND = "Request not found";
    
    private final static String PREDEFINED_EVENT_NAME_SERVER_ERROR = "Server error";
    
    /**
     * Status codes are kept as strings because the whole array is stored as the
     * rumglobaleventhttperrorlist property. The three 4xx groups have no overlap and together
     * cover every code from 400 through 417.
     */
    private final static String[] PREDEFINED_EVENT_VALS_BAD_REQUEST = new String[] {"400", "405", "406", "408", "411",
            "414", "416", "417"};
    
    private final static String[] PREDEFINED_EVENT_VALS_REFUSED = new String[] {"401", "402", "403", "407", "409",
            "410", "412", "413", "415"};
    
    private final static String[] PREDEFINED_EVENT_VALS_NOT_FOUND = new String[] {"404"};
    
    private final static String[] PREDEFINED_EVENT_VALS_SERVER_ERROR = new String[] {"500", "501", "502", "503", "504",
            "505"};
    
    private final static String[] IMPORT_CHILDREN_TYPES = new String[] {"RUMGlobalEvent"};

    public RUMGlobalHTTPEvents() {
        super(OBJNAME);   
    }
    
    /**
     * Writes the name, the active flag and the code list into the map it is given, so each event
     * needs its own map. The new node is attached under this object's tree node, then created
     * remotely with this object as its parent. Any failure is rethrown as a
     * RemoteRepositoryException carrying the default-event error key.
     */
    private void createPredefinedHTTPErrorEvent(String eventName, String[] errors, Map eventProperties) 
    throws RemoteRepositoryException {
        
        eventProperties.put("pname", eventName);
        eventProperties.put("rumglobaleventactive", "on");
        eventProperties.put("rumglobaleventhttperrorlist", errors);
        try {
            TreeNode node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMGlobalEvent");
            EnterpriseObject enterpriseObj = (EnterpriseObject)node.getDataObject();
            getTreeNode().addWithoutClone(node);
            enterpriseObj.createOnRemoteRepository(this, eventProperties);
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "run.generalevent.error.creating.default");
        }
    }
    
    /**
     * Each call gets a fresh HashMap copy of props. This leaves the caller's map untouched and
     * keeps the properties of the four events separate. The events are created in this order: bad
     * request, not found, refused, server error.
     */
    private void createDefaultHTTPErrorEvents(Map props) throws RemoteRepositoryException {
        createPredefinedHTTPErrorEvent(PREDEFINED_EVENT_NAME_BAD_REQUEST, PREDEFINED_EVENT_VALS_BAD_REQUEST,
                new HashMap(props));
        createPredefinedHTTPErrorEvent(PREDEFINED_EVENT_NAME_NOT_FOUND, PREDEFINED_EVENT_VALS_NOT_FOUND, new HashMap(
                props));
        createPredefinedHTTPErrorEvent(PREDEFINED_EVENT_NAME_REFUSED, PREDEFINED_EVENT_VALS_REFUSED, new HashMap(
                props));
        createPredefinedHTTPErrorEvent(PREDEFINED_EVENT_NAME_SERVER_ERROR, PREDEFINED_EVENT_VALS_SERVER_ERROR,
                new HashMap(props));
    }
    
    /**
     * This method creates a Global HTTP Errors Events object and all the default HTTP Errors Events.  It also sets the
     * unique name and presentation name before actually creating the object.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) 
    throws RemoteRepositoryException {
        
        try {
            
            // The fixed names replace any names the caller supplied, so every instance ends up
            // with the same identity.
            setUniqueName(JNDI_UNIQUE_NAME);
            setPresentationName(JNDI_PRESENTATION_NAME);

            getProperties().put("nameResourceId", "RUM_GLOBAL_EVENTS_TYPE_NAME");
            
            createDefaultHTTPErrorEvents(properties);
            
        } catch (RemoteRepositoryException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING",
                    ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true); 
        } 
    }

    protected TreeNode[] getObjectsListFromDirectoryServices(DirectoryServices ds) 
    throws Exception {
        
        return super.getObjectsListFromDirectoryServices(ds);
    }
    
    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) 
    throws Exception {
        
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }
    
    /**
     * Only one global HTTP errors event object is allowed at a time.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) 
    throws Exception {
        // Only the directory-service list decides the result, and the remote-repository array is
        // ignored. With no existing object, the presentation name is returned as the one
        // candidate. Otherwise an empty array is returned, so a second container is never offered.
        if (objectsFromDirectoryService == null || objectsFromDirectoryService.length == 0){
            return new String[]{JNDI_PRESENTATION_NAME};
        } else {
        	return new Object[0];
        }

    }
    
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
                                                            Object remoteRepositoryIdentifier, Operation operation)
                                                            throws Exception {
        
        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));
        AuthorizationQueryDataBean queryDataBean = null;

        // An add is checked as an update on the general settings resource of the parent's engine.
        // Every other operation is checked as it is.
        if (operation.equals(Operation.OPERATION_ADD)) {
            queryDataBean = 
                new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        } else {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        
        return queryDataBean;
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try
        {
            // Uses the same add-as-update rule, but the engine is resolved from this object
            // instead of from a parent. Any failure is wrapped in an EnterpriseObjectException.
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;
    
            if (operation.equals(Operation.OPERATION_ADD)) {
                queryDataBean = 
                    new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            } else {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
            }
            
            return queryDataBean;
        }
        catch (Exception e)
        {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier)
    throws Exception {
        try {
            // Builds a node of this object's own type with the fixed names and a pname equal to
            // the presentation name, which matches the single candidate that filterObjects
            // returns.
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(this.getType());
            newNode.getDataObject().setUniqueName(JNDI_UNIQUE_NAME);
            newNode.getDataObject().setPresentationName(JNDI_PRESENTATION_NAME);
            newNode.setProperty("pname", JNDI_PRESENTATION_NAME);
            return newNode;            

        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }        
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

	@Override
	public boolean isTypeValidParent(String type) {

		// A null type throws a NullPointerException here rather than returning false.
		return type.equals("RUMSettingsContainer");
	}

    public String[] getImportableChildrenTypes() throws Exception {
        // Returns the shared static array itself, so a caller that changes its contents changes
        // what every later call returns.
        return IMPORT_CHILDREN_TYPES;
    }

}

/*
 * Keeps monitoring events, as tree nodes, in step with Event records in a remote repository
 * reached through getRUMHelper(). Property maps from callers go through validate and
 * setProperties, which normalize values and check that the name is unique in the profile. The
 * create, update and copy methods then turn the map into an Event with getEvent and send it, while
 * importObject and synchronizeObject go the other way through importOrSync. Subclasses supply the
 * type-specific properties, field reading, audit keys and valid parents, and the shared eventType
 * field selects the kind of event. Create, update and delete each write an audit entry, and
 * authorization is checked against the owning RUM application.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class RUMEventBase extends RUM implements AuditLogResources.PropertyFormatter {
    
    /**
     * Offsets of 100, 200 and 300 from OPERATION_CHANGE keep these codes apart from the audit
     * manager's own codes. writeToAuditLog maps them back to CREATE or CHANGE for the logged
     * operation but keeps them for the audit key lookup.
     */
    protected static final Integer OPERATION_COPY = new Integer(AuditLogManager.OPERATION_CHANGE.intValue() + 100);
    protected static final Integer OPERATION_IMPORT = new Integer(AuditLogManager.OPERATION_CHANGE.intValue() + 200);
    protected static final Integer OPERATION_SYNCHRONIZE = new Integer(AuditLogManager.OPERATION_CHANGE.intValue() + 300);
    
    /**
     * Keys of the string property map that setProperties, getEvent, importOrSync and
     * formatProperty read and write.
     */
    public static final String JNDI_EVENT_TYPE = "rumeventtype";
    public static final String JNDI_EVENT_ENABLED = "rumeventenabled";
    public static final String JNDI_EVENT_ENTITY_TYPE = "rumevententitytype";
    public static final String JNDI_EVENT_ENTITY_ID = "rumevententityid";
    public static final String JNDI_EVENT_REPORT_AS_ERROR = "rumeventreportaserror";
    
    public static final String JNDI_EVENT_BIGGER_THAN = "rumeventbiggerthan";
    public static final String JNDI_EVENT_TIME_OR_SIZE = "rumeventtimeorsize";
    
    public static final String JNDI_EVENT_MAX_PAGES_IN_SESSION = "rumeventmaxpages";
    
    public static final String JNDI_EVENT_PATTERN = "rumeventpattern";
    public static final String JNDI_EVENT_MATCH_IN_TYPE = "rumeventmatchintype";
    public static final String JNDI_EVENT_MATCH_IN = "rumeventmatchin";
    public static final String JNDI_EVENT_STORE = "rumeventstore";
    public static final String JNDI_EVENT_IS_REG_EXP = "rumeventisregexp";
    public static final String JNDI_EVENT_NOT_IN_PATTERN = "rumeventnotin";
    
    public static final String BASEOBJNAME = "RUMEvent";
    
    public static final String JNDI_FICTIVE_PROP_FOR_GROUP = "fictiveProp";
    
    /**
     * Set from the constructor's type and passed as the message argument when create or update
     * fails.
     */
    protected String OBJNAME;
    
    /**
     * Not assigned in this class. getEvent stores it in every Event and checks it for the URL
     * case, and getImportListFromRemoteRepository uses it to filter events by kind.
     */
    protected int eventType;
    
    public RUMEventBase(String type) {
        super(type);
        OBJNAME = type;
    }
    
    /**
     * Copies only the keys present in from, so a partial map changes only those entries in to. The
     * subclass hook runs last, after the common fields are in place.
     */
    protected void setProperties(Map from, Map to) throws IllegalPropertyValueException {
        if(from.containsKey("pname")) {
            String name = ((String)from.get("pname")).trim();
            
            // The name is checked after trimming, so " Login " is validated and stored as "Login".
            this.validateRequiredProperty(
                name,
                100,
                "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C",
                "' \" * + , / : ; < = > ? [ ] |",
                "RUM_EVENT_NAME"
                );
            to.put("pname", name);
        }
        
        if(from.containsKey(JNDI_EVENT_ENABLED)) {
            String active = (String)from.get(JNDI_EVENT_ENABLED);
            // A null or empty value becomes "off", so {rumeventenabled: ""} is stored as "off".
            to.put(JNDI_EVENT_ENABLED, active != null && active.length() > 0 ? active : "off");
        }
        if(from.containsKey(JNDI_EVENT_REPORT_AS_ERROR)) {
            String reportAsError = (String)from.get(JNDI_EVENT_REPORT_AS_ERROR);
            to.put(JNDI_EVENT_REPORT_AS_ERROR, reportAsError != null && reportAsError.length() > 0 ? reportAsError : "off");
        }
        
        this.setSpecificEventProperties(from, to);
    }
    
    protected abstract void setSpecificEventProperties(Map from, Map to) throws com.pelletra.subsystems.common.IllegalPropertyValueException;
    
    /**
     * Fails when the profile of parentData already has an event with this name.
     */
    public void validateEventName(EnterpriseObject parentData, String name) throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            if (getRUMHelper().eventExists(getProfileId(parentData), name))
                throw new IllegalPropertyValueException("", "rum.event.name.exists", new String[] {name});
        } catch (IllegalPropertyValueException e) {
            // Rethrown as is, so the generic catch below cannot wrap the duplicate-name error as
            // an EnterpriseObjectException.
            throw e;
        } catch (Exception e) {
            throw new EnterpriseObjectException("Error in validateEventName", e);
        }
    }
    
    /**
     * Writes nothing when there is no user token. Any failure, including a formatting failure,
     * becomes a RemoteRepositoryException.
     */
    protected void writeToAuditLog(String engineName, Integer operationType) throws RemoteRepositoryException {
        try {
            if (getUserTokenWrapper() != null) {
                // The unmapped value is kept for getAuditLogKey, so a copy is logged as CREATE but
                // still gets the copy-specific message key.
                Integer operationKey = operationType;
                if (operationType.equals(OPERATION_COPY))
                    operationType = AuditLogManager.OPERATION_CREATE;
                if (operationType.equals(OPERATION_IMPORT))
                    operationType = AuditLogManager.OPERATION_CREATE;
                if (operationType.equals(OPERATION_SYNCHRONIZE))
                    operationType = AuditLogManager.OPERATION_CHANGE;
                AuditLogManager.AuditResourceMessage(
                    AuditLogManager.RUM_CONTEXT,
                    operationType,
                    engineName,
                    getUserTokenWrapper(),
                    getAuditLogKey(operationKey),
                    new String[] {getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(getType(), getProperties(), getUserTokenWrapper().getLocale(), this));
            }
        } catch(Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }
    protected abstract String getAuditLogKey(Integer operationType);
    
    /**
     * Normalizes into a fresh map, so the object's own properties stay unchanged until an update
     * is applied.
     */
    private Map validate(EnterpriseObject parentData, Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        HashMap result = new HashMap();
        setProperties(prePrepareProperties, result);
        // Starts as "" when no name is stored yet, as on creation, so any new name goes through
        // the remote check. Renaming "A" to "A" skips the check.
        String oldName = "";
        if (getProperties().containsKey("pname"))
            oldName = (String)getProperties().get("pname");
        String newName = (String)result.get("pname");
        if (!oldName.equals(newName))
            validateEventName(parentData, newName);
        return result;
    }
    
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, java.util.Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException{
        return validate(parentData, prePrepareProperties);
    }
    
    public void createOnRemoteRepository(com.pelletra.subsystems.common.EnterpriseObject parentNode, java.util.Map properties) throws com.pelletra.subsystems.common.RemoteRepositoryException {
        try {
            // The incoming values are merged into the object's own map first. The entity type and
            // id then come from the parent, not the caller.
            setProperties(properties, getProperties());
            getProperties().put(JNDI_EVENT_ENTITY_TYPE, getEntityType(parentNode.getType()));
            getProperties().put(JNDI_EVENT_ENTITY_ID, parentNode.getUniqueName());
            
            // Built without an id (-1), and the repository returns the new id, which becomes the
            // unique name.
            Event event = getEvent(getProperties(), false);
            int eventId = getRUMHelper().createEvent(getEngineId(parentNode), getProfileId(parentNode), event);
            
            setUniqueName(String.valueOf(eventId));
            setPresentationName((String)properties.get("pname"));
            
            // The audit entry is written only after the remote create succeeds.
            writeToAuditLog(getEngineName(parentNode.getTreeNode()), AuditLogManager.OPERATION_CREATE);
        } catch (RemoteRepositoryException e) {
            throw e;
        } catch(Exception e) {
            // Any other failure is wrapped as a recoverable error that names OBJNAME.
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[] {OBJNAME}, true);
        }
    }
    
    public Map prepareAndValidatePropertiesForUpdate(EnterpriseObject parentData, Map prePrepareProperties) throws Exception {
        return validate(parentData, prePrepareProperties);
    }
    
    /**
     * Uses this object as the parent, because it is already in the tree and knows its own profile.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        return validate(this, preUpdateProperties);
    }
    
    public void updateOnRemoteRepository(java.util.Map properties) throws com.pelletra.subsystems.common.RemoteRepositoryException {
        try {
            setProperties(properties, getProperties());
            
            // Built with includeId true, so the Event carries getGlobalId() and the repository
            // updates that record.
            Event event = getEvent(getProperties(), true);
            
            getRUMHelper().updateEvent(getEngineId(this), getProfileId(this), event);
            // Takes the display name from the Event built from the merged map, so a rename shows
            // at once.
            setPresentationName(event.getName());
            
            writeToAuditLog(getEngineName(getTreeNode()), AuditLogManager.OPERATION_CHANGE);
        } catch (RemoteRepositoryException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[] {OBJNAME, getPresentationName()}, true);
        }
    }
    
    public void deleteOnRemoteRepository() throws com.pelletra.subsystems.common.RemoteRepositoryException {
        try {
            // Deletes by engine and global id only, with no profile lookup.
            getRUMHelper().deleteEvent(getEngineId(this), getGlobalId());
            
            writeToAuditLog(getEngineName(getTreeNode()), AuditLogManager.OPERATION_DELETE);
        } catch (RemoteRepositoryException e) {
            throw e;
        } catch(Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING");
        }
    }
    
    public Object[] getImportListFromRemoteRepository(com.pelletra.subsystems.common.EnterpriseObject parentObject) throws Exception {
        // Filters by the parent's engine, entity type and id and by this class's eventType, and
        // leaves the second filter null. new Integer throws NumberFormatException if the parent's
        // unique name is not numeric.
        Object[] ifentifiers = getRUMHelper().getEvents(
            new Integer(getEngineId(parentObject)),
            null,
            new Integer(getEntityType(parentObject.getType())),
            new Integer(parentObject.getUniqueName()),
            new Integer(eventType)
            );
        // A null answer becomes an empty array, so callers can always iterate.
        return ifentifiers == null ? new Object[0] : ifentifiers;
    }
    
    /**
     * Returns the remote events that have no tree node yet. With remote ids 5, 7 and 9 and one
     * node whose RID is "7", events 5 and 9 come back, in HashMap order.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, com.pelletra.tree.TreeNode[] objectsFromDirectoryService) throws Exception {
        Map eventsMap = new HashMap();
        for (int i = 0; i < objectsFromRemoteRepository.length; i++) {
            Event event = (Event)objectsFromRemoteRepository[i];
            // Keyed by the id as a string so it matches getRID(). Events sharing an id collapse
            // into one entry.
            eventsMap.put(String.valueOf(event.getId()), event);
        }
        for (int i = 0; i < objectsFromDirectoryService.length; i++)
            eventsMap.remove(objectsFromDirectoryService[i].getRID());
        return eventsMap.values().toArray(new Object[eventsMap.size()]);
    }
    
    public com.pelletra.security.AuthorizationQueryData getAuthorizationQueryData(com.pelletra.subsystems.common.EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception {
        // Any operation other than VIEW is checked as UPDATE, so create, delete and copy need
        // update rights on the application.
        if (!operation.equals(com.pelletra.subsystems.common.Operation.OPERATION_VIEW))
            operation = com.pelletra.subsystems.common.Operation.OPERATION_UPDATE;
        
        com.melsaro.topaz.security.authorization.engine.support.TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(parentObject), getApplicationId(parentObject));
        return new com.pelletra.security.AuthorizationQueryDataBean(tasResourceItem, operation);
    }
    
    public com.pelletra.tree.TreeNode importObject(com.pelletra.subsystems.common.EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
        try {
            // Creates a new node of this object's type and fills it from the Event. Any failure is
            // wrapped as an import error.
            com.pelletra.tree.TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            Event event = (Event)remoteRepositoryIdentifier;
            importOrSync(event, newNode);
            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }
    }
    
    public boolean isValidObject() throws Exception {
        // getInt turns a non-numeric unique name into -1, and the object counts as valid only if
        // the lookup returns at least one event.
        Event[] events = getRUMHelper().getEvents(getInt(getUniqueName()));
        return events != null && events.length > 0;
    }
    
    public void synchronizeObject() throws Exception {
        try {
            // Reloads the event by engine and id and rewrites this object's own tree node from the
            // first result.
            Event[] events = getRUMHelper().getEvents(getEngineId(this), new Integer(getUniqueName()));
            importOrSync(events[0], getTreeNode());
        } catch(Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
        }
    }

    protected void importOrSync(Event event, TreeNode node) throws Exception {
        // The unique name becomes the repository id as a string, matching what filterObjects
        // compares with getRID().
        node.getDataObject().setUniqueName(String.valueOf(event.getId()));
        node.getDataObject().setPresentationName(event.getName());
        
        node.setProperty("pname", event.getName());
        node.setProperty(JNDI_EVENT_TYPE, String.valueOf(event.getType()));
        node.setProperty(JNDI_EVENT_ENTITY_TYPE, String.valueOf(event.getEntityType()));
        node.setProperty(JNDI_EVENT_ENTITY_ID, String.valueOf(event.getEntityId()));
        // Flags are written as "on" or "off", the same form setProperties uses for its default.
        node.setProperty(JNDI_EVENT_ENABLED, event.isbActive() ? "on" : "off");
        node.setProperty(JNDI_EVENT_REPORT_AS_ERROR, event.isbReportAsError() ? "on" : "off");
        importOrSyncSpecificEventFileds(event, node);
    }
    
    protected abstract void importOrSyncSpecificEventFileds(Event event, TreeNode node) throws Exception;

    protected int getApplicationId(){
        // Reads the application id from the parent node. A missing or non-String value becomes -1
        // through getInt.
        return getInt(getTreeNode().getParent().getProperty("rumapplicationid"));
    }

    public AuthorizationQueryData getAuthorizationQueryData(com.pelletra.subsystems.common.Operation operation) throws com.pelletra.subsystems.common.EnterpriseObjectException {
        try {
            if (!operation.equals(Operation.OPERATION_VIEW))
                operation = Operation.OPERATION_UPDATE;
            TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(this),getApplicationId(this));
            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public TasResourceItem getTasResourceItem(int engineId, int applicationId) throws EnterpriseObjectException {
        try {
            // A missing user token or any lookup failure ends up as an EnterpriseObjectException.
            int customerId = getUserTokenWrapper().getCustomerID();
            return RumApplication.getRumApplication(customerId,engineId, applicationId);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get TAS resource item", e);
        }
    }

    public java.lang.String getAuthorizationObjectType() {
        return "RumApplication";
    }

    /**
     * Reads every known key whatever the subclass, so keys a kind does not use come through as -1
     * or null. For example, rumeventtimeorsize "3000" gives 3000, and an absent key gives -1.
     */
    protected Event getEvent(Map properties, boolean includeId) throws Exception{
        int timeEvent = -1;
        int matchIn = -1;
        int maxPages = -1;
        int entityID = -1;
        int entityType = -1;
        boolean isRegExp = false;

        String name = (String) properties.get("pname");
        boolean reportAsError = getActiveValue((String) properties.get(JNDI_EVENT_REPORT_AS_ERROR)) == 1;
        boolean enabled = getActiveValue((String) properties.get(JNDI_EVENT_ENABLED)) == 1;
        entityType = getInt(properties.get(JNDI_EVENT_ENTITY_TYPE));
        entityID = getInt(properties.get(JNDI_EVENT_ENTITY_ID));
        // Only "1" counts as true here and for the regular-expression flag. Any other value, or
        // none, is false.
        boolean biggerThan = getInt(properties.get(JNDI_EVENT_BIGGER_THAN)) == 1;
        timeEvent = getInt(properties.get(JNDI_EVENT_TIME_OR_SIZE));
        maxPages = getInt(properties.get(JNDI_EVENT_MAX_PAGES_IN_SESSION));
        String pattern = (String)properties.get(JNDI_EVENT_PATTERN);
        matchIn = getInt(properties.get(JNDI_EVENT_MATCH_IN_TYPE));
        String matchInDesc = (String)properties.get(JNDI_EVENT_MATCH_IN);
        String store = (String)properties.get(JNDI_EVENT_STORE);
        int notExist = getInt(properties.get(JNDI_EVENT_NOT_IN_PATTERN));
        isRegExp = getInt(properties.get(JNDI_EVENT_IS_REG_EXP)) == 1;
        Url url = null;
        // event type 4 carries a page URL
        if (eventType == 4) {
            int schema = getInt(properties.get("rumpageurlschema").toString());
            String host = (String)properties.get("rumpageurlhost");
            String port = (String)properties.get("rumpageurlport");
            String uri = (String)properties.get("rumpageurluri");
            String queries = (String)properties.get("rumpageurlqueries");
            String fullURL = (String)properties.get("rumpageurl");
            url = new com.melsaro.topaz.tmc.bizprocess.rum.objects.Url(fullURL, schema, port, host, uri, queries);
        }

        Event event = null;
        int id = -1;
        // Creation passes -1 and lets the repository assign the id. Update passes the existing
        // global id.
        if(includeId) {
            id = getGlobalId();
        }
        event = com.melsaro.topaz.tmc.bizprocess.rum.objects.Event.createEvent(id, name, eventType, enabled, entityType, entityID, reportAsError, biggerThan, timeEvent, maxPages, url, pattern, matchIn, matchInDesc, store, notExist, isRegExp);
        return event;
    }

    /**
     * "12" gives 12, while null, "abc" and any non-String object such as Integer 5 give -1,
     * because the cast or parse fails and is caught. A stored "-1" therefore cannot be told apart
     * from a missing value.
     */
    protected static int getInt(Object intValue) {
        try {
            return Integer.parseInt((String) intValue);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Returns the current name if the destination profile lacks it. Otherwise it tries name.1,
     * name.2 and so on until one is free, checking the repository once per try. With "Login" and
     * "Login.1" taken, it returns "Login.2".
     */
    private String generateEventName(int profileId) throws Exception{
        String currName = (String)getProperties().get("pname");
        if(!getRUMHelper().eventExists(profileId ,currName)){
            return currName;
        }else{
            currName = currName + ".";
            int index = 1;
            while(getRUMHelper().eventExists(profileId, currName+index)){
                index = index +1;
            }
            return currName+index;
        }
    }

    // entity type codes: 1 = page, 2 = application, 3 = group
    protected String getEntityType(String typeName) {
        // Any other type name gives "-1". The result is a string because it goes into the string
        // property map.
        int res = -1;
        if (typeName.equals("RUMPage")){
            res = 1;
        }
        if (typeName.equals("RUMPagesContainer")){
            res = 3;
        }
        if (typeName.equals("RUMPages")){
            res = 3;
        }
        if (typeName.equals("RUMApplication")){
            res = 2;
        }
        return String.valueOf(res);
    }
    
    public TreeNode copyOnRemoteRepository(EnterpriseObject parentNode) throws RemoteRepositoryException {
        try {
            int destEngineId = getEngineId(parentNode);
            int destProfileId = getProfileId(parentNode);

            // The name is chosen in the destination profile before anything is built, so the copy
            // never collides there.
            String newEventName = generateEventName(destProfileId);
            Map newEventProps = new HashMap();
            // Runs the source properties through setProperties into a fresh map, so the source
            // object's map stays unchanged and the name validation runs again.
            setProperties(getProperties(), newEventProps);
            newEventProps.put(JNDI_EVENT_ENTITY_ID, parentNode.getUniqueName());
            newEventProps.put(JNDI_EVENT_ENTITY_TYPE, getEntityType(parentNode.getType()));
            // Overrides the copied name with the generated one after setProperties, so the
            // generated name is the one sent.
            newEventProps.put("pname",newEventName );
            Event copiedEvent = getEvent(newEventProps, false);

            int eventId = getRUMHelper().createEvent(destEngineId, destProfileId, copiedEvent);
            
            // The returned node is built from this object's node and then given the new repository
            // id, the new name and the new parent entity, so it points at the copied event and not
            // at the source.
            TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getTreeNode(), false, true);
            TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
            dataObject.setUniqueName(String.valueOf(eventId));
            dataObject.setPresentationName(newEventName);
            dataObject.getProperties().put("pname", newEventName);
            dataObject.getProperties().put(JNDI_EVENT_ENTITY_ID, newEventProps.get(JNDI_EVENT_ENTITY_ID));
            dataObject.getProperties().put(JNDI_EVENT_ENTITY_TYPE, newEventProps.get(JNDI_EVENT_ENTITY_TYPE));
            return returnTreeNode;
        }
        catch (Exception ex) {
            throw new RemoteRepositoryException("RUM_ERROR_COPYING",ex);
        }
    }
    
    public abstract boolean isTypeValidParent(String typeName);
    
    public boolean isOperationSupported(Operation operation) {
        // Adds copy to the operations the parent class allows, which copyOnRemoteRepository relies
        // on.
        return super.isOperationSupported(operation) || operation == Operation.OPERATION_COPY;
    }
    
    /**
     * Reads only values[0]. An unknown code leaves the text after "=" empty, and each branch ends
     * its line with "\n".
     */
    public String formatProperty(PropertyBase prop, String[] values, Locale locale, Object usrData) {
        if (prop.getName().equals(JNDI_EVENT_ENTITY_TYPE)) {
            String result = AuditLogManager.getAuditResources().getString("RUM_EVENT_ENTITY_TYPE", "RUMSubSystem", locale) + "=";
            // The codes 1, 2 and 3 are the same ones getEntityType produces.
            if (values[0].equals(String.valueOf(2)))
                result += AuditLogManager.getAuditResources().getString("RUM_EVENT_ENTITY_TYPE_APPLICATION", "RUMSubSystem", locale);
            else if (values[0].equals(String.valueOf(3)))
                result += AuditLogManager.getAuditResources().getString("RUM_EVENT_ENTITY_TYPE_GROUP", "RUMSubSystem", locale);
            else if (values[0].equals(String.valueOf(1)))
                result += AuditLogManager.getAuditResources().getString("RUM_EVENT_ENTITY_TYPE_PAGE", "RUMSubSystem", locale);
            return result + "\n";
        } else if (prop.getName().equals(JNDI_EVENT_MATCH_IN_TYPE)) {
            String result = AuditLogManager.getAuditResources().getString("JNDI_EVENT_MATCH_IN_TYPE", "RUMSubSystem", locale) + "=";
            // Match-in codes: 0 is the HTTP header, 1 is POST/GET parameters and 2 is content.
            if (values[0].equals(String.valueOf(2)))
                result += AuditLogManager.getAuditResources().getString("RUM_EVENT_SEARCH_TYPE_CONTENT", "RUMSubSystem", locale);
            else if (values[0].equals(String.valueOf(0)))
                result += AuditLogManager.getAuditResources().getString("RUM_EVENT_SEARCH_TYPE_HTTP_HEADER", "RUMSubSystem", locale);
            else if (values[0].equals(String.valueOf(1)))
                result += AuditLogManager.getAuditResources().getString("RUM_EVENT_SEARCH_TYPE_POST_GET_PARAMS", "RUMSubSystem", locale);
            return result + "\n";
        } else
            return super.formatProperty(prop, values, locale, usrData);
    }
}

package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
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
import com.pelletra.util.ArrayUtilities;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * The class represents RUM Global Event , it is
 * derived from the RUM class, since there used meachnisms available in the RUM
 * * <p/>
 *
 * @representedTypes Named EnterpriseApiTreeNode that support
 *                   <RUM Object>
 */
public class RUMGlobalHTTPEvent extends RUM implements AuditLogResources.PropertyFormatter {

    /**
     * The logger used for this class.
     */
    private static Log _logger = LogFactory.getEasyLog(RUMGlobalHTTPEvent.class);

    /**
     * RUM Global Event object name
     */
    public final static String OBJNAME = "RUMGlobalEvent";

    /**
     * Constant representing the JNDI name tag for this RUM Global Event.
     */
    public final static String JNDI_NAME_TAG = "rumengineglobalevent";

    /**
     * JNDI property representing the name of the Global Event.
     */
    public final static String JNDI_PNAME = "pname";
    /**
     * JNDI property representing the Global Event is active.
     */
    public final static String JNDI_RUM_GLOBAL_EVENT_ACTIVE = "rumglobaleventactive";
    /**
     * JNDI property representing the Global Event http Error list
     */
    public final static String JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST = "rumglobaleventhttperrorlist";

    // engine against which HTTP codes are validated
    private int engineId = 0;

    public RUMGlobalHTTPEvent() {
        super(OBJNAME);
    }

    /**
     * This method sets the properties to the property map. In case property value is null the appropriate default value
     * is used.
     *
     * @param source
     * @param destination
     */
    private void setProperties(Map source, Map destination) throws IllegalPropertyValueException {
        //Note! it is possible to be called before TreeNode is attached!!
        if (source.containsKey(JNDI_PNAME)) {
            // A key present with a null value would fail here on trim.
            String name = ((String) source.get(JNDI_PNAME)).trim();
            validateRequiredProperty(name, 100,
                "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C",
                "' \" * + , / : ; < = > ? [ ] |", "RUM_GLOBAL_EVENT_NAME");
            destination.put(JNDI_PNAME, name);
        }
        if (source.containsKey(JNDI_RUM_GLOBAL_EVENT_ACTIVE)) {
            String active = (String) source.get(JNDI_RUM_GLOBAL_EVENT_ACTIVE);
            // A missing or empty active flag is stored as "off".
            destination.put(JNDI_RUM_GLOBAL_EVENT_ACTIVE,
                (active != null && active.length() > 0) ? active : "off");
        }

        if (source.containsKey(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST)) {
            // The list is stored as a String[] regardless of the form it arrived in, and other
            // methods read it back through stringToStringArray.
            String[] httpErrorList = ArrayUtilities.stringToStringArray(source.get(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST));
            destination.put(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST, httpErrorList);
        }

    }// setProperties

    private void validateHTTPCode(int httpCode) throws Exception {
        // Only error codes from 400 to 599 inclusive are accepted. For example, 399 and 600 are
        // rejected, while 400 and 599 pass.
        if (httpCode < 400 || httpCode >= 600) {
            throw new IllegalPropertyValueException("", "run.generalevent.httpcode.range",
                new String[]{"" + httpCode});
        }
        //the http code should not be defined under any of other Global HTTP Event
        HttpErrorCategory[] globalEventsInEngine = getRUMHelper().getHttpErrors(engineId, null);
        // A null answer means the engine has no categories, so there is nothing to clash with.
        if (globalEventsInEngine == null) {
            return;
        }
        for (int i = 0; i < globalEventsInEngine.length; i++) {
            if (globalEventsInEngine[i].getCodes().contains(new Integer(httpCode))) {
                throw new IllegalPropertyValueException("", "run.generalevent.httpcode.defined",
                    new String[]{"" + httpCode});
            }
        }
    }

    /**
     * Each entry must parse as an int, or NumberFormatException escapes to the caller. Entries are
     * checked against the engine first and then against the later entries of the same list.
     */
    private void validateHTTPCodes(String[] httpErrorList) throws Exception {
        for (int i = 0; i < httpErrorList.length; i++) {
            validateHTTPCode(Integer.parseInt(httpErrorList[i]));
            for (int j = i + 1; j < httpErrorList.length; j++) {
                // Duplicates are found by comparing the text of the codes, not their numeric
                // values. For example, two entries "404" and "404" are rejected with the same
                // message key as a clash with the engine.
                if (httpErrorList[i].equals(httpErrorList[j])) {
                    throw new IllegalPropertyValueException("", "run.generalevent.httpcode.defined",
                        new String[]{"" + httpErrorList[j]});
                }
            }
        }
    }

    /**
     * This method prepares and validates the properties before the object is created. It is called during all creation
     * attempts for the object regardless of which type of create method is called. This method returns a map with
     * additional metadata for the object.
     * <p/>
     *
     * @param parent                The parent object.
     * @param preValidateProperties The properties to validate.
     * @return A map with any additional metadata.
     * @throws IllegalPropertyValueException Thrown in case any property is invalid.
     * @throws EnterpriseObjectException     Thrown in case of system error.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parent, Map preValidateProperties)
        throws IllegalPropertyValueException, EnterpriseObjectException {
        // The HTTP codes are validated before setProperties so that a rejected list leaves no
        // prepared map behind. Property-level errors are rethrown unchanged, while anything else,
        // including a NumberFormatException from a code that is not an integer, is logged and
        // wrapped as EnterpriseObjectException.
        try {
            HashMap preparedProperties = new HashMap();
            // engineId must be set before validateHTTPCodes, because validateHTTPCode looks up the
            // existing HTTP error categories of this engine through the field. Until it is set the
            // field holds 0.
            engineId = getEngineId(parent);
            if (preValidateProperties.containsKey(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST)) {
                String[] httpErrorList = ArrayUtilities.stringToStringArray(preValidateProperties.get(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST));
                validateHTTPCodes(httpErrorList);
            }

            setProperties(preValidateProperties, preparedProperties);
            return preparedProperties;
        } catch (IllegalPropertyValueException e) {
            throw e;
        } catch (Exception e) {
            _logger.error("Error in prepareAndValidatePropertiesForCreation", e);
            throw new EnterpriseObjectException("Error in prepareAndValidatePropertiesForCreation", e);
        }
    }// prepareAndValidatePropertiesForCreation

    /**
     * This method prepares and validates the properties before the object is updated. It is called during all updating
     * attempts for the object regardless of which type of update method is called. This object returns a map with the
     * properties that should be updated. The map can contain all or a subset of the properties that are configurable.
     * <p/>
     * <p/>
     * NOTE: This method should be also used to set default values for properties that were not passed upon UPDATE.
     *
     * @param preUpdateProperties Input properties to the update operation of the enterprise API.
     * @return A map containing the properties to update
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
        throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            HashMap preparedProperties = new HashMap();
            setProperties(preUpdateProperties, preparedProperties);

            // The engine is taken from this object, since on update the object is already attached
            // to its tree.
            engineId = getEngineId(this);

            // Only codes that this event does not already hold are validated. The codes it already
            // holds sit in its own category on the engine and would otherwise be reported as
            // already defined.
            if (preUpdateProperties.containsKey(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST)) {
                String[] originalUpdatedHttpErrorList = ArrayUtilities.stringToStringArray(preUpdateProperties.get(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST));
                // The input array is copied so that matched entries can be set to null without
                // touching the array parsed from the caller's map.
                String[] updatedHttpErrorList = new String[originalUpdatedHttpErrorList.length];
                for (int i = 0; i < updatedHttpErrorList.length; i++) {
                    updatedHttpErrorList[i] = originalUpdatedHttpErrorList[i];
                }
                String[] currentHttpErrorList = ArrayUtilities.stringToStringArray(getProperties().get(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST));
                int notNewCounter = 0;
                // Each updated code that also appears in the current list is nulled and counted.
                // For example, current {404, 500} and updated {404, 503} give notNewCounter 1.
                for (int i = 0; i < updatedHttpErrorList.length; i++) {
                    for (int j = 0; currentHttpErrorList != null && j < currentHttpErrorList.length; j++) {
                        if (currentHttpErrorList[j].equals(updatedHttpErrorList[i])) {
                            updatedHttpErrorList[i] = null;
                            notNewCounter++;
                            break;
                        }
                    }
                }
                // check if list of added error name is empty, if not we should validate them
                String[] addedHttpErrorList = new String[updatedHttpErrorList.length - notNewCounter];
                int j = 0;
                for (int i = 0; i < updatedHttpErrorList.length; i++) {
                    if (updatedHttpErrorList[i] != null) {
                        addedHttpErrorList[j] = updatedHttpErrorList[i];
                        j++;
                    }
                }
                // An empty added list passes without any check.
                validateHTTPCodes(addedHttpErrorList);
            }

            return preparedProperties;
        } catch (IllegalPropertyValueException e) {
            throw e;
        } catch (Exception e) {
            _logger.error("Error in prepareAndValidatePropertiesForUpdate", e);
            throw new EnterpriseObjectException("Error in prepareAndValidatePropertiesForUpdate", e);
        }
    }// prepareAndValidatePropertiesForUpdate

    ////////////////////////////
    // IMPLEMENTED METHODS
    ///////////////////////////

    public void createOnRemoteRepository(EnterpriseObject parent, Map preparedProperties)
        throws RemoteRepositoryException {
        Event event;
        try {
            event = getEvent(preparedProperties, false, parent);
            // The id returned by the engine becomes the unique name of the object. Later lookups
            // by RID depend on this.
            int eventId = getRUMHelper().createEvent(getEngineId(parent), getProfileId(parent), event);
            Map props = getProperties(); //this is the map returned from the RUM Event
            props.putAll(preparedProperties);
            this.setUniqueName(String.valueOf(eventId));
            this.setPresentationName((String) preparedProperties.get("pname"));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING",
                ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true);
        }

        // The audit entry is written only after the event exists on the engine. If writing the
        // audit fails, the event still remains there.
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CREATE,
                getEngineName(parent.getTreeNode()),
                parent.getUserTokenWrapper(),
                "rum.globalevent.created",
                new String[]{event.getName()},
                AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                    preparedProperties,
                    parent.getUserTokenWrapper().getLocale(),
                    this));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    public void updateOnRemoteRepository(Map preparedProperties)
        throws RemoteRepositoryException {
        Event event;
        try {
            //virtual properties may be partially specified, so we must first merge them with the existing.
            Map properties = getProperties();
            properties.putAll(preparedProperties);
            event = getEvent(properties, true, this);
            getRUMHelper().updateEvent(getEngineId(this), getProfileId(this), event);
            // The presentation name follows the name sent to the engine.
            setPresentationName(event.getName());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_UPDATING",
                ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME, getPresentationName()}, true);
        }

        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CHANGE,
                getEngineName(getTreeNode()),
                getUserTokenWrapper(),
                "rum.globalevent.changed",
                new String[]{event.getName()},
                AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                    preparedProperties,
                    getUserTokenWrapper().getLocale(),
                    this));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    } // updateOnRemoteRepository

    public void deleteOnRemoteRepository()
        throws RemoteRepositoryException {
        try {
            // The engine deletes by global id.
            getRUMHelper().deleteEvent(getEngineId(this), getGlobalId());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING");
        }

        try {
            // The presentation name is read after the remote delete and is recorded in the audit
            // entry.
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_DELETE,
                getEngineName(getTreeNode()),
                getUserTokenWrapper(),
                "rum.globalevent.deleted",
                new String[]{getPresentationName()});
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }// deleteOnRemoteRepository

    private Event getEvent(Map preparedProperties, boolean includeId, EnterpriseObject parentNode) throws Exception {
        String name = (String) preparedProperties.get("pname");
        int active = getActiveValue((String) preparedProperties.get(RUMGlobalHTTPEvent.JNDI_RUM_GLOBAL_EVENT_ACTIVE));

        //region Create HTTPError Category to Global HTTP error
        HttpErrorCategory globalHTTPErrorEvent = new HttpErrorCategory(0);
        // Every call registers a new HTTP error category on the engine, and the event refers to it
        // by entityID. This includes calls made for update and copy.
        String[] httpErrors = ArrayUtilities.stringToStringArray(preparedProperties.get(RUMGlobalHTTPEvent.JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST));
        // A null list still produces a category, just one with no codes.
        if (httpErrors != null) {
            for (int i = 0; i < httpErrors.length; i++) {
                globalHTTPErrorEvent.addCode(Integer.parseInt(httpErrors[i]));
            }
        }
        int entityID = getRUMHelper().createHttpErrorsCategory(getEngineId(parentNode), getProfileId(parentNode), globalHTTPErrorEvent);
        //endregion

        Event event = null;
        // Update must carry the existing global id so the engine changes that event. Create passes
        // 0 and lets the engine assign the id.
        if (includeId) {
            event = Event.createEvent(getGlobalId(), name, 0,
                active == 1, 0, entityID,
                true, false, 0, 0, null, null, 0, null, null, 0);
        } else {
            event = Event.createEvent(0, name, 0,
                active == 1, 0, entityID,
                true, false, 0, 0, null, null, 0, null, null, 0);
        }
        return event;
    }


    /**
     * This method retrieves the identifiable attributes of all objects defined at the application server
     *
     * @param parent EnterpriseObject
     * @return Object[]
     * @throws Exception
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parent) throws Exception {
        // A null answer from the engine is turned into an empty array so callers can iterate
        // without a check.
        Object[] ifentifiers = getRUMHelper().getGlobalEvents(getEngineId(parent));
        return ifentifiers == null ? new Object[0] : ifentifiers;
    }

    /**
     * This method queries the directory service to collect all existing in the directory services objects identifiable
     * attributes
     *
     * @param parent     - EnterpriseObject
     * @param dirService DirectoryServices
     * @return TreeNode[]
     * @throws Exception
     */
    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parent, DirectoryServices dirService)
        throws Exception {
        return super.getObjectsListFromDirectoryServices(parent, dirService);
    }

    /**
     * This methid return the values(global events) that should be presented in the Import dialog.
     *
     * @param objectsFromRemoteRepository The objects identifiers from the remote repository.
     * @param objectsFromDirectoryService The objects extracted from the directory service.
     * @return The objects that should be presented to the user to be added to the tree.
     * @throws Exception Thrown in case of system error.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService)
        throws Exception {
        Map eventMap = new HashMap();
        for (int i = 0; i < objectsFromRemoteRepository.length; i++) {
            Event event = (Event) objectsFromRemoteRepository[i];
            // Events are keyed by their id as text, which is what the directory nodes hold as RID.
            eventMap.put(String.valueOf(event.getId()), event);
        }
        for (int i = 0; i < objectsFromDirectoryService.length; i++) {
            // What remains after the removals are the engine events with no node in the directory,
            // which are the ones offered for import.
            eventMap.remove(objectsFromDirectoryService[i].getRID());
        }
        return eventMap.values().toArray(new Object[eventMap.size()]);
    }

    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parent, Object remoteRepositoryIdentifier,
                                                            Operation requestedOperation) throws Exception {
        TasResourceItem tasResourceItem = this.getRumGeneralSettingsTasResourceItem(getEngineId(parent));

        AuthorizationQueryDataBean queryDataBean = null;
        // Removing a global event is authorized as an update of the engine's RUM general settings
        // resource, not as a remove.
        if (requestedOperation.equals(Operation.OPERATION_REMOVE)) {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        } else {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, requestedOperation);
        }

        return queryDataBean;
    }// getAuthorizationQueryData

    public AuthorizationQueryData getAuthorizationQueryData(Operation requestedOperation) throws
        EnterpriseObjectException {
        try {
            TasResourceItem tasResourceItem = this.getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;
            // This uses the same mapping as the overload above: remove is authorized as update.
            if (requestedOperation.equals(Operation.OPERATION_REMOVE)) {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            } else {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, requestedOperation);
            }

            return queryDataBean;
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public boolean isSetOwner() {
        return false;
    }

    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier)
        throws Exception {
        try {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(this.getType());
            Event event = (Event) remoteRepositoryIdentifier;
            importOrSync(event, newNode);
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CHANGE,
                getEngineName(parentObject.getTreeNode()),
                getUserTokenWrapper(),
                "rum.globalevent.import",
                new String[]{event.getName()},
                AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                    newNode.getDataObject().getProperties(), getUserTokenWrapper().getLocale(),
                    this));
            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }

    }

    public boolean isValidObject()
        throws Exception {
        // The object counts as valid only while the engine still returns at least one event for
        // its RID.
        Event[] events = getRUMHelper().getEvents(new Integer(getEngineId(this)),
            new Integer(this.getTreeNode().getRID()),
            null, null, new Integer(0));
        return ((events != null) && (events.length > 0));
    }

    public void synchronizeObject()
        throws Exception {
        try {
            Event[] event = getRUMHelper().getEvents(new Integer(getEngineId(this)),
                new Integer(this.getTreeNode().getRID()),
                null, null, new Integer(0));
            // Only the first returned event is used. An empty result fails here and is reported as
            // a synchronization error.
            importOrSync(event[0], getTreeNode());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
        }
    }

    private void importOrSync(Event event, TreeNode node) throws Exception {
        node.getDataObject().setUniqueName(String.valueOf(event.getId()));
        node.getDataObject().setPresentationName(event.getName());
        node.setProperty("pname", event.getName());
        node.setProperty(RUMGlobalHTTPEvent.JNDI_RUM_GLOBAL_EVENT_ACTIVE, (event.isbActive() ? "on" : "off"));

        // The category is fetched by the event's entity id with engine -1, and only its first
        // element is read. The codes are stored as text so they match the form written by
        // setProperties.
        HttpErrorCategory[] httpErrorCategory = getRUMHelper().getHttpErrors(-1, new Integer(event.getEntityId()));
        ArrayList httpErrors = httpErrorCategory[0].getCodes();
        String[] errs = new String[httpErrors.size()];
        for (int i = 0; i < httpErrors.size(); i++) {
            errs[i] = String.valueOf(httpErrors.get(i));
        }
        node.getDataObject().getProperties().put(RUMGlobalHTTPEvent.JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST, errs);
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String objectType) {
        return objectType.equals("RUMGlobalEvents");
    }

    private String generateGlobalEventName(int engineId) throws Exception {
        // The name used is the one already on this object, not the name supplied in the prepared
        // map.
        String currName = (String) getProperties().get("pname");
        if (getRUMHelper().getEventByName(engineId, currName) == null) {
            return currName;
        }
        // On a clash, the suffixes ".1", ".2" and so on are tried in turn, and the first one that
        // is free on the engine is used. For example, if "Err" and "Err.1" both exist, the result
        // is "Err.2". Each try is a call to the engine.
        currName = currName + ".";
        int index;
        for (index = 1;
             getRUMHelper().getEventByName(engineId, currName + index) != null; index++) {
            ;
        }
        return currName + index;
    }

    public TreeNode copyOnRemoteRepository(EnterpriseObject toEnterpriseObject) throws RemoteRepositoryException {
        try {
            //Generate a new event name for the destination engine
            int srcEngineId = getEngineId(this);
            int destEngineId = getEngineId(toEnterpriseObject);
            // Copying to the same engine is refused.
            if (srcEngineId == destEngineId) {
                throw new RemoteRepositoryException("", "rum.globalevent.copy");
            }

            String newGlobalEventName = generateGlobalEventName(destEngineId);
            //Check range
            try {
                // The codes are validated against the destination engine, since validateHTTPCode
                // reads the field engineId. The field is set back to the source engine once
                // validation succeeds.
                engineId = destEngineId;  //switch engine to destination engine
                if (getProperties().containsKey(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST)) {
                    String[] httpErrorList = ArrayUtilities.stringToStringArray(getProperties().get(JNDI_RUM_GLOBAL_EVENT_HTTP_ERROR_LIST));
                    // All codes of the source are checked here, because every one of them is new
                    // on the destination.
                    validateHTTPCodes(httpErrorList);
                }
                engineId = srcEngineId; //return to src engine
            } catch (Exception e) {
                throw new RemoteRepositoryException("rum.globalevent.range.copy", e);
            }
            //Create same profile entity,event and http error cat. on dest
            Map copiedProperties = new HashMap(getProperties());
            copiedProperties.put("pname", newGlobalEventName);
            Event copiedEvent = getEvent(copiedProperties, false, toEnterpriseObject);
            int globalEventId = getRUMHelper().createEvent(getEngineId(toEnterpriseObject),
                getProfileId(toEnterpriseObject),
                copiedEvent);

            // The returned node is built from this node and then given the destination event id
            // and the new name.
            TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getTreeNode(), false, true);
            TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
            dataObject.setUniqueName(String.valueOf(globalEventId));
            dataObject.setPresentationName(newGlobalEventName);
            dataObject.getProperties().put(JNDI_PNAME, newGlobalEventName);

            //Perform AuditLog
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                AuditLogManager.OPERATION_CREATE,
                getEngineName(toEnterpriseObject.getTreeNode()),
                getUserTokenWrapper(),
                "rum.globalevent.created",
                new String[]{getPresentationName()},
                AuditLogManager.getAuditResources().
                    getFormattedProperties(OBJNAME, returnTreeNode.getProperties(),
                        getUserTokenWrapper().getLocale(), this, this));

            return returnTreeNode;
        } catch (RemoteRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteRepositoryException("RUM_ERROR_COPYING", e);
        }
    }

    public boolean isOperationSupported(Operation operation) {
        return (super.isOperationSupported(operation) || operation == Operation.OPERATION_COPY);

    }

}

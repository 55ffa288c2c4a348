/*
 * Represents one RUM transaction as an enterprise tree object: it validates property maps, turns
 * them into a Transaction sent through the RUM helper to create, update, copy or delete it, and
 * rebuilds tree nodes from remote transactions for import and synchronization. Creation and update
 * first pass through prepareAndValidate…, whose setProperties copies only recognized, checked keys
 * into a fresh map. The create, update and copy paths then call getTransaction, which uses
 * prepareTXPageNodes to rebuild the RUMTXPage child nodes and add the matching pages. Page lists
 * travel as four parallel arrays under the rumtxpname, rumtxpnettime, rumtxpthinktime and
 * rumtxppath keys. After each successful remote change an audit entry is written, and this class
 * formats its page list and measure flag as the PropertyFormatter, receiving the engine tree id
 * and transaction node as user data.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.directory.DirectoryServicesFilterUtils;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectDirectoryServiceUtils;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.ArrayUtilities;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implements PropertyFormatter so the audit-log formatting called from this class can pass itself
 * back in, letting formatProperty render the page table and measure flag.
 */
public class RUMTransaction extends RUM implements AuditLogResources.PropertyFormatter {

    /**
     * Used only by findPageNode, to warn when a page lookup fails.
     */
    private static Log logger = LogFactory.getEasyLog(RUMTransaction.class);

    /**
     * Passed to the RUM constructor, used to look up this type's property group in setProperties,
     * as the audit resource type, and as the argument of error messages.
     */
    public static final String OBJNAME = "RUMTransaction";

    // name
    public static final String JNDI_NAME_TAG        = "rumtx";
    // properties name
    public static final String JNDI_TX_ACTIVE       = JNDI_NAME_TAG+"active";
    /**
     * Each key here is the "rumtx" prefix plus a suffix, e.g. "rumtx"+"totaltime" gives
     * "rumtxtotaltime"; note that "rumtx"+"pname", the page-id array, is a different key from
     * plain "pname", the transaction name.
     */
    public static final String JNDI_TX_PAGES        = JNDI_NAME_TAG+"pages";
    public static final String JNDI_TX_DESC         = JNDI_NAME_TAG+"desc";
    /**
     * Time values are kept in the maps as seconds in string form; getTransaction turns them into
     * milliseconds and importOrSync turns remote milliseconds back.
     */
    public static final String JNDI_TX_TOTAL_TIME   = JNDI_NAME_TAG+"totaltime";
    public static final String JNDI_TX_NET_TIME     = JNDI_NAME_TAG+"nettime";
    public static final String JNDI_TX_SERVER_TIME  = JNDI_NAME_TAG+"servertime";
    /**
     * Availability is validated outside the time group and, on import, written through
     * formatPercetageValue.
     */
    public static final String JNDI_TX_AVAIL        = JNDI_NAME_TAG+"avail";
    public static final String JNDI_TX_TIME_OUT     = JNDI_NAME_TAG+"timeout";
    /**
     * Holds the start page id; when pages are updated without it, setProperties defaults it to the
     * first page id.
     */
    public static final String JNDI_TX_REACH_PAGE   = JNDI_NAME_TAG+"reachpage";
    /**
     * setProperties never copies this key, so it reaches a Transaction only if the map given to
     * getTransaction already carries it.
     */
    public static final String JNDI_TX_NOT_REACH_PAGE = JNDI_NAME_TAG+"notreachpage";
    /**
     * Measure flag; formatProperty shows "0" with the first-measure label and any other value with
     * the last-measure label.
     */
    public static final String JNDI_TX_MEASURE_FL   = JNDI_NAME_TAG+"measurefl";

    /**
     * Registers the object under OBJNAME in the RUM base class.
     */
    public RUMTransaction() {
        super(OBJNAME);
    }

    /**
     * Reads a numeric property, preferring the incoming value (trimmed) over the stored one. A
     * value that is missing from both maps, empty, or not a number fails as
     * "rum.numeric.not.valid". A null value is rejected before parsing, because
     * Double.parseDouble(null) throws a NullPointerException rather than a NumberFormatException.
     */
    private double getPropertyValue(String propName, Map properties) throws IllegalPropertyValueException {
        String value = (String)properties.get(propName);
        if (value != null) {
            value = value.trim();   
        }
        // fall back to the stored value
        if (value == null) {
            // Because of this fallback, a partial update still checks against stored values:
            // sending only totaltime "5" while the stored servertime is "8" makes validateTimes
            // fail on server time.
            value = (String)getProperties().get(propName);
        }
        double result;
        if (value == null) {
            throw new IllegalPropertyValueException("", "rum.numeric.not.valid",
                                                    new String[] { propName });
        }
        try {
            result = Double.parseDouble(value);
            return result;
        } catch (NumberFormatException nfe) {
            throw new IllegalPropertyValueException("", "rum.numeric.not.valid",
                                                    new String[] { propName });
        }
    }
    /**
     * Reads all three times, each from the incoming map or else the stored properties, and checks
     * total >= 0, 0 <= server <= total and 0 <= net <= total. Server and net are not summed: total
     * 10, server 4, net 7 passes although 4 + 7 > 10.
     */
    private void validateTimes(Map properties) throws IllegalPropertyValueException {
        double totalTime = getPropertyValue(JNDI_TX_TOTAL_TIME, properties);
        double serverTime = getPropertyValue(JNDI_TX_SERVER_TIME, properties);
        double netTime = getPropertyValue(JNDI_TX_NET_TIME, properties);

        // Total is checked first, so a negative total reports the total-time error even if the
        // other two are also out of range.
        if (totalTime < 0) {
            throw new IllegalPropertyValueException("", "rum.tx.total.time");
        }
        if ((serverTime < 0) || (serverTime > totalTime)) {
            throw new IllegalPropertyValueException("", "rum.tx.server.time");
        }
        if ((netTime < 0) || (netTime > totalTime)) {
            throw new IllegalPropertyValueException("", "rum.tx.net.time");
        }
    }

    /**
     * Splits the page-id, net-time and think-time entries with ArrayUtilities.stringToStringArray,
     * then requires at least two page ids, equal array lengths and unique page ids. Example: ids
     * {"3","5"} with net times {"on"} fails on unequal lengths.
     */
    private void validateTxPages(Map properties) throws IllegalPropertyValueException {
        String[] pageIds = ArrayUtilities.stringToStringArray(properties.get(JNDI_NAME_TAG+"pname"));
        String[] netTimes = ArrayUtilities.stringToStringArray(properties.get(JNDI_NAME_TAG+"pnettime"));
        String[] thinkTimes = ArrayUtilities.stringToStringArray(properties.get(JNDI_NAME_TAG+"pthinktime"));
        // for Pages there are at least two parameters
        if (pageIds.length < 2) {
            throw new IllegalPropertyValueException("", "rum.tx.page.at.least");
        }
        // The path array is not part of this length check; only ids, net times and think times are
        // compared.
        if ((pageIds.length != netTimes.length) || (pageIds.length != thinkTimes.length)) {
            throw new IllegalPropertyValueException("", "rum.tx.page.no.equal.values");
        }

        // check that all page Ids are unique

        validateNoDuplicateValue(pageIds);
    }

    /**
     * Asks the RUM helper whether txName already exists on the engine and profile that entObject
     * belongs to, and rejects the name if so. Any other failure from the lookup is wrapped in an
     * EnterpriseObjectException.
     */
    private void validateTransactionExists(EnterpriseObject entObject, String txName) throws IllegalPropertyValueException,
                                                                       EnterpriseObjectException {
        try {
            if (getRUMHelper().transactionExists(getEngineId(entObject), getProfileId(entObject), txName)) {
                throw new IllegalPropertyValueException("", "rum.tx.name.exists",
                                                        new String[] { txName });
            }    
        } catch (IllegalPropertyValueException rpve) {
            // Re-thrown unchanged so the catch-all below does not wrap the name-exists error into
            // a generic EnterpriseObjectException.
            throw rpve;            
        } catch (Exception e) {
            throw new EnterpriseObjectException("Error in validateTransactionExists", e);
        }
    }

    /**
     * Copies only the recognized keys from "from" into "to", validating each on the way; keys
     * missing from "from" are left out of "to", so an update result holds only the changed fields,
     * which updateOnRemoteRepository later merges into the stored properties.
     */
    private void setProperties(Map from, Map to) throws IllegalPropertyValueException {
        if (from.containsKey("pname")) {
            String txName = (String)from.get("pname");
            final String badRumTxNameChars = "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C";
            final String badRumTxNameCharsReadable = "' \" * + , / : ; < = > ? [ ] |";

            // The name goes through the inherited validateRequiredProperty with a limit of 100,
            // the character pattern, its readable list for messages and the "RUM_TX_NAME" label;
            // only a name that passes is copied.
            validateRequiredProperty(txName, 100, badRumTxNameChars, badRumTxNameCharsReadable, "RUM_TX_NAME");
            to.put("pname", txName);
        }

        if (from.containsKey(JNDI_TX_ACTIVE)) {
            String active = (String)from.get(JNDI_TX_ACTIVE);
            // A missing or empty active flag is stored as "off", which getActiveValue later
            // converts for the Transaction.
            if ((active == null) || (active.length() <= 0)) {
                active = "off";
            }
            to.put(JNDI_TX_ACTIVE, active);
        }
        if (from.containsKey(JNDI_TX_PAGES)) {
            // The pages entry is copied without checks; the page arrays themselves are handled
            // further down.
            to.put(JNDI_TX_PAGES, from.get(JNDI_TX_PAGES));
        }

        if (from.containsKey(JNDI_TX_DESC)) {
            // A "desc" key mapped to null is copied as null without trimming. The 260-character
            // limit applies to the trimmed text.
            String desc = (String)from.get(JNDI_TX_DESC);
            if (desc != null) {
                desc = desc.trim();
            }
            if ((desc != null) && (desc.length() > 260)) {
                throw new IllegalPropertyValueException("", "rum.property.max.length",
                                                        new String[] { "Description", String.valueOf(260) });
            }
            to.put(JNDI_TX_DESC, desc);
        }

        GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
        // Fetched once and handed to every validateThreshold call below.
        PropertyGroup props = geapi.getPropertiesFor(null, OBJNAME);

        // validate the times together
        if (from.containsKey(JNDI_TX_TOTAL_TIME) ||
            from.containsKey(JNDI_TX_NET_TIME) || from.containsKey(JNDI_TX_SERVER_TIME)) {
            validateTimes(from);

            validateThreshold(from, to, JNDI_TX_TOTAL_TIME, "RUM_TX_TOTAL_TIME", props, 2);
            validateThreshold(from, to, JNDI_TX_NET_TIME, "RUM_TX_NET_TIME", props, 2);
            validateThreshold(from, to, JNDI_TX_SERVER_TIME,  "RUM_TX_SERVER_TIME", props, 2);
        }
        // Availability and timeout are passed to validateThreshold on every call, outside the time
        // group; availability gets 4 as the last argument where the times get 2.
        validateThreshold(from, to, JNDI_TX_AVAIL,       "RUM_TX_AVAIL", props, 4);
        validateThreshold(from, to, JNDI_TX_TIME_OUT,    "RUM_TX_TIMEOUT", props, 2);

        if (from.containsKey(JNDI_TX_MEASURE_FL)) {
            to.put(JNDI_TX_MEASURE_FL, from.get(JNDI_TX_MEASURE_FL));
        }
        // for MULTI SELECT very special case
        Set updatedProperties = (Set)from.get("enterpriseobject.updated_properties");
        if ((updatedProperties != null) && updatedProperties.contains(JNDI_NAME_TAG+"pname")) {
            validateTxPages(from);
            // All four arrays are copied as objects, so the reach-page fallback below reads the
            // page-id entry as a String[].
            to.put(JNDI_NAME_TAG+"pname", from.get(JNDI_NAME_TAG+"pname"));
            to.put(JNDI_NAME_TAG+"pnettime", from.get(JNDI_NAME_TAG+"pnettime"));
            to.put(JNDI_NAME_TAG+"pthinktime", from.get(JNDI_NAME_TAG+"pthinktime"));
            to.put(JNDI_NAME_TAG+"ppath", from.get(JNDI_NAME_TAG+"ppath"));
            // if reach page is not present
            if (from.containsKey(JNDI_TX_REACH_PAGE)) {
                to.put(JNDI_TX_REACH_PAGE, from.get(JNDI_TX_REACH_PAGE));
            } else {
                to.put(JNDI_TX_REACH_PAGE, ((String[])from.get(JNDI_NAME_TAG+"pname"))[0]);
            }

        }
    }

    /**
     * Builds a new validated map from the input, then checks that the new name is not already used
     * on the engine and profile of the parent object.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData,
                                                       Map prePrepareProperties)
        throws IllegalPropertyValueException, EnterpriseObjectException {

        HashMap result = new HashMap();
        setProperties(prePrepareProperties, result);
        validateTransactionExists(parentData, (String)result.get("pname"));
        return result;
    }

    /**
     * Validates into a new map and checks name uniqueness only when the name differs from the
     * stored one, so saving a transaction under its own name does not collide with itself.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
        throws IllegalPropertyValueException, EnterpriseObjectException {

        HashMap result = new HashMap();
        setProperties(preUpdateProperties, result);
        String oldTX = (String)getProperties().get("pname");
        String newTX = (String)result.get("pname");
        if (!oldTX.equals(newTX)) {
            validateTransactionExists(this, newTX);            
        }
        return result;
    }

    /**
     * Takes the application id from the parent and the container id from the parent's numeric
     * unique name, creates the Transaction without an id, and adopts the id returned by the helper
     * as this object's unique name. Any failure becomes a recoverable RemoteRepositoryException;
     * the audit step runs afterwards in its own try, so an audit failure is reported after the
     * remote create has already happened.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode,
                                         Map properties) throws RemoteRepositoryException {
        String engineTreeID;

        try {
            int applicationId = getApplicationId(parentNode);
            int containerId = Integer.parseInt(parentNode.getUniqueName());

            // getTransaction removes the page arrays from "properties" before the merge below, so
            // the stored properties never keep them.
            Transaction transaction = getTransaction(applicationId, containerId, getTreeNode(), properties, false);

            int transactionId = getRUMHelper().createTransaction(getEngineId(parentNode), getProfileId(parentNode), transaction);

            Map props = getProperties();
            props.putAll(properties);

            setUniqueName(String.valueOf(transactionId));
            setPresentationName((String)properties.get("pname"));

            // Captured here so the audit step can pass the engine tree id to formatProperty.
            engineTreeID = getEngineNode(parentNode.getTreeNode()).getID();
        } catch (Exception e) {
            throw new RemoteRepositoryException("",
                                                e,
                                                "RUM_ERROR_CREATING",
                                                ExceptionType.RECOVERABLE_EXCEPTION,
                                                new String[] { OBJNAME },
                                                true);
        }

        // audit log
        try {
            // The user data array {engineTreeID, tree node} is what formatProperty reads back as
            // data[0] and data[1] when it formats the page list.
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                                                 AuditLogManager.OPERATION_CREATE,
                                                 getEngineName(parentNode.getTreeNode()),
                                                 getUserTokenWrapper(),
                                                 "rum.transaction.created",
                                                 new String[]{ getPresentationName() },
                                                 AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                                                                                                            properties,
                                                                                                            getUserTokenWrapper().getLocale(),
                                                                                                            this,
                                                                                                            new Object[]{ engineTreeID, getTreeNode() }));
        } catch (Exception e) {
            throw new RemoteRepositoryException("",e,"RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * Merges the changed fields into the stored properties before building, so the Transaction
     * sent with this object's global id carries the full state, not only the changes. The stored
     * map is modified before the remote call, so a failed update leaves the merged values in
     * getProperties().
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        String engineTreeID;
        try {
            getProperties().putAll(properties);
            Transaction transaction = getTransaction(getApplicationId(this), getContainerId(this), getTreeNode(), getProperties(), true);
            getRUMHelper().updateTransaction(getEngineId(this), getProfileId(this), transaction);

            // refresh presentation name
            setPresentationName(transaction.getName());

            engineTreeID = getEngineNode(getTreeNode()).getID();
        } catch (Exception e) {
            throw new RemoteRepositoryException("" ,e,
                                                "RUM_ERROR_UPDATING",
                                                ExceptionType.RECOVERABLE_EXCEPTION,
                                                new String[] { OBJNAME, getPresentationName() },
                                                true);
        }

        // audit log
        try {
            // The audit entry formats only the fields passed in, not the merged stored state.
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                                                 AuditLogManager.OPERATION_CHANGE,
                                                 getEngineName(getTreeNode()),
                                                 getUserTokenWrapper(),
                                                 "rum.transaction.changed",
                                                 new String[] { getPresentationName() },
                                                 AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                                                                                                            properties,
                                                                                                            getUserTokenWrapper().getLocale(),
                                                                                                            this,
                                                                                                            new Object[] {engineTreeID, getTreeNode() }));
        } catch (Exception e) {
            throw new RemoteRepositoryException("" ,e,
                                                "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }

    }

    /**
     * Deletes the remote transaction by this object's global id on its engine and profile, then
     * writes an audit entry; each step is wrapped in its own exception.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        try {
            getRUMHelper().deleteTransaction(getEngineId(this), getProfileId(this), getGlobalId());
        } catch (Exception e) {
            throw new RemoteRepositoryException("" ,e,
                                                "RUM_ERROR_DELETING");
        }

        // audit log
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                                                 AuditLogManager.OPERATION_DELETE,
                                                 getEngineName(getTreeNode()),
                                                 getUserTokenWrapper(),
                                                 "rum.transaction.deleted",
                                                 new String[] { getPresentationName() });
        } catch (Exception e) {
            throw new RemoteRepositoryException("" ,e,
                                                "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        // The container id is the parent's unique name parsed as an integer.
        Object []ifentifiers = getRUMHelper().getTransactions(-1, Integer.parseInt(parentObject.getUniqueName()));

        // A null result from the helper becomes an empty array so callers can iterate without a
        // check.
        if (ifentifiers == null) {
            ifentifiers = new Object[0];
        }
        return ifentifiers;
    }

    /**
     * Keys the remote transactions by their id as a string, drops each whose id matches a
     * directory node's RID, and returns the rest, i.e. the transactions not yet in the tree.
     * Example: remote ids 4, 7, 9 and one node with RID "7" give 4 and 9, in HashMap order;
     * duplicate remote ids keep the last one.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService)
                                                                        throws Exception {

        Map txsMap = new HashMap();
        for (int i=0; i < objectsFromRemoteRepository.length; i++) {
            Transaction tx = (Transaction)objectsFromRemoteRepository[i];
            txsMap.put(String.valueOf(tx.getId()), tx);
        }

        for (int i=0; i < objectsFromDirectoryService.length; i++) {
            txsMap.remove(objectsFromDirectoryService[i].getRID());
        }

        return txsMap.values().toArray(new Object[txsMap.size()]);
    }

    /**
     * Every operation other than VIEW is checked as UPDATE, against the RUM application of the
     * parent's engine and application.
     */
    public AuthorizationQueryData  getAuthorizationQueryData(EnterpriseObject parentObject,
                                                             Object            remoteRepositoryIdentifier,
                                                             Operation         operation) throws Exception {
        if (!operation.equals(Operation.OPERATION_VIEW)) {
            operation = Operation.OPERATION_UPDATE;
        }

        TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(parentObject), getApplicationId(parentObject));

        return new AuthorizationQueryDataBean (tasResourceItem, operation);
    }

    /**
     * Builds a new tree node of this type, fills it from the remote Transaction with importOrSync
     * (looking pages up from the parent's node), writes a CHANGE audit entry with the new node's
     * properties, and returns the node. Any failure, including in the audit step, is reported as
     * RUM_ERROR_IMPORTING.
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
        try {
            // create new tree node
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            Transaction tx = (Transaction)remoteRepositoryIdentifier;
            importOrSync(tx, newNode, parentObject.getTreeNode());

            // audit log
            String engineTreeId = getEngineNode(parentObject.getTreeNode()).getID();
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                                                 AuditLogManager.OPERATION_CHANGE,
                                                 getEngineName(parentObject.getTreeNode()),
                                                 getUserTokenWrapper(),
                                                 "rum.transaction.import",
                                                 new String[] { getPresentationName() },
                                                 AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                                                                                                            newNode.getDataObject().getProperties(),
                                                                                                            getUserTokenWrapper().getLocale(),
                                                                                                            this,
                                                                                                            new Object[] {engineTreeId, newNode }));
            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("" ,e,
                                                "RUM_ERROR_IMPORTING");
        }
    }

    /**
     * The object is valid while the helper still returns a transaction for this node's RID, parsed
     * as an integer.
     */
    public boolean isValidObject() throws Exception {
        return (getRUMHelper().getTransaction(getEngineId(this), getProfileId(this), Integer.parseInt(getTreeNode().getRID())) != null);
    }

    /**
     * Re-reads the remote transaction for this node's RID and rewrites the node and its page
     * children in place, using the parent node to find the engine for page lookups.
     */
    public void synchronizeObject() throws Exception {
        try {
            Transaction tx = getRUMHelper().getTransaction(getEngineId(this), getProfileId(this), Integer.parseInt(getTreeNode().getRID()));
            importOrSync(tx, getTreeNode(), getTreeNode().getParent());
        } catch (Exception e) {
            throw new RemoteRepositoryException("" ,e,
                                                "RUM_ERROR_SYNCHRONYZING");            
        }
    }

    /**
     * Writes the remote values into the node in the form the maps use: active 0 becomes "off" and
     * anything else "on", times are turned from milliseconds into seconds and integers into
     * strings. The page children are then deleted and rebuilt one per remote page, so if findPage
     * fails partway, only the pages before the failing one are present.
     */
    private void importOrSync(Transaction tx, TreeNode node, TreeNode parentNode) throws Exception {
        node.getDataObject().setUniqueName(String.valueOf(tx.getId()));
        node.getDataObject().setPresentationName(tx.getName());

        node.setProperty("pname", tx.getName());
        node.setProperty(JNDI_TX_ACTIVE, (tx.getActive() == 0) ? "off" : "on");
        node.setProperty(JNDI_TX_AVAIL, formatPercetageValue(tx.getAvailability()));
        node.setProperty(JNDI_TX_DESC, tx.getDescription());
        node.setProperty(JNDI_TX_MEASURE_FL, intObjToString(tx.getRefreshBehavior()));

        node.setProperty(JNDI_TX_NET_TIME, millisecondsToSeconds(tx.getNetTime()));
        node.setProperty(JNDI_TX_REACH_PAGE, intObjToString(tx.getStartPage()));
        node.setProperty(JNDI_TX_SERVER_TIME, millisecondsToSeconds(tx.getServerTime()));
        node.setProperty(JNDI_TX_TIME_OUT, millisecondsToSeconds(tx.getTimeOutTime()));

        node.setProperty(JNDI_TX_TOTAL_TIME, millisecondsToSeconds(tx.getTotalTime()));

        node.deleteChildren();
        Transaction.TxPage[] pages = tx.getPages();
        for (int i=0; i < pages.length; i++) {
            String pageId = String.valueOf(pages[i].getPageId());
            TreeNode pageNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMTXPage");
            TreeNode realPageNode = findPage(parentNode, pageId);
            EnterpriseObject enterpriseObj = (EnterpriseObject)pageNode.getDataObject();

            HashMap props = new HashMap();
            // The child's global id is its position in the page list, starting at "0".
            props.put("globalid", String.valueOf(i));
            props.put("rumtxpname", pageId);
            // Per-page times are kept only as flags: 0 becomes "off" and any other value "on";
            // getActiveValue maps them back when a Transaction is built.
            props.put("rumtxpnettime", (pages[i].getNetTime() == 0) ? "off" : "on");
            props.put("rumtxpthinktime", (pages[i].getThinkTime() == 0) ? "off" : "on");
            // The path is the directory ID of the RUMPage node found under the same engine.
            props.put("rumtxppath", realPageNode.getID());
            enterpriseObj.createOnRemoteRepository(this, props);
            // add child
            node.addWithoutClone(pageNode);
        }
    }

    /**
     * Searches under the nearest RUMEngine ancestor for an item whose RUMPage tag property equals
     * the page RID and returns the first match. A failed search or no match throws a partially
     * recoverable EnterpriseObjectException with code "rum.tx.sync.page.not.found".
     */
    private TreeNode findPage(TreeNode parentNode, String pageRID) throws Exception {
        DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
        TreeNode rumEngine = parentNode.findAncestorByType("RUMEngine");
        String filter = DirectoryServicesFilterUtils.getFilterForProperty(ObjectPropertyManagerUtils.typeToTag("RUMPage"), pageRID);
        DSRtn rtn = ds.findItem(rumEngine.getID(), filter);
        if (rtn.isOkay()) {
            List pages = (ArrayList) rtn.getValue();
            if (pages.size() > 0) {
                return (TreeNode)pages.get(0);
            }
        }
        EnterpriseObjectException e = new EnterpriseObjectException("");
        e.setExceptionType(ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION);
        e.setErrorCode("rum.tx.sync.page.not.found");
        throw e;
    }

    /**
     * Same operation mapping as the parent-based overload, but for this object's own engine and
     * application; failures are wrapped.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            if (!operation.equals(Operation.OPERATION_VIEW)) {
                operation = Operation.OPERATION_UPDATE;
            }
            TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(this), getApplicationId(this));
            return new AuthorizationQueryDataBean (tasResourceItem, operation);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData " , e);
        }
    }

    /**
     * Looks up the RUM application resource from the customer id in the user token plus the engine
     * and application ids.
     */
    public TasResourceItem getTasResourceItem(int engineId, int applicationId) throws EnterpriseObjectException {
        try {
            int customerId = getUserTokenWrapper().getCustomerID();
            return RumApplication.getRumApplication(customerId, engineId, applicationId);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get TAS resource item", e);
        }
    }

    /**
     * The type name under which authorization resources for this object are checked.
     */
    public String getAuthorizationObjectType() {
        return "RumApplication";
    }
    public void updateObject(Map updatedProperties, DirectoryServices directoryServices)
            throws DirectoryServicesException {

        // Rewrites the whole tree node, keyed by its RID, through the given directory services.
        EnterpriseObjectDirectoryServiceUtils.rewriteObject(getTreeNode(), directoryServices,
                                                            getTreeNode().getRID());
    }

    /**
     * Converts the string map into typed Transaction fields: the active flag through
     * getActiveValue, the four times through secondsToMilliseconds, availability as a Double and
     * page ids and flags as Integers. includeId picks the constructor with getGlobalId() for
     * updates; create and copy use the one without.
     */
    private Transaction getTransaction(int applicationID, int containerID, TreeNode transactionNode,
                                       Map properties, boolean includeId) throws Exception {

        String name = (String)properties.get("pname");
        String description = (String)properties.get(JNDI_TX_DESC);
        int active = getActiveValue((String)properties.get(JNDI_TX_ACTIVE));
        Integer totalTime = secondsToMilliseconds((String)properties.get(JNDI_TX_TOTAL_TIME));
        Integer netTime = secondsToMilliseconds((String)properties.get(JNDI_TX_NET_TIME));
        Integer serverTime = secondsToMilliseconds((String)properties.get(JNDI_TX_SERVER_TIME));
        Double availability = getDoubleValue((String)properties.get(JNDI_TX_AVAIL));
        Integer timtOut = secondsToMilliseconds((String)properties.get(JNDI_TX_TIME_OUT));
        Integer startPage = getIntValue((String)properties.get(JNDI_TX_REACH_PAGE));
        Integer abandomPage = getIntValue((String)properties.get(JNDI_TX_NOT_REACH_PAGE));
        Integer refreshBehavior = getIntValue((String)properties.get(JNDI_TX_MEASURE_FL));
        Transaction transaction;

        if (includeId) {
            transaction = new Transaction(
                              getGlobalId(),
                              applicationID,
                              containerID,
                              name,
                              description,
                              active,
                              totalTime,
                              netTime,
                              serverTime,
                              availability,
                              timtOut,
                              startPage,
                              abandomPage,
                              refreshBehavior);

        } else {
            transaction = new Transaction(
                              applicationID,
                              containerID,
                              name,
                              description,
                              active,
                              totalTime,
                              netTime,
                              serverTime,
                              availability,
                              timtOut,
                              startPage,
                              abandomPage,
                              refreshBehavior);
        }
        // Pages are added last; this step may rebuild child nodes and removes the page arrays from
        // "properties".
        prepareTXPageNodes(transactionNode, properties, transaction);
        return transaction;
    }

    /**
     * Used when the map has no page-id array: rebuilds the Transaction's page list from the
     * existing RUMTXPage children, parsing each "rumtxpname" as an int and turning the on/off
     * flags into values with getActiveValue.
     */
    private void prepareExistsTXPageNodes(TreeNode transactionNode, Transaction transaction) {
        Collection childs = transactionNode.getChildren();

        for(Iterator iterator = childs.iterator(); iterator.hasNext();) {
            TreeNode treeNode = (TreeNode)iterator.next();
            TreeNodeDataObject dataObject = treeNode.getDataObject();
            Map dataProps = dataObject.getProperties();
            String pageId = (String) dataProps.get("rumtxpname");
            String netTime = (String) dataProps.get("rumtxpnettime");
            String thinkTime = (String) dataProps.get("rumtxpthinktime");

            transaction.addPage(Integer.parseInt(pageId),
                                getActiveValue(netTime),
                                getActiveValue(thinkTime));
        }
    }

    /**
     * With no page-id array in the map, as in copy or an update that left pages unchanged, the
     * existing children supply the pages. Otherwise this object's children are deleted and one
     * RUMTXPage child and one Transaction page are created per index, relying on validateTxPages
     * for equal name, net-time and think-time lengths.
     */
    private void prepareTXPageNodes(TreeNode transactionNode, Map prePrepareProperties,
                                    Transaction transaction) throws RemoteRepositoryException {
        // copy use case
        if (!prePrepareProperties.containsKey(JNDI_NAME_TAG+"pname")) {
            prepareExistsTXPageNodes(transactionNode, transaction);
            return;
        }
        // Clears this object's own node, while the new children below are added to
        // transactionNode.
        getTreeNode().deleteChildren();

        // update and new properties
        String pageNames[] = (String[])prePrepareProperties.get(JNDI_NAME_TAG+"pname");
        String pageNetTimes[] = (String[])prePrepareProperties.get(JNDI_NAME_TAG+"pnettime");
        String pageThinkTimes[] = (String[])prePrepareProperties.get(JNDI_NAME_TAG+"pthinktime");
        String pagePaths[] = (String[])prePrepareProperties.get(JNDI_NAME_TAG+"ppath");

        for (int i=0; i < pageNames.length; i++) {
            // create page
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMTXPage");
            EnterpriseObject enterpriseObj = (EnterpriseObject)newNode.getDataObject();

            HashMap props = new HashMap();
            props.put("globalid", String.valueOf(i));
            props.put("rumtxpname", pageNames[i]);
            props.put("rumtxpnettime", pageNetTimes[i]);
            props.put("rumtxpthinktime", pageThinkTimes[i]);
            props.put("rumtxppath", pagePaths[i]);
            enterpriseObj.createOnRemoteRepository(this, props);
            // add child
            transactionNode.addWithoutClone(newNode);
            // Page ids must be numeric strings; a non-numeric id fails here after its child node
            // was already added.
            int pageId = Integer.parseInt(pageNames[i]);
            int pageNetTime = getActiveValue(pageNetTimes[i]);
            int pagethinkTime = getActiveValue(pageThinkTimes[i]);
            transaction.addPage(pageId, pageNetTime, pagethinkTime);
        }
        // subpages for tx are added "AS IS" without creation from Map
        prePrepareProperties.remove(JNDI_NAME_TAG+"pname");
        prePrepareProperties.remove(JNDI_NAME_TAG+"pnettime");
        prePrepareProperties.remove(JNDI_NAME_TAG+"pthinktime");
        prePrepareProperties.remove(JNDI_NAME_TAG+"ppath");
    }


    /**
     * Appends "." and the smallest index from 1 that the helper reports as unused on this engine
     * and profile. Example: "Login" with "Login.1" already present gives "Login.2"; a source named
     * "Login.1" gives "Login.1.1". Each attempt is one remote lookup.
     */
    private String generateTransactionName() throws Exception {
        String currName = (String)getProperties().get("pname");
        currName = new StringBuffer().append(currName).append(".").toString();

        int index=1;
        while (getRUMHelper().transactionExists(getEngineId(this), getProfileId(this),
                                                new StringBuffer().append(currName).append(index).toString())) {
            ++index;
        }
        return new StringBuffer().append(currName).append(index).toString();
    }

    /**
     * Copies this transaction under the target parent on the same engine only, otherwise failing
     * with "rum.tx.copy". The tree node is cloned, the stored properties pass through
     * setProperties again, and a Transaction without id is created in the parent's application and
     * container under a generated name. All failures, including the engine check, end up as
     * RUM_ERROR_COPYING.
     */
    public TreeNode copyOnRemoteRepository(EnterpriseObject parentNode) throws RemoteRepositoryException {
        try {
            //  RUM can't copy cross engine
            int srcEngineId = getEngineId(this);
            int destEngineId = getEngineId((parentNode));
            if (srcEngineId != destEngineId) {
                throw new RemoteRepositoryException("", "rum.tx.copy");
            }
            String newTransactionName = generateTransactionName();

            TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getTreeNode(), true, true);

            HashMap newTrxProps = new HashMap();
            // When newTrxProps has no page-id array, getTransaction takes the pages from the
            // cloned node's children.
            setProperties(getProperties(), newTrxProps);

            Transaction copiedTransaction = getTransaction(getApplicationId(parentNode), Integer.parseInt(parentNode.getUniqueName()),
                                                           returnTreeNode, newTrxProps, false);
            // give the copied transaction its new name
            copiedTransaction.setName(newTransactionName);

            // srcEngineId equals the destination engine here, since differing engines were
            // rejected above.
            int transactionId = getRUMHelper().createTransaction(srcEngineId, getProfileId(parentNode),
                                                                 copiedTransaction);
            // need to set transaction id returned
            TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
            dataObject.setUniqueName(String.valueOf(transactionId));
            dataObject.setPresentationName(newTransactionName);
            // The clone still holds the source name and id, so the new id and name are written
            // into its data object.
            dataObject.getProperties().put("pname", newTransactionName);

            // audit log
            String engineTreeID = getEngineNode(parentNode.getTreeNode()).getID();
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                                                 AuditLogManager.OPERATION_CREATE,
                                                 getEngineName(parentNode.getTreeNode()),
                                                 getUserTokenWrapper(),
                                                 "rum.transaction.created",
                                                 new String[] { getPresentationName() },
                                                 AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME,
                                                                                                            returnTreeNode.getProperties(),
                                                                                                            getUserTokenWrapper().getLocale(),
                                                                                                            this,
                                                                                                            new Object[] { engineTreeID, returnTreeNode }));

            return returnTreeNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("RUM_ERROR_COPYING", e);
        }
    }

    public String getNameTag() {
        // formatProperty appends "pname" to this prefix to read each child's page id.
        return JNDI_NAME_TAG;
    }


    public boolean isTypeValidParent(String type) {
        // A transaction may sit only under a "RUMTransactions" or "RUMTransactionsContainer"
        // parent.
        return type.equals("RUMTransactions") || type.equals("RUMTransactionsContainer");
    }
    public boolean isCascading(Operation operation) {
        // Copy and synchronize also apply to the child page nodes.
        return (operation == Operation.OPERATION_COPY) || (operation == Operation.OPERATION_SYNCHRONIZE);
    }

    public boolean isOperationSupported(Operation operation) {
        // Copy is supported in addition to whatever the RUM base class supports.
        return super.isOperationSupported(operation) || (operation == Operation.OPERATION_COPY);
    }

    /*
     * Method from the PropertyFormatter
     */
    public String formatProperty(PropertyBase prop, String []values,
                                 Locale locale, Object usrData) {

        // Builds "<pages>(<name>,<net>,<think>)=" from localized labels, then one
        // "(pageName,net,think) " group per child and a final newline, e.g. "…=(Home,on,off)
        // (Cart,off,on) \n" for two children. A page that cannot be found shows an empty name.
        if (prop.getName().equals(JNDI_NAME_TAG+"pname")) {
            StringBuffer result =
                new StringBuffer(AuditLogManager.getAuditResources().getString("RUM_TX_PAGES", "RUMSubSystem", locale));
            result.append("(").append(AuditLogManager.getAuditResources().getString("RUM_TX_PAGES_TABLE_NAME", "RUMSubSystem", locale)).append(",");
            result.append(AuditLogManager.getAuditResources().getString("RUM_TX_PAGES_TABLE_NET_TIME", "RUMSubSystem", locale)).append(",");
            result.append(AuditLogManager.getAuditResources().getString("RUM_TX_PAGES_TABLE_THINK_TIME", "RUMSubSystem", locale)).append(")=");

            // usrData must be the {engine tree id, transaction TreeNode} array built by the
            // create, update, import and copy audit calls.
            Object [] data = (Object [])usrData;
            TreeNode txNode = (TreeNode)data[1];
            Collection childs = txNode.getChildren();
            for (Iterator iterator = childs.iterator(); iterator.hasNext();) {
                TreeNode childNode = (TreeNode)iterator.next();
                Map childProps = childNode.getProperties();

                // Each child's page id is resolved against the engine tree id to its RUMPage node
                // for a readable name.
                TreeNode pageNode = findPageNode((String)data[0], (String)childProps.get(getNameTag()+"pname"), getUserTokenWrapper());
                result.append("(");
                String pageName = (pageNode != null) ? pageNode.getName() : "";
                result.append(pageName).append(",");
                result.append(childProps.get("rumtxpnettime")).append(",");
                result.append(childProps.get("rumtxpthinktime"));
                result.append(") ");
            }
            result.append("\n");

            return result.toString();
        }

        if (prop.getName().equals(JNDI_TX_MEASURE_FL)) {
            String result = new StringBuffer().append(
                        AuditLogManager.getAuditResources().getString("RUM_TX_MEASURE_FL", "RUMSubSystem", locale)).
                        append("=").toString();
            // values[0] "0" gets the first-measure label and any other value the last-measure
            // label; values must have at least one element.
            if (values[0].equals("0")) {
                result = new StringBuffer().append(result).append(
                             AuditLogManager.getAuditResources().getString("RUM_TX_MEASURE_FIRST", "RUMSubSystem", locale)).toString();
            } else {
                result = new StringBuffer().append(result).append(
                             AuditLogManager.getAuditResources().getString("RUM_TX_MEASURE_LAST", "RUMSubSystem", locale)).toString();
            }
            return new StringBuffer().append(result).append("\n").toString();
        }
        // All other properties use the RUM base formatting.
        return super.formatProperty(prop, values, locale, usrData);
    }

    private TreeNode findPageNode(String engineTreeID, String pageId, UserTokenWrapper userToken) {
        // Builds a full object id like "rumpage=12,rumpages=pages,<engineTreeID>" for page id "12"
        // under the given engine tree id.
        String pageFullId = new StringBuffer().append("rumpage=").append(pageId)
                            .append(",").append("rumpages").append("=").append("pages")
                            .append(",").append(engineTreeID).toString();
        try {
            return GenericEnterpriseServerApi.getInstance().getObject(pageFullId, false, userToken);
        } catch (Exception e) {
            // A failed lookup is logged at warn level and returns null, so audit formatting still
            // proceeds with an empty page name.
            if (logger.isWarnEnabled()) {
                logger.warn("RUM Transaction page not found", e);
            }
            return null;
        }
    }
    
    public ArrayList getKeysForCmdb(HashMap arguments) throws GenericEnterpriseException{
        // Delegates to the shared RUM CMDB key builder with this type's monitor-id and
        // application-id column names.
        return super.getRumKeysForCmdb(arguments,"rum_tx_monitor_id", "app_id");
    }
    
    public String getCmdbDummyType() throws GenericEnterpriseException{
        // Returns a fixed type string for the CMDB.
        return "dummy_rum_tx_monitor" ;
    }
}

/*
 * Manages one RUM host entry, a name plus a list of alias names, stored through the RUM helper
 * under an engine and profile. The prepareAndValidateProperties methods run setProperties and the
 * name and alias checks. Their output map then feeds createOnRemoteRepository or
 * updateOnRemoteRepository, which call the helper first and write an audit record after. Import
 * runs getImportListFromRemoteRepository, then filterObjects, then importObject, and
 * synchronizeObject reuses the same importOrSync mapping. copyOnRemoteRepository recreates the
 * entry in another engine under a name that is free there.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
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
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RUMRepHost extends RUM {
    public static final String OBJNAME = "RUMRepHost";
    public static final String JNDI_NAME_TAG = "rumha";
    public static final String JNDI_NAME = "pname";
    public static final String JNDI_HOSTS = "rumhahosts";

    /** Creates new RUMRepHost */
    public RUMRepHost() {
        super(OBJNAME);
    }

    /**
     * Asks the helper whether the name is already used in the engine of entObject. The validation
     * exception is rethrown unchanged, and any other failure, such as a helper error, is wrapped
     * so callers only see the two declared exception types.
     */
    private void validateNoExistingHost(EnterpriseObject entObject, String hostName) throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            if (getRUMHelper().isHostNameExists(getEngineId(entObject), hostName)) {
                throw new IllegalPropertyValueException("", "rum.rep.host.exists",
                    new String[] {hostName});
            }
        } catch (IllegalPropertyValueException ilpe) {
            throw ilpe;
        } catch (Exception e) {
            throw new EnterpriseObjectException("Error in validateNoExistingHost", e);
        }
    }

    /**
     * The helper returns the engine's aliases that belong to hosts other than this one, so an
     * update that keeps its own aliases passes. When this object has no unique name yet, null is
     * passed. A non-numeric unique name makes new Integer fail, which ends up as an
     * EnterpriseObjectException. Example: other hosts hold {a, b} and the input is {c, a}, so the
     * check throws for "a".
     */
    private void validateNoExistingAliases(EnterpriseObject entObject, String[] aliases) throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            String repHostId = getUniqueName();
            String[] aliasNames = getRUMHelper().getAliasesNotInHost(
                    getEngineId(entObject), (StringUtils.isEmpty(repHostId)?null:new Integer(repHostId)));
            // A set gives a direct lookup for each input alias instead of rescanning the helper's
            // array.
            HashSet allAliases = new HashSet();
            for (int i = 0; i < aliasNames.length; i++) {
                allAliases.add(aliasNames[i]);
            }
            for (int i = 0; i < aliases.length; i++) {
                if (allAliases.contains(aliases[i])) {
                    throw new IllegalPropertyValueException("", "rum.rep.host.alias.exists",
                        new String[] {aliases[i]});
                }
            }
        } catch (IllegalPropertyValueException ilpe) {
            throw ilpe;
        } catch (Exception e) {
            throw new EnterpriseObjectException("Error in validateNoExistingAliases", e);
        }
    }

    /**
     * Copies only the keys present in from, each after validation, so an update can change the
     * name or the aliases alone. Keys that are absent never appear in to.
     */
    private void setProperties(Map from, Map to, EnterpriseObject entObject) throws IllegalPropertyValueException, EnterpriseObjectException {
        if (from.containsKey(JNDI_NAME)) {
            String repHostName = (String) from.get(JNDI_NAME);
            // The limit 100, the escaped character pattern, its display text and the message key
            // are all handed to validateRequiredProperty in RUM.
            validateRequiredProperty(repHostName, 100, "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C", "' \" * + , / : ; < = > ? [ ] |", "RUM_REP_HOST_NAME");
            to.put(JNDI_NAME, repHostName);
        }
        if (from.containsKey(JNDI_HOSTS)) {
            // The raw value is turned into an array here. An empty result is rejected next, so a
            // host always keeps at least one alias.
            String aliases[] = ArrayUtilities.stringToStringArray(from.get(JNDI_HOSTS));

            if (aliases.length == 0) {
                throw new IllegalPropertyValueException("", "rum.rep.host.at.least");
            }
            // Duplicates within the input are rejected before the helper is queried for clashes
            // with other hosts.
            validateNoDuplicateValue(aliases);
            validateNoExistingAliases(entObject, aliases);

            // Stored as String[], which is the type createOnRemoteRepository casts to.
            to.put(JNDI_HOSTS, aliases);
        }
    }

    /**
     * The engine for the existence checks comes from parentData, because the new host has none
     * yet.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        HashMap result = new HashMap();
        setProperties(prePrepareProperties, result, parentData);
        // Runs after setProperties so the name's format is checked before the engine lookup, and
        // it tests the validated value held in result.
        if (prePrepareProperties.containsKey(JNDI_NAME)) {
            validateNoExistingHost(parentData, (String)result.get(JNDI_NAME));
        }
        return result;
    }

    /**
     * Validates against this object's own engine.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        HashMap result = new HashMap();
        setProperties(preUpdateProperties, result, this);
        if (preUpdateProperties.containsKey(JNDI_NAME)) {
            String oldName = (String)getProperties().get(JNDI_NAME);
            String newName = (String)result.get(JNDI_NAME);
            // The existence check runs only when the name really changes; otherwise the host's
            // current name would count as taken.
            if (!oldName.equals(newName)) {
                validateNoExistingHost(this, newName);
            }
        }
        return result;
    }

    /**
     * Expects properties shaped by prepareAndValidatePropertiesForCreation, with aliases as
     * String[]. The numeric id the helper returns becomes the unique name, and the name becomes
     * the presentation name.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        try {
            String name = (String)properties.get(JNDI_NAME);
            String hosts[] = (String[])properties.get(JNDI_HOSTS);
            RepHost repHost = new RepHost(name);
            repHost.addHostAliases(hosts);
            int repHostId = getRUMHelper().createRepHost(getEngineId(parentNode), getProfileId(parentNode), repHost);

            // modify the properties here
            Map props = getProperties();
            props.putAll(properties);
            setUniqueName(String.valueOf(repHostId));
            setPresentationName(name);
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true);
        }

        // The audit record is written in its own try, after the host already exists, so an audit
        // failure is reported separately and does not undo the create.
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CREATE,
                    getEngineName(parentNode.getTreeNode()), getUserTokenWrapper(),
                    "rum.rephost.created",
                    new String[] {getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, properties, getUserTokenWrapper().getLocale()));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }


    /**
     * Merges the incoming changes into the current properties first, so the RepHost sent to the
     * helper carries both name and aliases even when only one of them changed.
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        try {
            // Modify the properties here
            Map props = getProperties();
            props.putAll(properties);
            String name = (String)props.get(JNDI_NAME);
            String hosts[] = (String[])props.get(JNDI_HOSTS);

            // The global id identifies which stored host the helper replaces.
            RepHost repHost = new RepHost(getGlobalId(), name);
            repHost.addHostAliases(hosts);
            getRUMHelper().updateRepHost(getEngineId(this), getProfileId(this), repHost);

            setPresentationName(name);
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME, getPresentationName()}, true);
        }

        // The audit record lists only the changed properties, not the merged set.
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CHANGE,
                    getEngineName(getTreeNode()), getUserTokenWrapper(),
                    "rum.rephost.changed",
                    new String[]{getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, properties, getUserTokenWrapper().getLocale()));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }


    /**
     * Deletes by global id in this object's engine and profile, then audits under the presentation
     * name it still holds.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        try {
            getRUMHelper().deleteRepHost(getEngineId(this), getProfileId(this), getGlobalId());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING");
        }

        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_DELETE,
                    getEngineName(getTreeNode()), getUserTokenWrapper(),
                    "rum.rephost.deleted",
                    new String[]{getPresentationName()});
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception{
        // The array holds the engine's RepHost objects. A null result is returned as an empty
        // array so filterObjects can iterate it safely.
        Object[] ifentifiers = getRUMHelper().getRepHosts(getEngineId(parentObject));
        return (ifentifiers == null ? new Object[0] : ifentifiers);
    }

    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception{
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    /**
     * Keys hosts by their id as a string and removes every key that matches a directory node RID.
     * What is left is not in the directory yet. Example: repository ids 4, 7 and 9 with RIDs "4"
     * and "9" returns only host 7. Repeated ids collapse to one entry.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception{
        Map probeMap = new HashMap();
        for (int i = 0; i < objectsFromRemoteRepository.length; i++) {
            RepHost repHost = (RepHost) objectsFromRemoteRepository[i];
            probeMap.put(String.valueOf(repHost.getId()), repHost);
        }
        for (int i = 0; i < objectsFromDirectoryService.length; i++) {
                // in rum : we use the global id of the element as the rid
            probeMap.remove(objectsFromDirectoryService[i].getRID());
        }
        return probeMap.values().toArray(new Object[probeMap.size()]);
    }

    /**
    *  Get Authorization Query data for newly created object.
    *  <br>
    *  The data returned is the RUM general settings resource of the parent's engine; a remove
    *  operation is checked as an update.
    *
    *  @param parentObject parent EnterpriseObject
    *  @param remoteRepositoryIdentifier remote repository identifier
    *  @param operation operation to be invoked
    *
    *  @return AuthorizationQueryData for authorization validation
    *
    *  @throws Exception If an error occurs while getting the authorization resource
    */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
                                            Object remoteRepositoryIdentifier,
                                            Operation operation) throws Exception {
        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));

        AuthorizationQueryDataBean queryDataBean = null;

        if (operation.equals(Operation.OPERATION_REMOVE)) {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        } else {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
        }

        return queryDataBean;
    }

    /**
     * Applies the same mapping as the method above, but takes the engine from this object and
     * wraps any failure.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));

            AuthorizationQueryDataBean queryDataBean = null;

            if (operation.equals(Operation.OPERATION_REMOVE)) {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            } else {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
            }

            return queryDataBean;
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public boolean isSetOwner() {
        return false;
    }

    /**
     * The audit properties are read from the newly filled node.
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception{
        try {
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            RepHost repHost = (RepHost) remoteRepositoryIdentifier;
            importOrSync(repHost, newNode);

            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CHANGE,
                    getEngineName(parentObject.getTreeNode()), getUserTokenWrapper(),
                    "rum.rephost.import",
                    new String[]{getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, newNode.getDataObject().getProperties() , getUserTokenWrapper().getLocale()));
            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }
    }

    public boolean isValidObject() throws Exception {
        // The RID must parse as an int. The result is true when the helper finds a host with that
        // id in this engine and profile.
        return (getRUMHelper().getRepHost(getEngineId(this), getProfileId(this), Integer.parseInt(getTreeNode().getRID())) != null);
    }

    /**
     * Re-reads the host by RID and overwrites the node's names and properties with the stored
     * values.
     */
    public void synchronizeObject() throws Exception{
        try {
            RepHost repHost = getRUMHelper().getRepHost(getEngineId(this), getProfileId(this), Integer.parseInt(getTreeNode().getRID()));
            importOrSync(repHost, getTreeNode());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
        }
    }

    /**
     * Produces the same property shape as setProperties: the name under JNDI_NAME and the aliases
     * as String[] under JNDI_HOSTS. The numeric id becomes the unique name.
     */
    private void importOrSync(RepHost repHost, TreeNode node) throws Exception {
        node.getDataObject().setUniqueName(String.valueOf(repHost.getId()));
        node.getDataObject().setPresentationName(repHost.getName());

        node.setProperty(JNDI_NAME, repHost.getName());
        RepHost.HostAlias[] alias = repHost.getHostAliases();
        String[] aliasNames = new String[alias.length];
        for (int i = 0; i < alias.length; i++) {
            aliasNames[i] = alias[i].getName();
        }
        node.getDataObject().getProperties().put(JNDI_HOSTS, aliasNames);
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        return type.equals(RUMRepHosts.OBJNAME);
    }

    /**
     * Returns the current name if it is free in the target engine. Otherwise it appends "." and
     * the lowest free counter. Example: "web" and "web.1" are taken, so the result is "web.2". The
     * helper is called once per candidate until one is free.
     */
    private String generateRepHostName(int engineId) throws Exception {
        String currName = (String)getProperties().get(JNDI_NAME);
        if (!getRUMHelper().isHostNameExists(engineId, currName)) {
            return currName;
        }
        currName = new StringBuffer().append(currName).append(".").toString();
        int index = 1;
        while (getRUMHelper().isHostNameExists(engineId, new StringBuffer().append(currName).append(index).toString())) {
            index++;
        }
        return new StringBuffer().append(currName).append(index).toString();
    }

    public TreeNode copyOnRemoteRepository(EnterpriseObject parentNode) throws RemoteRepositoryException {
        try {
            int srcEngineId = getEngineId(this), destEngineId = getEngineId(parentNode);
            // A copy into the same engine is refused outright.
            if (srcEngineId == destEngineId) {
                throw new RemoteRepositoryException("", "rum.rephost.copy");
            }
            String newrRepHostName = generateRepHostName(destEngineId);

            try {
                // Alias clashes in the target engine are checked with parentNode's engine. Any
                // failure here is reported under the aliases-copy key.
                if (getProperties().containsKey(JNDI_HOSTS)) {
                    String[] aliases = ArrayUtilities.stringToStringArray(getProperties().get(JNDI_HOSTS));
                    validateNoExistingAliases(parentNode, aliases);
                }
            } catch (Exception e) {
                throw new RemoteRepositoryException("rum.rephost.aliases.copy", e);
            }

            // Works on a copy so this object's own properties keep the original name.
            Map copiedProperties = new HashMap(getProperties());
            copiedProperties.put(JNDI_NAME, newrRepHostName);
            String hosts[] = ArrayUtilities.stringToStringArray(copiedProperties.get(JNDI_HOSTS));
            RepHost copiedRepHost = new RepHost(newrRepHostName);
            copiedRepHost.addHostAliases(hosts);
            int repHostId = getRUMHelper().createRepHost(getEngineId(parentNode), getProfileId(parentNode), copiedRepHost);

            // The returned node is built from this node, then its id, presentation name and name
            // property are replaced with the new host's values.
            TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getTreeNode(), false, true);
            TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
            dataObject.setUniqueName(String.valueOf(repHostId));
            dataObject.setPresentationName(newrRepHostName);
            dataObject.getProperties().put(RUMRepHost.JNDI_NAME, newrRepHostName);

            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CREATE,
                    getEngineName(parentNode.getTreeNode()), getUserTokenWrapper(),
                    "rum.rephost.created",
                    new String[] {getPresentationName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, returnTreeNode.getProperties(), getUserTokenWrapper().getLocale()));
            return returnTreeNode;
        } catch (RemoteRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteRepositoryException("RUM_ERROR_COPYING", e);
        }
    }

    public boolean isOperationSupported(Operation operation) {
        // Adds copy to whatever operations the base class already allows.
        return super.isOperationSupported(operation) || operation == Operation.OPERATION_COPY;
    }

}

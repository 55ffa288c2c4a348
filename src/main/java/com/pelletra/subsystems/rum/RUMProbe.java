/*
 * Manages a RUM probe as a directory tree object and keeps it in step with the RUM engine's probe
 * store through getRUMHelper(). Incoming maps are checked and normalised by setProperties. The
 * prepareAndValidate methods call it before create or update, and they also reject an IP address
 * that another probe already uses. The remote create, update and delete calls build or address a
 * Probe and then write an audit record. Import and synchronize copy a remote Probe onto a tree
 * node through importOrSync. Authorization for every operation is checked against the engine's
 * general settings resource, with remove treated as update.
 */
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
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.legacy.LegacySecurityUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the PropertyFormatter passed to the audit resources, so the audit calls below
 * format the property lists through this object.
 */
public class RUMProbe extends RUM implements AuditLogResources.PropertyFormatter {

    private static Log _logger = LogFactory.getEasyLog(RUMProbe.class);

    public static final String OBJNAME = "RUMProbe";

    public static final String JNDI_NAME_TAG = "rump";

    // RUM Probe properties names
    public static final String JNDI_PNAME = "pname";
    public static final String JNDI_RUM_PROBE_DESC = "rumprobedesc";
    public static final String JNDI_RUM_PROBE_IP = "rumprobeip";
    public static final String JNDI_RUM_PROBE_ACTIVE = "rumprobeactive";
    public static final String JNDI_RUM_PROBE_USER = "rumprobeuser";
    public static final String JNDI_RUM_PROBE_PASSWORD = "rumprobepassword";

    public RUMProbe() {
        super(OBJNAME);
    }

    /**
     * Copies into 'to' only the keys present in 'from', each checked and normalised, so a partial
     * map gives a partial result. Keys that are absent are left untouched rather than cleared.
     */
    public void setProperties(Map from, Map to) throws IllegalPropertyValueException {
        if (from.containsKey(JNDI_PNAME)) {
            // The name is trimmed before validation, so leading or trailing spaces do not count
            // toward the 100 character limit.
            String probeName = ((String) from.get(JNDI_PNAME)).trim();
            validateRequiredProperty(probeName, 100,
                    "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C",
                    "' \" * + , / : ; < = > ? [ ] |", "RUM_PROBE_NAME");
            to.put(JNDI_PNAME, probeName);
        }

        if (from.containsKey(JNDI_RUM_PROBE_DESC)) {
            String desc = ((String) from.get(JNDI_RUM_PROBE_DESC)).trim();
            if (desc.length() > 260) {
                throw new IllegalPropertyValueException("", "rum.engine.desc.length", new String[]{String.valueOf(260)});
            }
            to.put(JNDI_RUM_PROBE_DESC, desc);
        }

        // validateAndTrimIpAddress does both the check and the trimming, and its result is what
        // gets stored.
        if (from.containsKey(JNDI_RUM_PROBE_IP)) {
            String ip = validateAndTrimIpAddress((String) from.get(JNDI_RUM_PROBE_IP));
            to.put(JNDI_RUM_PROBE_IP, ip);
        }

        if (from.containsKey(JNDI_RUM_PROBE_ACTIVE)) {
            String active = (String) from.get(JNDI_RUM_PROBE_ACTIVE);
            // A null or empty value becomes "off". Any other string is kept exactly as given,
            // without trimming or checking.
            to.put(JNDI_RUM_PROBE_ACTIVE, ((active == null) || (active.length() <= 0)) ? "off" : active);
        }

        if (from.containsKey(JNDI_RUM_PROBE_USER)) {
            String user = ((String) from.get(JNDI_RUM_PROBE_USER)).trim();
            if (user.length() > 100) {
                throw new IllegalPropertyValueException("", "rum.probe.user.length", new String[]{String.valueOf(100)});
            }
            to.put(JNDI_RUM_PROBE_USER, user);
        }

        if (from.containsKey(JNDI_RUM_PROBE_PASSWORD)) {
            // Compared with the current stored password so that a form resubmitting the stored
            // value unchanged is not converted a second time.
            Map oldProperties = getProperties();
            String oldPassword = (oldProperties == null) ? null : (String) oldProperties.get(JNDI_RUM_PROBE_PASSWORD);

            String password = ((String) from.get(JNDI_RUM_PROBE_PASSWORD)).trim();
            // Only a new or changed password is length checked and passed through getLegacyString.
            // A value equal to the stored one is put back as is.
            if ((oldPassword == null) || (!oldPassword.equals(password))) {
                if (password.length() > 100) {
                    throw new IllegalPropertyValueException("", "rum.probe.password.length", new String[]{String.valueOf(100)});
                }
                password = LegacySecurityUtils.getLegacyString(password, 1, true);
            }

            to.put(JNDI_RUM_PROBE_PASSWORD, password);
        }
    }

    /**
     * Works on a fresh map, so prePrepareProperties is never modified. The duplicate-IP check uses
     * the profile of the parent object because this probe has no profile of its own yet.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties)
            throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            Map resultProperties = new HashMap();

            setProperties(prePrepareProperties, resultProperties);

            // Validate Probe IP address
            String ip = (String) resultProperties.get(JNDI_RUM_PROBE_IP);
            int profileId = getProfileId(parentData);
            // The check uses the IP after setProperties has trimmed it. If the input had no IP
            // key, null is passed.
            if (getRUMHelper().isProbeIPDefined(profileId, ip)) {
                throw new IllegalPropertyValueException("", "run.probe.ip.defined", new String[]{ip});
            }

            return resultProperties;
        } catch (IllegalPropertyValueException ive) {
            throw ive;
        } catch (Exception e) {
            _logger.error("Error in prepareAndValidatePropertiesForCreation", e);
            throw new EnterpriseObjectException("Error in prepareAndValidatePropertiesForCreation", e);
        }
    }

    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
            throws IllegalPropertyValueException, EnterpriseObjectException {

        try {
            Map resultProperties = new HashMap();
            setProperties(preUpdateProperties, resultProperties);


            // The old IP comes from this object's current properties, which
            // updateOnRemoteRepository has not yet merged at this point.
            String oldIP = (String) getProperties().get(JNDI_RUM_PROBE_IP);
            String newIP = (String) resultProperties.get(JNDI_RUM_PROBE_IP);

            // The duplicate lookup runs only when the IP changed. For example, an update keeping
            // the address as it is never collides with the probe's own entry.
            if (!oldIP.equals(newIP) &&
                    getRUMHelper().isProbeIPDefined(getProfileId(this), newIP)) {

                throw new IllegalPropertyValueException("", "run.probe.ip.defined", new String[]{newIP});
            }

            return resultProperties;
        } catch (IllegalPropertyValueException e) {
            throw e;
        } catch (Exception e) {
            _logger.error("Error in prepareAndValidatePropertiesForUpdate", e);
            throw new EnterpriseObjectException("Error in prepareAndValidatePropertiesForUpdate", e);
        }
    }

    /**
     * The Probe is built without an id. The id returned by createProbe becomes the unique name,
     * which later methods parse back as the remote identifier.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        Probe probe = null;
        try {
            probe = getProbe(properties, false);
            int id = getRUMHelper().createProbe(getEngineId(parentNode), getProfileId(parentNode), probe);

            // Merged into the existing properties map, so the stored password is available to a
            // later setProperties comparison.
            Map props = getProperties();
            props.putAll(properties);

            setUniqueName(String.valueOf(id));
            setPresentationName((String) properties.get(JNDI_PNAME));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME}, true);
        }

        try {
            // The audit record is skipped when there is no user token. An audit failure is
            // reported separately, after the remote probe already exists.
            if (getUserTokenWrapper() != null) {
                AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                        AuditLogManager.OPERATION_CREATE,
                        getEngineName(parentNode.getTreeNode()),
                        getUserTokenWrapper(),
                        "rum.probe.created",
                        new String[]{probe.getName()}, AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, properties, getUserTokenWrapper().getLocale(), this));
            }
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }

    }

    /**
     * New values are merged into the current properties first, so the Probe sent to the engine
     * carries every field, not just the changed ones.
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        Probe probe = null;
        try {
            getProperties().putAll(properties);
            probe = getProbe(getProperties(), true);
            getRUMHelper().updateProbe(getEngineId(this), probe);

            // The presentation name follows the remote name, which may have been renamed by this
            // update.
            setPresentationName(probe.getName());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{OBJNAME, getPresentationName()}, true);
        }

        try {
            // The audit lists only the properties passed in, that is the changed set, and not the
            // full merged map.
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CHANGE,
                    getEngineName(getTreeNode()),
                    getUserTokenWrapper(),
                    "rum.probe.changed",
                    new String[]{probe.getName()}, AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, properties, getUserTokenWrapper().getLocale(), this));
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * Deletes on the engine by global id first. The audit then uses the presentation name, since
     * no property list is logged for a delete.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        try {
            getRUMHelper().deleteProbe(getEngineId(this), getGlobalId());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING");
        }
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_DELETE,
                    getEngineName(getTreeNode()),
                    getUserTokenWrapper(),
                    "rum.probe.deleted",
                    new String[]{getPresentationName()});
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
        }
    }

    /**
     * includeId picks the constructor. Update passes true so the engine can match the existing
     * probe by global id, while create passes false and gets an id back.
     */
    private Probe getProbe(Map properties, boolean includeId) throws Exception {
        Probe probe;
        String name = (String) properties.get(JNDI_PNAME);
        String description = (String) properties.get(JNDI_RUM_PROBE_DESC);
        int active = getActiveValue((String) properties.get(JNDI_RUM_PROBE_ACTIVE));
        String ip = (String) properties.get(JNDI_RUM_PROBE_IP);
        String user = (String) properties.get(JNDI_RUM_PROBE_USER);
        String password = (String) properties.get(JNDI_RUM_PROBE_PASSWORD);

        if (includeId) {
            probe = new Probe(getGlobalId(), name, description, active, ip, user, password, 1, 0);
        } else {
            probe = new Probe(name, description, active, ip, user, password, 1, 0);
        }
        return probe;
    }


    /**
     * A null answer from the helper becomes an empty array, so callers can always iterate the
     * result.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        Object[] identifiers = getRUMHelper().getProbes(getEngineId(parentObject));
        return (identifiers == null) ? new Object[0] : identifiers;
    }

    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception {
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    /**
     * Returns remote probes that have no directory node yet, matched by the string form of the
     * probe ID against each node's RID. Example: remote IDs 3 and 7 with one node of RID "7" gives
     * probe 3. Result order follows the HashMap, not the input.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception {
        Map probeMap = new HashMap();

        for (int i = 0; i < objectsFromRemoteRepository.length; i++) {
            Probe probe = (Probe) objectsFromRemoteRepository[i];
            probeMap.put(String.valueOf(probe.getID()), probe);
        }

        for (int i = 0; i < objectsFromDirectoryService.length; i++) {
            probeMap.remove(objectsFromDirectoryService[i].getRID());
        }

        return probeMap.values().toArray(new Object[probeMap.size()]);

    }

    /**
     * Both overloads map OPERATION_REMOVE to OPERATION_UPDATE on the engine's general settings
     * resource, and pass every other operation through unchanged.
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception {

        TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(parentObject));

        AuthorizationQueryDataBean queryDataBean = null;
        // removing a probe is checked as an update of the general settings
        if (operation.equals(Operation.OPERATION_REMOVE)) {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
        } else {
            queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
        }

        return queryDataBean;
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TasResourceItem tasResourceItem = getRumGeneralSettingsTasResourceItem(getEngineId(this));
            AuthorizationQueryDataBean queryDataBean = null;
            // removing a probe is checked as an update of the general settings
            if (operation.equals(Operation.OPERATION_REMOVE)) {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, Operation.OPERATION_UPDATE);
            } else {
                queryDataBean = new AuthorizationQueryDataBean(tasResourceItem, operation);
            }

            return queryDataBean;
        } catch (Exception e) {
            // Unlike the overload above, failures here are wrapped in EnterpriseObjectException.
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }


    public boolean isSetOwner() {
        return false;
    }

    /**
     * The audit is written inside the same try block, so an audit failure is also reported as an
     * import error and no node is returned.
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
        TreeNode newNode;
        try {
            newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(this.getType());
            Probe probe = (Probe) remoteRepositoryIdentifier;
            importOrSync(probe, newNode);

            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT,
                    AuditLogManager.OPERATION_CHANGE,
                    getEngineName(parentObject.getTreeNode()),
                    getUserTokenWrapper(),
                    "rum.probe.import",
                    new String[]{probe.getName()}, AuditLogManager.getAuditResources().getFormattedProperties(OBJNAME, newNode.getDataObject().getProperties(), getUserTokenWrapper().getLocale(), this)
            );
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING");
        }

        return newNode;
    }


    /**
     * Assumes the tree node's RID parses as an integer probe id. A probe that was removed on the
     * engine yields null, so this returns false.
     */
    public boolean isValidObject() throws Exception {
        return getRUMHelper().getProbe(getEngineId(this), Integer.parseInt(this.getTreeNode().getRID())) != null;
    }

    /**
     * Re-reads the probe from the engine and overwrites this node's names and properties with the
     * remote values.
     */
    public void synchronizeObject() throws Exception {
        try {
            Probe probe = getRUMHelper().getProbe(getEngineId(this), Integer.parseInt(this.getTreeNode().getRID()));
            importOrSync(probe, this.getTreeNode());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING");
        }
    }

    private void importOrSync(Probe probe, TreeNode node) throws Exception {

        node.getDataObject().setUniqueName(String.valueOf(probe.getID()));
        node.getDataObject().setPresentationName(probe.getName());

        node.setProperty(JNDI_PNAME, probe.getName());
        // Any non-zero active value maps to "on" and zero maps to "off", matching the "off"
        // default that setProperties applies.
        node.setProperty(JNDI_RUM_PROBE_ACTIVE, probe.getActive() == 0 ? "off" : "on");
        node.setProperty(JNDI_RUM_PROBE_DESC, probe.getDescription());
        node.setProperty(JNDI_RUM_PROBE_IP, probe.getIp());
        node.setProperty(JNDI_RUM_PROBE_USER, probe.getUser());
        node.setProperty(JNDI_RUM_PROBE_PASSWORD, probe.getPassword());
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        return type.equals(RUMProbes.OBJNAME);
    }

    /**
     * Removes the five probe-specific keys but keeps pname, so a shared map keeps its name entry.
     */
    protected static void removeProbeProperties(Map properties) {
        properties.remove(JNDI_RUM_PROBE_DESC);
        properties.remove(JNDI_RUM_PROBE_IP);
        properties.remove(JNDI_RUM_PROBE_ACTIVE);
        properties.remove(JNDI_RUM_PROBE_USER);
        properties.remove(JNDI_RUM_PROBE_PASSWORD);
    }
}

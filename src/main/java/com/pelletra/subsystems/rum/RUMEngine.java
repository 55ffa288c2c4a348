/*
 * Manages one monitoring engine as an enterprise tree object, backed by the remote engine store
 * that getRUMHelper() and the hosts and profile APIs reach. Incoming property maps are trimmed and
 * length-checked by setProperties. Names and IPs are checked for uniqueness before create, and the
 * IP again on update when it changes. createOnRemoteRepository reads the keys that
 * prepareAndValidatePropertiesForCreation puts in its result. It creates the engine under the
 * customer's profile, creating that profile if needed, then builds three child containers and
 * writes an audit entry. Import and synchronize both pass through importOrSync, which copies a
 * stored Engine's fields into tree node properties.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.topaz.admincenter.api.monitors.rum.RUMHostsApi;
import com.melsaro.topaz.admincenter.api.monitors.rum.RUMProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Engine object with object type OBJNAME; its local properties map holds the JNDI_* keys below as
 * strings, including profile and location IDs that update and delete read back.
 */
public class RUMEngine extends RUM {
    
    /**
     * Logged together with the caught exception before it is wrapped in a
     * RemoteRepositoryException.
     */
    private static final String ERROR_FAILED_CREATE = "Failed creating rum engine";
    private static final String ERROR_FAILED_UPDATE = "Failed updating rum engine";
    private static final String ERROR_FAILED_DELETE = "Failed deleting rum engine";
    
    public static final String OBJNAME = "RUMEngine";
    
    /**
     * Keys of the property maps passed in and kept locally; getNameTag returns JNDI_NAME_TAG.
     */
    public static final String JNDI_NAME_TAG = "rume"; //$NON-NLS-1$
    public static final String JNDI_RUM_NAME = "pname"; //$NON-NLS-1$
    public static final String JNDI_RUM_DESC = "rumdesc"; //$NON-NLS-1$
    public static final String JNDI_RUM_WS_URL = "rumwsurl"; //$NON-NLS-1$
    public static final String JNDI_RUM_IP = "rumip"; //$NON-NLS-1$
    public static final String JNDI_RUM_ONLY_DEFINED_APP = "rumengineusedefinedapp"; //$NON-NLS-1$
    public static final String JNDI_RUM_PROFILE_ID = "rumprofileid"; //$NON-NLS-1$
    public static final String JNDI_RUM_LOCATION_ID = "phostLocation"; //$NON-NLS-1$
    public static final String JNDI_RUM_ENGINE_PROBE_NAME = "rumengineprobename"; //$NON-NLS-1$
    /**
     * Key of the default web services URL in an incoming map; setProperties stores the given URL
     * only when this default is present and differs from it.
     */
    public static final String DEFAULT_WS_VALUE_CONST = "defaultwsconst"; //$NON-NLS-1$

    
    /**
     * Returned by getImportableChildrenTypes; the same three types are accepted by
     * isTypeValidChild and built by createOnRemoteRepository.
     */
    private static final String[] IMPORT_CHILDREN_TYPES = { "RUMSettingsContainer", "RUMApplications", // $NON-NLS-2$
        "RUMDomains" // $NON-NLS-1$ // $NON-NLS-3$
    };
    
    private static Log logger = LogFactory.getEasyLog(RUMEngine.class);
    
    public RUMEngine() {
        super(OBJNAME);
    }
    
    /**
     * Uses the hosts API under the current user's client context, and throws with the rejected
     * name as the message argument when it is already taken.
     */
    private void validateNameNotExists(String nameToVerify) throws Exception {
        TACClientsContext clientContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        RUMHostsApi hostApi = new RUMHostsApi(clientContext);
        if(!hostApi.isUniqueName(nameToVerify)) { //has errors
            throw new IllegalPropertyValueException("", "rum.engine.name.exists", new String[]{nameToVerify}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
    
    /**
     * Same check as validateNameNotExists but for the machine IP, raising the rum.engine.ip.exists
     * key.
     */
    private void validateIPNotExists(String ipToVerify) throws Exception {
        TACClientsContext clientContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        RUMHostsApi hostApi = new RUMHostsApi(clientContext);
        if(!hostApi.isUniqueIp(ipToVerify)) { //has errors
            throw new IllegalPropertyValueException("", "rum.engine.ip.exists", new String[]{ipToVerify}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * Copies only the keys present in from into to, trimming each value; keys absent from from are
     * left untouched in to, so an update map may carry only some fields.
     */
    private void setProperties(Map from, Map to) throws Exception {
        String ip = "";
        String name = "";
        if (from.containsKey(JNDI_RUM_NAME)) {
            name = ((String) from.get(JNDI_RUM_NAME)).trim();
            // The limit is checked after trimming: a 101-character name throws with "100" as the
            // argument, while 100 characters plus surrounding spaces pass.
            if (name.length() > 100) {
                throw new IllegalPropertyValueException("", "rum.engine.name.length", new String[] { String.valueOf(100) }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            to.put(JNDI_RUM_NAME, name);
        }
        // DESC
        if (from.containsKey(JNDI_RUM_DESC)) {
            String description = ((String) from.get(JNDI_RUM_DESC)).trim();
            // Descriptions are capped at 260 characters after trimming, reported the same way as
            // the name limit.
            if (description.length() > 260) {
                throw new IllegalPropertyValueException("", "rum.engine.desc.length", new String[] { String.valueOf(260) }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            to.put(JNDI_RUM_DESC, description);
        }
        // setter for machine_ip
        if (from.containsKey(JNDI_RUM_IP)) {
            ip = (String) from.get(JNDI_RUM_IP);
            ip = ip.trim();
            long longIP;
            // Only NumberFormatException becomes the rum.engine.ip.not.valid error; any other
            // failure from the helper propagates to the caller's generic handler.
            try {
                longIP = getRUMHelper().getLongForIP(ip);
            } catch (NumberFormatException e) {
                throw new IllegalPropertyValueException("", "rum.engine.ip.not.valid", new String[] { ip }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            // Round-trips the parsed long back to text, so the stored IP is the helper's
            // formatting of the parsed value rather than the raw input, and
            // validateAndTrimIpAddress then gets the last say.
            ip = getRUMHelper().getIPFromLong(new Long(longIP));
            ip = validateAndTrimIpAddress(ip);
            to.put(JNDI_RUM_IP, ip);
        }
        // Web services url
        if (from.containsKey(JNDI_RUM_WS_URL)) {
            String url = ((String) from.get(JNDI_RUM_WS_URL)).trim();
            String defaultUrl = null;
            // When the default key is absent, get returns null and trim throws; the empty catch
            // turns that into defaultUrl staying null, so the URL is not stored.
            try {
                defaultUrl = ((String) from.get(DEFAULT_WS_VALUE_CONST)).trim();
            } catch (Exception e) {
            }
            if (defaultUrl != null) {
                if (!defaultUrl.equals(url)) {
                    to.put(JNDI_RUM_WS_URL, url);
                }
            }
        }
        // Applications Layer Is Active
        if (from.containsKey(JNDI_RUM_ONLY_DEFINED_APP)) {
            String active = (String) from.get(JNDI_RUM_ONLY_DEFINED_APP);
            // Null or empty becomes "off", so the stored flag is never blank when the key was
            // sent.
            to.put(JNDI_RUM_ONLY_DEFINED_APP, (active == null || active.length() <= 0) ? "off" : active);
        }
    }

    /**
     * Profile, engine, web services URL, default-application flag and profile link are set
     * remotely first; the three child containers follow, then local properties and the audit
     * entry.
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        String engineName;
        try {
            engineName = (String) properties.get(JNDI_RUM_NAME);
            String engineDesc = (String) properties.get(JNDI_RUM_DESC);
            String engineIp = (String) properties.get(JNDI_RUM_IP);
            // A getActiveValue result of 0 later becomes true for setUseDefaultApplication; any
            // other value becomes false.
            int noDefault = getActiveValue((String) properties.get(JNDI_RUM_ONLY_DEFINED_APP));
            String webServicesURL = (String) properties.get(JNDI_RUM_WS_URL);

            TACClientsContext clientContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
            RUMProfileApi profileApi = RUMProfileApi.getProfileApi(clientContext);
            int profileId = profileApi.getCustomerProfileId();
            // A negative ID means the customer has no profile yet. One is created with spaces
            // turned into underscores, e.g. customer "North Shop" gives "North_Shop_RUM_Profile".
            if (profileId < 0) { // Create a new profile
                String profileName = clientContext.getCustomerName().replace(' ', '_') + "_" + "RUM_Profile"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                profileId = profileApi.createNewProfile(profileName);
            }
            Engine engine = new Engine(engineName, engineDesc, engineIp);
            // The returned engine carries the new ID and location ID used for every later call and
            // stored property.
            engine = getRUMHelper().createEngine(getUserId(), profileId, engine);
            getRUMHelper().setWebServicesURL(engine.getId(), webServicesURL);

            // The unique name is the engine ID as text, which getEngineId and the tree node RID
            // are later parsed from.
            setUniqueName(String.valueOf(engine.getId()));

            getRUMHelper().setUseDefaultApplication(engine.getId(), profileId, noDefault == 0 ? true : false);

            getProperties().put(JNDI_RUM_PROFILE_ID, String.valueOf(profileId));
            getRUMHelper().addProfileToEngine(profileId, engine);

            setUniqueName(String.valueOf(engine.getId()));
            setPresentationName(engineName);

            getProperties().put(JNDI_RUM_PROFILE_ID, String.valueOf(profileId));
            getProperties().put(JNDI_RUM_LOCATION_ID, String.valueOf(engine.getLocationId()));

            // The probe name is taken out of the caller's map, which is changed by this, so that
            // it does not reach the later containers or the audit properties.
            String probeName = (String) properties.get(JNDI_RUM_ENGINE_PROBE_NAME);
            properties.remove(JNDI_RUM_ENGINE_PROBE_NAME);

            Map propMap = new HashMap();
            propMap.putAll(properties);
            // The settings container receives the full properties but with the probe name as its
            // name.
            propMap.put(JNDI_RUM_NAME, probeName);
            // create the settings container as an internal object
            TreeNode prefsNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMSettingsContainer");
            EnterpriseObject enterpriseObj = (EnterpriseObject) prefsNode.getDataObject();
            getTreeNode().addWithoutClone(prefsNode);
            // Created with this engine as parent after the node is attached to this engine's tree
            // node.
            enterpriseObj.createOnRemoteRepository(this, propMap);

            // create the Applications container
            RUMProbe.removeProbeProperties(properties);
            propMap.put(JNDI_RUM_NAME, (String) properties.get(JNDI_RUM_NAME));
            propMap.clear();
            propMap.putAll(properties);
            TreeNode appsNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMApplications");
            enterpriseObj = (EnterpriseObject) appsNode.getDataObject();
            getTreeNode().addWithoutClone(appsNode);
            enterpriseObj.createOnRemoteRepository(this, propMap);

            // put the Domains container.
            propMap.clear();
            propMap.putAll(properties);
            TreeNode domainsNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode("RUMDomains");
            enterpriseObj = (EnterpriseObject) domainsNode.getDataObject();
            // The domains container receives the same map contents as the applications container.
            enterpriseObj.createOnRemoteRepository(this, propMap);
            getTreeNode().addWithoutClone(domainsNode);
            // Local properties take the caller's remaining properties plus the profile and
            // location IDs as strings, which updateOnRemoteRepository parses back with
            // Integer.parseInt.
            Map props = getProperties();
            props.putAll(properties);
            props.put(JNDI_RUM_PROFILE_ID, String.valueOf(profileId));
            props.put(JNDI_RUM_LOCATION_ID, String.valueOf(engine.getLocationId()));
            setUniqueName(String.valueOf(engine.getId()));
            setPresentationName((String) properties.get(JNDI_RUM_NAME));
        } catch (Exception e) {
            // Any failure above becomes one recoverable error; the catch does not undo remote
            // calls that already succeeded, such as a created profile or engine.
            logger.error(ERROR_FAILED_CREATE, e);
            throw new RemoteRepositoryException("", e, "RUM_ERROR_CREATING", //$NON-NLS-1$ //$NON-NLS-2$
                ExceptionType.RECOVERABLE_EXCEPTION, new String[] { "RUMEngine" }, true); //$NON-NLS-1$
        }
        // The audit entry runs only after a successful create; if it fails, a separate error is
        // raised while the engine still exists.
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CREATE,
                engineName, getUserTokenWrapper(), "rum.engine.created", new String[] { engineName }, //$NON-NLS-2$//$NON-NLS-3$
                AuditLogManager.getAuditResources().getFormattedProperties("RUMEngine", properties, //$NON-NLS-1$
                    getUserTokenWrapper().getLocale())); //$NON-NLS-1$
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG"); //$NON-NLS-1$ 
        }
    }

    /**
     * Returns a fresh map of cleaned values for creation, with probe fields merged in when a probe
     * name is given.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties)
        throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            HashMap result = new HashMap();

            TACClientsContext clientContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
            RUMProfileApi profileApi = RUMProfileApi.getProfileApi(clientContext);
            String udxSchema = profileApi.getCustomerDBScheme();
            // A customer without a database schema cannot get an engine, and fails before any
            // other field is checked.
            if (StringUtils.isEmpty(udxSchema)) {
                throw new IllegalPropertyValueException("", "rum.engine.noudx"); //$NON-NLS-1$
            }
            setProperties(prePrepareProperties, result);
            // Uniqueness is checked on the trimmed values from result, not on the raw input.
            validateNameNotExists((String) result.get(JNDI_RUM_NAME));
            validateIPNotExists((String) result.get(JNDI_RUM_IP));

            if (prePrepareProperties.containsKey(JNDI_RUM_ENGINE_PROBE_NAME)) {
                String probeName = ((String) prePrepareProperties.get(JNDI_RUM_ENGINE_PROBE_NAME)).trim();
                // The engine name is saved because the probe's setProperties writes into the same
                // result map; it is put back after the probe values are merged. The caller's map
                // keeps the probe name under JNDI_RUM_NAME.
                String jndiEngineName = (String) result.get(RUMEngine.JNDI_RUM_NAME);
                prePrepareProperties.put(RUMEngine.JNDI_RUM_NAME, probeName);
                (new RUMProbe()).setProperties(prePrepareProperties, result);
                // Kept in the result so createOnRemoteRepository can name the settings container
                // with it.
                result.put(JNDI_RUM_ENGINE_PROBE_NAME, probeName);
                result.put(RUMEngine.JNDI_RUM_NAME, jndiEngineName);
            }
            return result;
        } catch (IllegalPropertyValueException e) {
            // Validation errors pass through unchanged so their message key and arguments reach
            // the caller; anything else is logged and reduced to a generic message.
            throw e;
        } catch (Exception e) {
            String msg = "Error in prepareAndValidatePropertiesForCreation"; 
            logger.error(msg, e);
            throw new IllegalPropertyValueException(msg);
        }
    }


    /**
     * Unlinks the engine from its profile by name before deleting it by ID; the audit entry runs
     * only if both succeed.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        String engineName;
        try {
            int engineId = getEngineId(this);
            engineName = (String) getProperties().get(JNDI_RUM_NAME);
            getRUMHelper().removeEngineFromProfile(getProfileId(this), engineName);
            getRUMHelper().deleteEngine(engineId);
        } catch (Exception e) {
            logger.error(ERROR_FAILED_DELETE, e);
            throw new RemoteRepositoryException("", e, "RUM_ERROR_DELETING"); //$NON-NLS-1$
        }
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.DELETE_CONTEXT, AuditLogManager.OPERATION_DELETE,
                engineName, getUserTokenWrapper(), "rum.engine.deleted", new String[] { engineName }); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error(ERROR_FAILED_DELETE, e);
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG"); //$NON-NLS-1$ 
        }
    }
    
    /**
     * Looks up the authorization resource by the current customer ID and engine ID, wrapping any
     * failure.
     */
    private TasResourceItem getTasResourceItem(int engineId) throws EnterpriseObjectException {
        TasResourceItem ret;
        try {
            int customerId = getUserTokenWrapper().getCustomerID();
            ret = Rum.getRum(customerId, engineId);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get TAS resource item", e); //$NON-NLS-1$
        }
        return ret;
    }
    
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        // The tree node RID must be the numeric engine ID; a non-numeric RID throws
        // NumberFormatException here.
        TasResourceItem tasResourceItem = getTasResourceItem(Integer.parseInt(getTreeNode().getRID()));
		AuthorizationQueryDataBean queryDataBean = new AuthorizationQueryDataBean(
			tasResourceItem, operation);
		return queryDataBean;
	}
    
    /**
     * Object type used in authorization checks, matching the resource type looked up in
     * getTasResourceItem.
     */
    public String getAuthorizationObjectType() {
        return "Rum"; //$NON-NLS-1$
    }

    /**
     * Validates an update map against the current local properties. The name may be resent but not
     * changed, and the IP is checked for uniqueness only when it changes.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        try {
            HashMap result = new HashMap();
            setProperties(preUpdateProperties, result);
            
            // The framework's set of changed keys must be present. A missing set, or a missing
            // stored IP at the comparison below, throws NullPointerException and ends as the
            // generic EnterpriseObjectException.
            Set updatedProperties = (Set) preUpdateProperties.get("enterpriseobject.updated_properties");
            if(updatedProperties.contains(JNDI_RUM_NAME)) {
                String oldName = (String) getProperties().get(JNDI_RUM_NAME);
                String newName = (String) result.get(JNDI_RUM_NAME);
                if(!oldName.equals(newName)) {
                    throw new IllegalPropertyValueException("", "rum.engine.cant.change"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
            
            String oldIp = (String) getProperties().get(JNDI_RUM_IP);
            String newIp = (String) result.get(JNDI_RUM_IP);
            // An unchanged IP skips the uniqueness check, so an engine never collides with its own
            // address.
            if(!oldIp.equals(newIp)) {
                validateIPNotExists(newIp);
            }
            
            return result;
        } catch (IllegalPropertyValueException ipve) {
            throw ipve;
        } catch(Exception e) {
            logger.error(e);
            throw new EnterpriseObjectException("Error in prepareAndValidatePropertiesForUpdate", e); //$NON-NLS-1$
        }
    }

    /**
     * Merges the update into the local properties first, so name, description and IP come from the
     * merged view. The web services URL and default-application flag come only from the incoming
     * map.
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        String engineName;
        try {
            // properties came clean , no need to re strip
            Map props = getProperties();
            props.putAll(properties);
            int engineId = getEngineId(this);
            engineName = (String) props.get(JNDI_RUM_NAME);
            // Copies the merged name into the incoming map so the audit entry below always lists
            // it.
            properties.put(JNDI_RUM_NAME, engineName);

            String engineDesc = (String) props.get(JNDI_RUM_DESC);
            String engineIp = (String) props.get(JNDI_RUM_IP);
            String webServicesURL = (String) properties.get(JNDI_RUM_WS_URL);
            int noDefault = getActiveValue((String) properties.get(JNDI_RUM_ONLY_DEFINED_APP));
            // The location ID string is the one stored at create or import; Engine needs it as an
            // int alongside the ID.
            int locationId = Integer.parseInt((String) props.get(JNDI_RUM_LOCATION_ID));
            Engine engine = new Engine(engineId, locationId, engineName, engineDesc, engineIp);
            getRUMHelper().setWebServicesURL(engineId, webServicesURL);
            getRUMHelper().setUseDefaultApplication(engineId, getProfileId(this), noDefault == 0 ? true : false);
            getRUMHelper().updateEngine(engine);
            setPresentationName(engineName);
        } catch (Exception e) {
            logger.error(ERROR_FAILED_UPDATE, e);
            // The message arguments are the object type and current presentation name, which is
            // the new name only when setPresentationName was reached.
            throw new RemoteRepositoryException("", e, "RUM_ERROR_UPDATING", //$NON-NLS-1$ 
                ExceptionType.RECOVERABLE_EXCEPTION, new String[] { OBJNAME, getPresentationName() }, true); //$NON-NLS-1$ 
        }
        try {
            AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CHANGE,
                engineName, getUserTokenWrapper(), "rum.engine.updated", new String[] { engineName }, //$NON-NLS-1$
                AuditLogManager.getAuditResources().getFormattedProperties("RUMEngine", properties, //$NON-NLS-1$
                    getUserTokenWrapper().getLocale())); //$NON-NLS-1$);
        } catch (Exception e) {
            logger.error(ERROR_FAILED_UPDATE, e);
            throw new RemoteRepositoryException("", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG"); //$NON-NLS-1$ 
        }
    }

    public TreeNode cutOnRemoteRepository(EnterpriseObject parentNode) throws RemoteRepositoryException {
        try {
            TreeNode treeNode = getTreeNode();
            // Fetches this engine's subtree at unlimited depth from the enterprise server and
            // returns it as the cut result.
            return GenericEnterpriseServerApi.getInstance().getObject(treeNode.getID(),
                GenericEnterpriseServerApi.LEVEL_INFINITE, getUserTokenWrapper());
        } catch (GenericEnterpriseException e) {
            throw new RemoteRepositoryException("Error in cut operation", e);
        }
    }

    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
                                                            Object remoteRepositoryIdentifier,
                                                            Operation operation) throws Exception {
        // Resolves the remote identifier, an engine name, to its engine so the authorization
        // lookup can use the engine ID.
        Engine engine = getRUMHelper().getEngineByName(remoteRepositoryIdentifier.toString());
        TasResourceItem tasResourceItem = getTasResourceItem(engine.getId());
        return new AuthorizationQueryDataBean(tasResourceItem, operation);
    }

    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        RUMHostsApi hostsApi = new RUMHostsApi((TACClientsContext) this.getUserTokenWrapper().getUserToken());
        // Every host name known to the hosts API is an import candidate; filterObjects removes
        // those already present.
        return hostsApi.getHostNames();
    }

    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject,
                                                          DirectoryServices ds) throws Exception {
        return getObjectsListFromDirectoryServices(ds);
    }

    public Object[] filterObjects(Object[] objectsFromRemoteRepository,
                                  TreeNode[] objectsFromDirectoryService)
                                                                         throws Exception {
        // Example: remote names {a, b, c} and directory nodes named b give {a, c}; order follows
        // the set, not the input.
        Set profileNamesSet = ArrayUtil.toSet(objectsFromRemoteRepository);
        for (int i = 0; i < objectsFromDirectoryService.length; i++) {
            profileNamesSet.remove(objectsFromDirectoryService[i].getDataObject()
                .getPresentationName());
        }
        return profileNamesSet.toArray();
    }

    public TreeNode importObject(EnterpriseObject parentObject,
                                 Object remoteRepositoryIdentifier) throws Exception {
        try {
            // The new node has this object's type and is filled from the engine found by name.
            TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
            Engine engine = getRUMHelper().getEngineByName(remoteRepositoryIdentifier.toString());
            importOrSync(engine, newNode);
            return newNode;
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_IMPORTING"); //$NON-NLS-1$ 
        }
    }

    /**
     * Valid when the remote store still has an engine with the locally stored IP.
     */
    public boolean isValidObject() throws Exception {
        String ip = (String) getProperties().get(JNDI_RUM_IP);
        Engine engine = getRUMHelper().getEngineByIp(ip);
        return engine != null;
    }

    public boolean isTypeValidChild(String type) {
        return type != null && (type.equals("RUMApplications") || type.equals("RUMDomains") || type.equals("RUMSettingsContainer")); //$NON-NLS-1$
    }

    /*
     * Reloads this engine's properties from the engine registered under its IP.
     */
    public void synchronizeObject() throws Exception {
        try {
            String ip = (String) getProperties().get(JNDI_RUM_IP);
            Engine engine = getRUMHelper().getEngineByIp(ip);
            // Overwrites this object's own node properties in place with the stored engine's
            // values.
            importOrSync(engine, getTreeNode());
        } catch (Exception e) {
            throw new RemoteRepositoryException("", e, "RUM_ERROR_SYNCHRONYZING"); //$NON-NLS-1$
        }
    }

    /**
     * Copies engine fields into node properties as strings, with the engine ID as unique name,
     * matching what createOnRemoteRepository stores.
     */
    private void importOrSync(Engine engine, TreeNode node) throws Exception {
        node.getDataObject().setUniqueName(String.valueOf(engine.getId()));
        node.getDataObject().setPresentationName(engine.getName());
        node.setProperty(JNDI_RUM_NAME, engine.getName());
        node.setProperty(JNDI_RUM_IP, engine.getIp());
        // Inverted mapping: an engine that monitors the default application is shown as "off",
        // otherwise "on".
        node.setProperty(JNDI_RUM_ONLY_DEFINED_APP, (engine.isMonitorDefaultApp()) ? "off" : "on");
        node.setProperty(JNDI_RUM_DESC, engine.getDescription());
        node.setProperty(JNDI_RUM_LOCATION_ID, String.valueOf(engine.getLocationId()));
        node.setProperty(JNDI_RUM_PROFILE_ID, String.valueOf(engine.getProfileId()));
        // The web services URL is not part of Engine and is fetched by engine ID in a separate
        // call.
        String wsURL = getRUMHelper().getWebServicesURL(engine.getId());
        node.setProperty(JNDI_RUM_WS_URL, wsURL);
    }

    public String[] getImportableChildrenTypes() throws Exception {
        return IMPORT_CHILDREN_TYPES;
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        // Only these two parent types may hold an engine.
        return "MContainer".equals(type) || "SSEnterprise".equals(type);
    }

    public boolean isCascading(Operation operation) {
        // Removing or cutting an engine also applies to its child containers.
        return operation == Operation.OPERATION_REMOVE || operation == Operation.OPERATION_CUT;
    }

    public boolean isOperationSupported(Operation operation) {
        // Adds cut to whatever the parent class allows.
        return super.isOperationSupported(operation) || operation == Operation.OPERATION_CUT;
    }

    /**
     * Returns null when the helper fails, after printing the stack trace, so callers must handle
     * null as well as an array.
     */
    public Probe[] getProbes(int engineID) {
        try {
            return getRUMHelper().getProbes(engineID);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
    }

}

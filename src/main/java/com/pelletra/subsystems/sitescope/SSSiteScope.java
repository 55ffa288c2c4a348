/*
 * Represents one monitored server node in the enterprise tree and mirrors each tree operation onto
 * the remote profile service and onto the server reached through ISiteScopeManager. The
 * prepareAndValidate methods filter incoming properties through the variants of the node and, when
 * a profile name is given, require a database ID and an offset between -720 and 780.
 * createOnRemoteRepository then creates the profile or updates its offset.
 * updateOnRemoteRepository takes one of three paths: a disassociate step, attaching a remote
 * profile from "remote*" keys, or a normal edit that re-registers connection settings. Deletion
 * and synchronization release the server and remove the profile and one unit of licensing;
 * currentVariants carries the variants from the last prepare call into error mapping during
 * update.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.config.RunningStateUtil;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.stage.sitescope.SiteScopeListenerStage;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.pelletra.util.TextUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.SiteScope;
import com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapter;
import com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapterFactory;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.common.EntityTypeEnumeration;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SSSiteScope extends EnterpriseObject {
    private static Log logger = LogFactory.getEasyLog(com.pelletra.subsystems.sitescope.SSSiteScope.class);
    /**
     * Passed to the base constructor and used as the object name when getESProps filters incoming
     * properties.
     */
    final static String OBJNAME = "SSSiteScope";
    /**
     * Key that, when present in an update request, makes updateOnRemoteRepository handle only that
     * step and skip all other update work.
     */
    final static String UPDATE_OPERATION = "updateOperation";
    /**
     * The only UPDATE_OPERATION value acted on; any other value makes the update return without
     * doing anything.
     */
    final static String OPERATION_DISASSOCIATE = "disassociate";
    /**
     * Holds the variants read by the most recent prepareAndValidate call, so the error mapping in
     * updateOnRemoteRepository uses whatever the last preparation stored (null if none ran).
     */
    private Set currentVariants = null;

    public SSSiteScope() {
        super(OBJNAME);
    }

    /**
     * Returned by getExternableProperties as this single static array, shared by every instance.
     */
    static final String externableProperties[] = { "pname", "host", "port", "ssAccount", "ssLogin", "ssPassword", "ssPlatform", "globalid", "attachedState",
                                                   "profileName", "offset", "databaseId", "ssVersion" };

    public String[] getExternableProperties() {
        return externableProperties;
    }

    public String getNameTag() {
        return "ss";
    }

    /**
     * Filters the request through the variants of the parent node for this type, then validates
     * the profile fields only when profileName is non-empty. Example: offset " +330 " is trimmed
     * to "+330", stripped to "330", parsed to 330, passes the range check and is stored as "330".
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parent, Map properties) throws IllegalPropertyValueException {
        currentVariants = VariantsManager.getInstance().getVariants(parent.getTreeNode(), this.getType());
        Map filteredProps = EnterpriseObjectUtils.getESProps(currentVariants, OBJNAME, properties);

        String profileName = (String)filteredProps.get("profileName");

        // Without a profile name there is no profile to create remotely, so the database ID and
        // offset are not checked at all.
        if (StringUtils.isEmpty(profileName))
            return filteredProps;

        String offset = (String)filteredProps.get("offset");
        // Read from the unfiltered input rather than filteredProps, so it is validated and written
        // back even if getESProps left it out.
        String dataBaseId = (String)properties.get("databaseId");
        int offsetInt;

        if (StringUtils.isEmpty(dataBaseId))
            throw new IllegalPropertyValueException("Invalid database ID", "Invalid database ID");

        dataBaseId = dataBaseId.trim();

        if (StringUtils.isEmpty(offset))
            throw new IllegalPropertyValueException("GMT offset missing", "GMT offset missing");

        offset = offset.trim();
        // A leading plus is dropped, so positive offsets are stored unsigned: "+60" becomes "60".
        if (offset.startsWith("+"))
            offset = offset.substring(1);

        // A value that TextUtils.isInteger refuses is reported as an IllegalPropertyValueException
        // before parseInt runs.
        if (!TextUtils.isInteger(offset))
            throw new IllegalPropertyValueException("Invalid GMT offset value", "Invalid GMT offset value");

        offsetInt = Integer.parseInt(offset);

        // Both bounds are inclusive: 780 and -720 pass, 781 and -721 are rejected.
        if ((offsetInt > 780) || (offsetInt < -720))
            throw new IllegalPropertyValueException("GMT offset value is an invalid range", "GMT offset value is an invalid range");

        // Writes the normalized values back so the later remote create step receives trimmed text
        // with no leading plus.
        filteredProps.put("profileName", profileName);
        filteredProps.put("offset", offset);
        filteredProps.put("databaseId", dataBaseId);

        return filteredProps;
    }

    /**
     * Rejects any host change, overlays the filtered request on the stored properties so the
     * result is the full property set, then applies the same profile checks as creation.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map properties) throws IllegalPropertyValueException {
        // Variants are looked up for the update operation on this node, unlike creation, which
        // uses the parent node and this type.
        currentVariants = VariantsManager.getInstance().getVariants(getTreeNode(), Operation.OPERATION_UPDATE);
        Map currProps = getProperties();
        String oldHost = (String)currProps.get("host");

        // Any difference from the stored host is rejected, including a request that carries no
        // host while one is stored.
        if (!oldHost.equals(properties.get("host"))) {
            logger.error("Changing the hostname of an attached SiteScope profile is not allowed. Changed from " + oldHost + " to " + properties.get("host"));
            throw new IllegalPropertyValueException("The new SiteScope server is marked as attached. Please detach it before submitting your change.");
        }

        Map filteredProps = EnterpriseObjectUtils.getESProps(currentVariants, OBJNAME, properties);
        // New filtered values override stored ones; keys absent from the request keep their stored
        // values.
        currProps.putAll(filteredProps);
        filteredProps = currProps;//we want to send the update with all the props not just the new one
        String profileName  = (String)filteredProps.get("profileName");

        if (StringUtils.isEmpty(profileName)) {
            return filteredProps;
        }
        String offset = (String)filteredProps.get("offset");
        // Unlike creation, the database ID comes from the merged map, so a stored ID satisfies the
        // check when the request omits it.
        String dataBaseId = (String)filteredProps.get("databaseId");
        int offsetInt;
        if (StringUtils.isEmpty(dataBaseId))
            throw new IllegalPropertyValueException("Invalid database ID", "Invalid database ID");
        dataBaseId = dataBaseId.trim();
        if (StringUtils.isEmpty(offset))
            throw new IllegalPropertyValueException("GMT offset missing", "GMT offset missing");
        offset = offset.trim();
        if (offset.startsWith("+"))
            offset = offset.substring(1);
        if (!TextUtils.isInteger(offset))
            throw new IllegalPropertyValueException("Invalid GMT offset value", "Invalid GMT offset value");
        offsetInt = Integer.parseInt(offset);
        if ((offsetInt > 780) || (offsetInt < -720))
            throw new IllegalPropertyValueException("GMT offset value is an invalid range", "GMT offset value is an invalid range");
        filteredProps.put("profileName", profileName);
        filteredProps.put("offset", offset);
        filteredProps.put("databaseId", dataBaseId);
        return filteredProps;
    }

    /**
     * Stores the properties and names, picks the profile name, and then either creates the remote
     * profile or, if it already exists, updates only its offset. A node without any profile name
     * gets no remote work.
     */
    public void createOnRemoteRepository(EnterpriseObject parent, Map properties) throws RemoteRepositoryException {
        setProperties(properties);
        setPresentationName((String)properties.get("pname"));
        setUniqueName((String)properties.get("pname"));
        String userInputProfName = (String)properties.get("profileName");
        String offset = (String)properties.get("offset");
        String databaseSchema = (String)properties.get("databaseId");
        UserTokenWrapper userTokenWrapper = this.getUserTokenWrapper();
        TACClientsContext context = (TACClientsContext)userTokenWrapper.getUserToken();
        String profileName;

        if (StringUtils.isEmpty(userInputProfName))
            profileName = (String)getProperties().get("profileName"); //in case that the user did not change the profile name property, and we only did move/cut on the object
        else
            profileName = userInputProfName;

        // With no profile name from the input or the stored properties, databaseId is removed from
        // the caller's map and nothing remote is touched.
        if (StringUtils.isEmpty(profileName)) {
            properties.remove("databaseId");
            return;
        }

        SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(context);

        try {
            // An existing profile only receives the new offset; databaseSchema is used only when a
            // new profile is created.
            if (siteScopeProfile.exists(profileName))
                siteScopeProfile.setProfileGMTOffset(profileName, Integer.parseInt(offset));
            else
                siteScopeProfile.createNewProfile(profileName, Integer.parseInt(offset), databaseSchema);
        }
        catch (TACApiException e) {
            logger.error("Failed updating SiteScope profile", e);
            // The service failure is logged and rethrown as RemoteRepositoryException, so the
            // final property writes below do not happen.
            throw new RemoteRepositoryException("Failed updating SiteScope profile", e);
        }

        // Records the profile values actually used, so a name taken from the stored properties is
        // kept on the object.
        this.getProperties().put("profileName", profileName);
        this.getProperties().put("offset", offset);
        this.getProperties().put("databaseId", databaseSchema);
        return;
    }

    /**
     * Dispatches on the request. An UPDATE_OPERATION key runs only that step. A missing pname
     * means attach mode, which copies "remote*" keys and registers or re-registers a profile.
     * Otherwise it is a normal edit that checks the offset, re-registers connection settings and
     * adjusts the disabled and resync flags.
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        // Adjust properties, if needed
        adjustFlavorProperties(properties);
        String sUpdateOperation = (String)properties.get(UPDATE_OPERATION);

        if (sUpdateOperation != null) { // an update operation is submitted in order to handle all update steps
            if (sUpdateOperation.equals(OPERATION_DISASSOCIATE))
                disassociateRemoteProfile();
            return;
        }

        String sPname = (String)properties.get("pname");
        boolean bIsUpdate = false;

        if (sPname == null) { // Attach mode
            String sExistsRemoteProfileName = (String)getProperties().get("remoteProfileName");
            String sState = (String)getProperties().get("attachedState");

            // Stops the attach when attachedState equals "nodata", ignoring case.
            validateAuthorizedAction(sState);

            // A stored non-empty remoteProfileName means a profile is already attached, so it is
            // re-registered instead of registered.
            if ((sExistsRemoteProfileName != null) && (sExistsRemoteProfileName.length() > 0))
                bIsUpdate = true;

            // Only keys starting with "remote" are taken; on re-registration the stored
            // remoteProfileName and remotePtopazAdminServer are kept instead of the submitted
            // ones.
            Map remoteProperties = getRemoteProperties(properties, bIsUpdate); // Extract SiteScope profile information

            getProperties().putAll(remoteProperties);
            // Runs after the remote keys are merged, because the association reads them from the
            // stored properties.
            handleRemoteProfileAssociation(bIsUpdate);
        } else {
        	// A normal edit merges every request key into the stored properties before anything is
        	// read from them.
        	addProperties(properties);

            setPresentationName((String)properties.get("pname"));

            // Outside SAMSE the offset is checked again with the same rules as preparation, but
            // failures raise RemoteRepositoryException; e.g. "-800" fails the range check.
            if (!RunningStateUtil.isSAMSE()) {
                String profileName = (String)properties.get("profileName");
                String offset = (String)properties.get("offset");

                if (StringUtils.isEmpty(offset)) {
                	logger.error("GMT offset missing");
                    throw new RemoteRepositoryException("Error in update: GMT offset missing");
                }
                offset = offset.trim();
                if (offset.startsWith("+"))
                    offset = offset.substring(1);

                if (!TextUtils.isInteger(offset)) {
                	logger.error("Invalid GMT offset value");
                    throw new RemoteRepositoryException("Error in update: Invalid GMT offset value");
                }

                int offsetInt = Integer.parseInt(offset);
                if ((offsetInt > 780) || (offsetInt < -720)) {
                    logger.error("GMT offset value is an invalid range");
                    throw new RemoteRepositoryException("Error in update: GMT offset value is an invalid range");
                }

                UserTokenWrapper userTokenWrapper = this.getUserTokenWrapper();
                TACClientsContext context = (TACClientsContext)userTokenWrapper.getUserToken();

                SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(context);

                try {
                    // Only an existing profile gets its offset changed; this path never creates a
                    // profile.
                    if (siteScopeProfile.exists(profileName))
                        siteScopeProfile.setProfileGMTOffset(profileName, Integer.parseInt(offset));
                }
                catch (TACApiException e) {
                    logger.error("Failed updating GMT offset", e);
                    throw new RemoteRepositoryException("Failed updating GMT offset", e);
                }
            }

            // The registration map uses the same "_" keys as toRemoteProfileProperties, filled
            // from the stored "p"-prefixed keys instead of the "remoteP" ones and without an
            // "_entity" entry.
            String sitescopeType = this.getType();
            Map prop = getProperties();
            HashMap profileProps = new HashMap();

            profileProps.put("_localMachineLocation", prop.get("plocalMachineLocation"));
            profileProps.put("_topazAdminServer", prop.get("ptopazAdminServer"));
            profileProps.put("_topazAdminUserName", prop.get("ptopazAdminUserName"));
            profileProps.put("_topazAdminPassword", prop.get("ptopazAdminPassword"));
            profileProps.put("_topazWebServerUserName", prop.get("ptopazWebServerUserName"));
            profileProps.put("_topazWebServerPassword", prop.get("ptopazWebServerPassword"));
            profileProps.put("_sslProtocol", prop.get("psslProtocol"));
            profileProps.put("_agentSSLProtocol", prop.get("pagentSSLProtocol"));
            profileProps.put("_topazProxy", prop.get("ptopazProxy"));
            profileProps.put("_topazProxyUser", prop.get("ptopazProxyUser"));
            profileProps.put("_topazProxyPassword", prop.get("ptopazProxyPassword"));

            // Host and port are checked on the request properties, while the manager below is
            // built from the merged stored properties.
            SSConnectionProperties ssConnectionParams = new SSConnectionProperties(properties);

            if ((ssConnectionParams.getHostname() == null) || (ssConnectionParams.getHostname().length() == 0) || (ssConnectionParams.getPort() == null) || (ssConnectionParams.getPort().length() == 0)) {
                logger.error("Can not communicate with sitescope due to insufficient communication parameters. ");
                throw new RemoteRepositoryException("Can not communicate with sitescope due to insufficient communication parameters.");
            }

            ISiteScopeManager sManager = null;

            try {
                sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(getProperties()));
            }
            catch (Exception ex) {
                // Any failure to build the manager is rethrown with its message, so none of the
                // server calls below run.
                throw new RemoteRepositoryException(ex.getMessage(), ex);
            }
            SSMRtn rtn = sManager.siteScopeReRegisterTopazProfile(profileProps);

            // A failed re-registration is logged and handed to SSObjectUtils for mapping with the
            // variants from the last preparation and the user's locale.
            if (rtn.isError()) {
                logger.error(rtn.formatErrorMesg());

                UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();
                SSObjectUtils.mapSSErrorToESException(sitescopeType, "update", null, rtn, currentVariants, tokenWrapper.getLocale());
            }

            // Set isDisabled property
            rtn = sManager.siteScopeIsTopazDisabled((String)prop.get("ptopazAdminServer"));

            if (rtn.isError()) {
                logger.error(rtn.formatErrorMesg());

                UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();
                SSObjectUtils.mapSSErrorToESException(sitescopeType, "update", null, rtn, currentVariants, tokenWrapper.getLocale());
            }

            // The value of the disabled query is read as a Boolean.
            Boolean isDisabled = (Boolean)rtn.getValue();
            String enableReporting = (String)prop.get("penableReportingToTopaz");

            // Reporting is switched only when it disagrees with the request: a non-empty
            // penableReportingToTopaz on a disabled server enables it, an empty one on an enabled
            // server disables it, and the other two cases leave it unchanged.
            if (!StringUtils.isEmpty(enableReporting) && isDisabled.booleanValue())
                rtn = sManager.siteScopeSetTopazDisabled(false);
            else {
                if (StringUtils.isEmpty(enableReporting) && !isDisabled.booleanValue())
                    rtn = sManager.siteScopeSetTopazDisabled(true);
            }
            //re-sync
            String reSync = (String)prop.get("presyncWithTopaz");
            // Any non-empty presyncWithTopaz value triggers a resync, and the result is assigned
            // to rtn without further checks.
            if (!StringUtils.isEmpty(reSync))
            	rtn = sManager.siteScopeResyncTopazData(true);
        }
    }

    /**
     * Attaching needs no remote work here; the attach itself is done through
     * updateOnRemoteRepository.
     */
    public void attachOnRemoteRepository() throws RemoteRepositoryException {
        return;
    }

    /**
     * This node may be placed only under an "MContainer" or an "SSEnterprise" node.
     */
    public boolean isTypeValidParent(String type) {
        return ("MContainer".equals(type)) || ("SSEnterprise".equals(type));
    }

    /**
     * Remove, cut and synchronize also apply to the children of this node.
     */
    public boolean isCascading(Operation operation) {
        return Operation.OPERATION_REMOVE == operation || Operation.OPERATION_CUT == operation || Operation.OPERATION_SYNCHRONIZE == operation;
    }

    /**
     * Adds cut and synchronize to whatever operations the base class already allows.
     */
    public boolean isOperationSupported(Operation operation) {
        return super.isOperationSupported(operation) || operation == Operation.OPERATION_CUT || operation == Operation.OPERATION_SYNCHRONIZE;
    }

    /**
     * Deletes the node on the remote side. A node whose attachedState is "nodata" skips the server
     * call and only has its profile configuration removed.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        SSConnectionProperties connProps = new SSConnectionProperties(getProperties());
        String sitescopeID = getTreeNode().getID();
        Map prop = getProperties();
        String sAttachedState = (String)prop.get("attachedState");
        String topazProfileState = (String)prop.get("topazProfileState");

        String rtsCollectionState = ConfigManager.getInstance().getProperty("rts_state");

        // Real-time stats are turned off before the delete, only when the rts_state config is
        // "enabled"; a server without data may be watched too, so this comes first.
        if ((rtsCollectionState != null) && (rtsCollectionState.equals("enabled")))
            SiteScopeListenerStage.disableRealTimeStats(connProps, sitescopeID);

        // The comparison is exact here, unlike the case-insensitive "nodata" check in
        // validateAuthorizedAction.
        if ("nodata".equals(sAttachedState)) {
            removeProfileConfiguration(topazProfileState);
            return;
        }

        // Failures while building the manager or deleting on the server are only logged, so
        // profile removal below still runs.
        try {
            ISiteScopeManager sManager = null;
            SSMRtn rtn = null;

            sManager = SiteScopeManagerFactory.createSiteScopeManager(connProps);
            String serverAddress = (String)prop.get("ptopazAdminServer");
            rtn = sManager.deleteSiteScope(serverAddress);

            if (rtn.isError())
                logger.error(rtn.formatErrorMesg());
        }
        catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }

        removeProfileConfiguration(topazProfileState);
    }

    /**
     * Cut makes no remote change; it returns the subtree of this node at infinite depth, read
     * through GenericEnterpriseServerApi with the current user token.
     */
    public TreeNode cutOnRemoteRepository(EnterpriseObject parentNode) throws RemoteRepositoryException {
        try {
            TreeNode treeNode = this.getTreeNode();
            return GenericEnterpriseServerApi.getInstance().getObject(treeNode.getID(), GenericEnterpriseServerApi.LEVEL_INFINITE, this.getUserTokenWrapper());
        }
        catch (GenericEnterpriseException e) {
            throw new RemoteRepositoryException("Error in cut operation", e);
        }
    }

    /**
     * Does nothing when topazProfileState is null. Otherwise it reads the profile's package,
     * removes the profile, then lowers that package's in-use count by one.
     */
    void removeProfileConfiguration(String topazProfileState) throws RemoteRepositoryException {
        if (topazProfileState != null) {
            UserTokenWrapper userTokenWrapper = this.getUserTokenWrapper();
            TACClientsContext context = (TACClientsContext)userTokenWrapper.getUserToken();
            SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(context);

            String profileName = (String)getProperties().get("profileName");

            try {
                // The package name is read before removeProfile, then passed to the licensing
                // update.
                String packageName = getPackageName(profileName, siteScopeProfile);

                siteScopeProfile.removeProfile(profileName);

                updateLicensingForDelete(packageName);
            }
            catch (LicenseException ex) {
                logger.error("failed to update licensing data on delete " + ex.getMessage());
                throw new RemoteRepositoryException("Failed to update licensing data on delete " + ex.getMessage());
            }
            catch (Exception e) {
                logger.error("Failed deleting profile", e);
                throw new RemoteRepositoryException("Error in delete, could not remove profile from Business Availability Center");
            }
        }
    }

    /**
     * Lowers the in-use profile count of the package by one; packageName is null when the profile
     * had no package.
     */
    private void updateLicensingForDelete(String packageName) throws Exception {
        UserTokenWrapper userTokenWrapper = this.getUserTokenWrapper();
        TACClientsContext context = (TACClientsContext)userTokenWrapper.getUserToken();

        SitescopeLicensingAdapter licensingAdapter = SitescopeLicensingAdapterFactory.getSitescopeLicensingAdapter(context);
        licensingAdapter.updateSitescopeProfilesInUse(packageName, -1);
    }

    /**
     * Returns null when the profile has no package.
     */
    private String getPackageName(String profileName, SSProfileApi siteScopeProfileApi) throws TACApiException {
        CustomerPackageTBO ssPackage = siteScopeProfileApi.getProfilePackage(profileName);

        if (ssPackage != null)
            return ssPackage.getPackageName();

        return null;
    }

    /**
     * For the two template objective types the objective type is set to "SSGroup"; the cast holds
     * because the one-argument overload builds an AuthorizationQueryDataBean.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation, String objectiveType) throws EnterpriseObjectException {
        AuthorizationQueryData authorizationQueryData = getAuthorizationQueryData(operation);

        if ("ConfigurationTemplate".equals(objectiveType) || "SolutionConfigurationTemplate".equals(objectiveType))
            ((AuthorizationQueryDataBean)authorizationQueryData).setOperationObjectiveType("SSGroup");

        return authorizationQueryData;
    }

    /**
     * Looks up the resource item by the user's customer ID and this node's ID; any failure is
     * wrapped in EnterpriseObjectException.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TreeNode sis = this.getTreeNode();
            int customerId = this.getUserTokenWrapper().getCustomerID();
            TasResourceItem tasResourceItem = SiteScope.getSiteScope(customerId, sis.getID());
            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        }
        catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    public String getAuthorizationObjectType() {
        return "SiteScope";
    }

    /**
     * Only in SAMSE mode, copies the stored connection properties into the request map through
     * SSConnectionProperties.addToHashMap.
     */
    private void adjustFlavorProperties(Map properties) {
        if (RunningStateUtil.isSAMSE()) {
            //restore crucial values
            SSConnectionProperties ssProperties = new SSConnectionProperties(getProperties());
            ssProperties.addToHashMap(properties);
        }
    }

    /**
     * Builds a manager from the stored properties, then sets the remote identity, then registers.
     * The identity step must run first because associateRemote reads remoteProfileName and
     * remoteProfileID.
     */
    private void handleRemoteProfileAssociation(boolean bIsUpdate) throws RemoteRepositoryException {
        ISiteScopeManager manager = null;

        try {
            // Check connection parameters are valid
            manager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(getProperties()));
        }
        catch (Exception ex) {
            // A connection failure is raised as recoverable with the
            // "freshwaterexception.sitescopenotattached" key.
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        handleRemoteProfileIdentity();
        associateRemote(manager, bIsUpdate);
    }

    private void disassociateRemoteProfile() throws RemoteRepositoryException {
        // Saved before the remote keys are cleared, because the reset call below needs this
        // address after it has been nulled in the properties.
        String sServerAddress = (String)getProperties().get("remotePtopazAdminServer");

        if (sServerAddress == null)
            throw new RemoteRepositoryException("Remote Server address was expected while disassociating remote profile");

        // Clear remote profile properties
        getProperties().put("remotePlocalMachineLocation", null);
        getProperties().put("remotePlocalMachineLocation", null);
        getProperties().put("remotePtopazAdminServer", null);
        getProperties().put("remotePtopazAdminUserName", null);
        getProperties().put("remotePtopazAdminPassword", null);
        getProperties().put("remotePtopazWebServerUserName", null);
        getProperties().put("remotePtopazWebServerPassword", null);
        getProperties().put("remotePsslProtocol", null);
        getProperties().put("remotePagentSSLProtocol", null);
        getProperties().put("remotePtopazProxy", null);
        getProperties().put("remotePtopazProxyUser", null);
        getProperties().put("remotePtopazProxyPassword", null);
        getProperties().put("remoteProfileName", null);

        ISiteScopeManager sManager = null;

        try {
            // The manager is built from the remaining non-remote connection properties.
            sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(getProperties()));
        }
        catch (Exception ex) {
            throw new RemoteRepositoryException(ex.getMessage(), "freshwaterexception.sitescopenotattached", ExceptionType.RECOVERABLE_EXCEPTION);
        }

        try {
            // Resets the profile on the server by the saved address; any failure is logged and
            // rethrown with the address in the message.
            sManager.siteScopeResetTopazProfile(sServerAddress);
        }
        catch (Exception ex) {
            logger.error("Failed to reset site scope for server: " + sServerAddress);
            throw new RemoteRepositoryException("Failed to reset site scope for server: " + sServerAddress, ex);
        }

        return;
    }

    /**
     * Builds the "_"-keyed profile map from the stored remote keys, then re-registers when
     * isUpdate is true or registers with the stored profile ID and name otherwise.
     */
    void associateRemote(ISiteScopeManager manager, boolean isUpdate) throws RemoteRepositoryException {
        // Collect the remote profile parameters
        HashMap properties = new HashMap();

        toRemoteProfileProperties(getProperties(), properties);

        String sProfileID = (String)getProperties().get("remoteProfileID");
        String sProfileName = (String)getProperties().get("remoteProfileName");

        if (isUpdate)
            reRegisterProfileWithSiteScope(manager, sProfileID, sProfileName, properties);
        else
            registerProfileWithSiteScope(manager, sProfileID, sProfileName, properties);

        return;
    }

    /**
     * Copies each "remoteP" key of source to its "_" key in target, so missing source keys become
     * null entries, and always adds "_entity" as the TMS entity type.
     */
    void toRemoteProfileProperties(Map source, Map target) {
        target.put("_localMachineLocation", source.get("remotePlocalMachineLocation"));
        target.put("_topazAdminServer", source.get("remotePtopazAdminServer"));
        target.put("_topazAdminUserName", source.get("remotePtopazAdminUserName"));
        target.put("_topazAdminPassword", source.get("remotePtopazAdminPassword"));
        target.put("_topazWebServerUserName", source.get("remotePtopazWebServerUserName"));
        target.put("_topazWebServerPassword", source.get("remotePtopazWebServerPassword"));
        target.put("_sslProtocol", source.get("remotePsslProtocol"));
        target.put("_agentSSLProtocol", source.get("remotePagentSSLProtocol"));
        target.put("_topazProxy", source.get("remotePtopazProxy"));
        target.put("_topazProxyUser", source.get("remotePtopazProxyUser"));
        target.put("_topazProxyPassword", source.get("remotePtopazProxyPassword"));
        // Unlike the normal edit path in updateOnRemoteRepository, this map always carries an
        // entity type.
        target.put("_entity", EntityTypeEnumeration.ENTITY_TYPE_TMS.toString());
        return;
    }

    /**
     * Registers by ID and name; any error result becomes RemoteRepositoryException carrying the
     * formatted server message.
     */
    void registerProfileWithSiteScope(ISiteScopeManager manager, String sProfileID, String sProfileName, HashMap profileProperties) throws RemoteRepositoryException {
        SSMRtn rtn = manager.siteScopeRegisterTopazProfile(sProfileID, sProfileName, profileProperties);

        if (rtn.isError())
            throw new RemoteRepositoryException("Error in import: " + rtn.formatErrorMesg());

        return;
    }

    /**
     * Re-registration sends only the property map; the ID and name parameters are not passed on.
     */
    void reRegisterProfileWithSiteScope(ISiteScopeManager manager, String sProfileID, String sProfileName, HashMap profileProperties) throws RemoteRepositoryException {
        SSMRtn rtn = manager.siteScopeReRegisterTopazProfile(profileProperties);

        if (rtn.isError())
            throw new RemoteRepositoryException("Error in import: " + rtn.formatErrorMesg());

        return;
    }

    /**
     * Returns silently for a null state or any value other than "nodata" (ignoring case), and
     * throws only for a node with no data.
     */
    void validateAuthorizedAction(String sState) throws RemoteRepositoryException {
        if ((sState == null) || (sState.equalsIgnoreCase("nodata") == false))
            return;

        logger.error("Attempt to associate TMS profile through a SiteScope node that has no SiteScope data");
        throw new RemoteRepositoryException("Can not perform the requested operation on an empty SiteScope node");
    }

    /**
     * Uses the local profileName as the remote profile name and always sets the remote profile ID
     * to the empty string; an empty name stops the attach with an exception.
     */
    void handleRemoteProfileIdentity() throws RemoteRepositoryException {
        String sProfileName = null;
        sProfileName = (String)getProperties().get("profileName");

        if (StringUtils.isEmpty(sProfileName) == true)
            throw new RemoteRepositoryException("Error in import: Remote Profile name must be supplied");
        else
            getProperties().put("remoteProfileName", sProfileName);

        getProperties().put("remoteProfileID", "");
    }

    /**
     * Example: keys {remoteProfileName, remotePsslProtocol, pname} give {remotePsslProtocol} when
     * bIsUpdate is true, and both remote keys when it is false.
     */
    Map getRemoteProperties(Map properties, boolean bIsUpdate) {
        Map remoteProperties = new HashMap();

        Iterator keys = properties.keySet().iterator();

        while (keys.hasNext()) {
            String sKey = (String)keys.next();

            if (bIsUpdate && ((sKey.equals("remoteProfileName")) || (sKey.equals("remotePtopazAdminServer"))))
                continue;

            if (sKey.startsWith("remote"))
                remoteProperties.put(sKey, properties.get(sKey));
        }

        return remoteProperties;
    }

    private void addProperties(Map properties) {
        getProperties().putAll(properties);
    }

    /**
     * A profile ID of -1 marks the profile as missing and the object as invalid; if the lookup
     * throws, the error is logged and the object is kept as valid.
     */
    public boolean isValidObject() {
        UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();
        SSProfileApi ssProfileApi = SSProfileApi.getProfileApi((TACClientsContext)tokenWrapper.getUserToken());
        TreeNode thisNode = this.getTreeNode();
        // The profile name is read from the tree node, not from this object's property map.
        String profileName = thisNode.getProperty("profileName");

        try {
            int id = ssProfileApi.getProfileID(profileName);
            return (id != -1);
        }
        catch (Exception e) {
            logger.error(new StringBuffer().append("couldn't get profile_id for the profile name ").append(profileName).append(" in synchronization process").toString(), e);
        }

        return true;
    }

    public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception {
        return super.getObjectsListFromDirectoryServices(parentObject, ds);
    }

    /**
     * Asks the shared SiSSynchronizer for non-TMS profiles under this node; on any failure it logs
     * and returns null instead of throwing.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        SiSSynchronizer synchronizer = SiSSynchronizer.getInstance();

        try {
            boolean isTMS = false;
            UserTokenWrapper tokenWrapper = this.getUserTokenWrapper();
            Object[] importedList = synchronizer.importSitescopeProfiles(isTMS, tokenWrapper, this.getTreeNode());

            if (logger.isDebugEnabled())
                logger.debug("Finish importing the profiles from the DataBase");

            return importedList;
        }
        catch (Exception e) {
            logger.error(new StringBuffer().append("couldn't import sitescope profiles from the DataBase").append(e).toString(), e);
        }

        return null;
    }

    /**
     * Delegates the comparison between remote and directory entries to the shared SiSSynchronizer.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception {
        SiSSynchronizer synchronizer = SiSSynchronizer.getInstance();
        return synchronizer.filterObjects(objectsFromRemoteRepository, objectsFromDirectoryService);
    }

    /**
     * Logs when the identifier is not an ImportedSiS, then returns the tree node held by the
     * ImportedSiS.
     */
    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
        if ((remoteRepositoryIdentifier != null) && (!(remoteRepositoryIdentifier instanceof ImportedSiS))) {
            logger
                    .error(new StringBuffer().append("import sitescope object recieved wrong type of imported object ").append(remoteRepositoryIdentifier.getClass())
                            .append(" instead of TreeNode").toString());
        }
        return ((ImportedSiS)remoteRepositoryIdentifier).getTreeNode();
    }

    /**
     * Unless attachedState is "nodata", first tries to release the server, only logging failures,
     * then syncs this node against a fresh import list.
     */
    public void synchronizeObject() throws Exception {
        SiSSynchronizer synchronizer = SiSSynchronizer.getInstance();
        String imported = getTreeNode().getProperty("attachedState");

        if (!"nodata".equals(imported)) {
            try {
                SSConnectionProperties ssConnectionParams = new SSConnectionProperties(getProperties());
                ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(ssConnectionParams);
                SSMRtn rtn = null;

                rtn = sManager.releaseSiteScope();

                if (rtn.isError()) {
                    logger.error("couldn't detach sitescope proceed with synchronization process anyway");
                }
            }
            catch (Exception e) {
                logger.error("couldn't connect to sitescope to detach it. proceed with synchronization anyway");
            }
        }
        // The import list is null when importing failed, and syncThis receives it unchanged.
        synchronizer.syncThis(this.getImportListFromRemoteRepository(null), this.getTreeNode());
    }
}

/*
 * Keeps web trace destinations (a host or host:port plus a list of hosts) in step between this
 * enterprise object tree and the remote service reached through WebtraceApi, which returns a
 * profile's destinations as a map keyed by destination name. The create and update paths first run
 * prepareAndValidateProperties..., which trims and checks the destination, rejects a name already
 * in the remote map and filters hosts through the subclass's ScriptAgentProfileApi. Create,
 * update, copy and delete then call the remote API, rewrite the local name and properties, touch
 * licensing only while the parent profile is running, and write an audit record. Import and
 * synchronize go the other way and rebuild a tree node from the remote map. All of these share the
 * "wtdestination", "plocationlist" and "pname" properties and the user token, cast to
 * TACClientsContext.
 */
package com.pelletra.subsystems.topazprofiles;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectDirectoryServiceUtils;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.pelletra.util.ValidationUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.WebtraceApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base class for web trace monitors kept under a Topaz profile.
 */
public abstract class TraceMonitorBase extends EnterpriseObject {
    /**
     * Error keys passed into IllegalPropertyValueException and RemoteRepositoryException next to a
     * readable message; the same key can be thrown on both the validation path and the remote-copy
     * path.
     */
    public static final String ERROR_EMPTY_DESTINATION_VALUE = "webtracemonitor.empty_destination";
    public static final String ERROR_EMPTY_HOSTS_VALUE = "webtracemonitor.no_hosts";
    public static final String ERROR_ILLEGAL_URL_VALUE = "webtracemonitor.illegal_url";
    public static final String ERROR_URL_ALREADY_EXISTS = "webtracemonitor.url_already_exists";

    /**
     * Keys given back by getExternableProperties; the same array instance is returned to every
     * caller, so writing into it changes it for all instances.
     */
    static final String[] myExternableProperties = {TraceMonitorBase.WEBTRACE_DESTINATION,
        TraceMonitorBase.WEBTRACE_LOCATION_LIST};

    /**
     * Property keys under which the destination string and the host array are stored;
     * updateObjectProperties and validateAndPrepareDestination also copy the destination into
     * "pname".
     */
    public static final String WEBTRACE_DESTINATION = "wtdestination";
    public static final String WEBTRACE_LOCATION_LIST = "plocationlist";

    /**
     * One logger shared by this class and every subclass, since the field is static and protected.
     */
    protected static Log logger = LogFactory.getEasyLog(TraceMonitorBase.class);

    /**
     * The type name is only passed on to EnterpriseObject; subclasses choose it.
     */
    public TraceMonitorBase(String typeName) {
        super(typeName);
    }

    public String[] getExternableProperties() {
        return TraceMonitorBase.myExternableProperties;
    }


    /**
     * @see EnterpriseObject#isTypeValidParent(String)
     */
    public boolean isTypeValidParent(String type) {
        // Only these two parent type names pass; null or any other value gives false, because the
        // literals are the receivers of equals.
        return (("AAProfile".equals(type)) || ("ClientMonitorProfile".equals(type)));
    }

    /**
     * @see EnterpriseObject#isOperationSupported(Operation)
     */
    public boolean isOperationSupported(final Operation operation) {
        // Copy, update and synchronize are turned on here whatever the superclass decides; any
        // other operation is left to EnterpriseObject.
        if((Operation.OPERATION_COPY == operation) || (Operation.OPERATION_UPDATE == operation) || (Operation.OPERATION_SYNCHRONIZE == operation)) {
            return true;
        }

        return (super.isOperationSupported(operation));
    }

    /**
     * @see EnterpriseObject#isCascading(Operation)
     */
    public boolean isCascading(final Operation operation) {
        // No operation cascades from a trace monitor to child nodes.
        return false;
    }

    /**
     * @see EnterpriseObject#copyOnRemoteRepository(EnterpriseObject)
     */
    public TreeNode copyOnRemoteRepository(final EnterpriseObject parentNode) throws RemoteRepositoryException {
        // The destination is read from this source object, because a copy carries the same
        // destination into another profile.
        String dest = (String)this.getProperties().get(TraceMonitorBase.WEBTRACE_DESTINATION);

        TreeNode myNode = this.getTreeNode();
        TreeNode destinationNode = parentNode.getTreeNode();
        // The parent's data object must be a TopazProfile, or this cast throws ClassCastException;
        // its unique name is the profile key for every remote call below.
        TopazProfile destinationProfile = (TopazProfile)destinationNode.getDataObject();
        String profileName = destinationProfile.getUniqueName();
        // A fresh LicenseData is used rather than createLicenseDataForAdd; the same instance is
        // later handed to updateLicensing.
        LicenseData licenseData = new LicenseData();

        //Check licensing before any changes
        checkLicensingForCopy(licenseData, destinationProfile);

        // The user token is assumed to be a TACClientsContext; every WebtraceApi lookup in this
        // class relies on that same cast.
        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();

        // A failure while listing destinations is rethrown as RemoteRepositoryException, so the
        // caller sees a single exception type for the copy.
        try {
            // If already exists in destination, it should NOT be created
            if (destinationExists(dest, profileName)) {
                throw new RemoteRepositoryException("The destination already exists in profile " + profileName,
                                                    TraceMonitorBase.ERROR_URL_ALREADY_EXISTS);
            }
        } catch (EnterpriseObjectException e) {
            throw new RemoteRepositoryException("Failed checking if destination " + dest + "  exists in profile " + profileName, e);
        }

        WebtraceApi webtraceMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);

        // Hosts come from the source object's stored list, not from the destination profile.
        String[] hosts = ArrayUtilities.stringToStringArray(this.getProperties().get(TraceMonitorBase.WEBTRACE_LOCATION_LIST));

        try {
            // Hosts not applicable to the destination profile are dropped; any exception from the
            // lookup is logged at warn level and wrapped.
            hosts = this.convertUserHostsToApplicableHosts(hosts, profileName);
        }
        catch(Exception e) {
            String msg = "Failed filtering hosts";

            if(logger.isWarnEnabled()) {
                logger.warn(msg, e);
            }

            throw new RemoteRepositoryException(msg, e);
        }

        // An empty host list after filtering stops the copy before anything is created remotely;
        // for example, if source hosts ["h1","h2"] are both unknown to the destination profile,
        // the length is 0 and ERROR_EMPTY_HOSTS_VALUE is reported.
        if(hosts.length == 0) {
            throw new RemoteRepositoryException("Creating webtrace with no hosts is not allowed",
                                                TraceMonitorBase.ERROR_EMPTY_HOSTS_VALUE);
        }

        try {
            // The remote destination is created before the local tree node, so a TACApiException
            // here leaves the tree unchanged.
            webtraceMonitorApi.addDestination(dest, hosts, profileName);
        }
        catch (TACApiException e) {
            logger.error("Failed to create webreace", e);
            throw new RemoteRepositoryException("Failed to create webreace", e);
        }

        // The new local node is built from this node, so it carries the source's properties,
        // including the unfiltered host list.
        TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(myNode, false, true);

        try {
            // Licensing is updated only for a running profile, which matches checkLicensingForCopy
            // skipping its check for a stopped one.
            if(this.isProfileRunning(destinationProfile)) {
                destinationProfile.updateLicensing(licenseData);
            }
	    } catch (LicensingException ex) {
	        throw new RemoteRepositoryException (ex.getMessage(), ex, ex.getErrorCode());
        }


        // --  Audit Log Operation --
        AuditLogManager.AuditResourceMessage(destinationProfile.getAuditLogContext(),
                                             AuditLogManager.OPERATION_CREATE,
                                             destinationNode.getRID(), this.getUserTokenWrapper(),
                                             "client.monitor.trace.route.added",
                                             new Object[]{newNode.getName()},
                                             AuditLogManager.getAuditResources().getFormattedProperties(this.getType(), newNode.getProperties(),
                                                                                                        VariantsManager.getInstance().getVariants(this.getTreeNode()),
                                                                                                        this.getUserTokenWrapper().getLocale(),
                                                                                                        destinationProfile.getAuditLogFormatter()) );

        // The caller gets the new tree node; the audit message above names it by that node's name.
        return newNode;

    }

    /**
     * @see EnterpriseObject#createOnRemoteRepository(EnterpriseObject, java.util.Map)
     */
    public void createOnRemoteRepository(final EnterpriseObject parentNode, final Map properties) throws RemoteRepositoryException {
        // The profile is identified by the parent node's name here, while copy uses the profile's
        // unique name.
        TreeNode ftn = parentNode.getTreeNode();
        String profileName = ftn.getName();

        // License data comes from the subclass and is checked before any remote call;
        // checkLicensing returns at once for a stopped profile.
        LicenseData licenseData = this.createLicenseDataForAdd();
	    try {
	    	this.checkLicensing(parentNode, licenseData);
	    } catch (LicensingException ex) {
	        throw new RemoteRepositoryException (ex.getMessage(), ex, ex.getErrorCode());
	    }


        // The destination is expected to be already trimmed and validated by
        // prepareAndValidatePropertiesForCreation; it becomes both the unique and the presentation
        // name before the remote call.
        String dest = (String)properties.get(TraceMonitorBase.WEBTRACE_DESTINATION);
        this.setUniqueName(dest);
        this.setPresentationName(dest);

        Object locObj = properties.get(TraceMonitorBase.WEBTRACE_LOCATION_LIST);

        // The host list is taken as given, with no further filtering or emptiness check on this
        // path.
        String[] locations = ArrayUtilities.stringToStringArray(locObj);

        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();

        WebtraceApi webtraceMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);
        try {
            // Licensing is updated only after addDestination returns without error; a
            // LicensingException keeps its error code in the wrapper.
            webtraceMonitorApi.addDestination(dest, locations, profileName);
        	this.updateLicensing(licenseData, (TopazProfile)parentNode);
        } catch (LicensingException ex) {
        	throw new RemoteRepositoryException (ex.getMessage(), ex, ex.getErrorCode());
        }
        catch (TACApiException e) {
            logger.error("Failed to create webreace", e);
            throw new RemoteRepositoryException("Failed to create webreace", e);
        }

        // Local properties are written only after the remote add and the licensing update both
        // succeed.
        this.updateObjectProperties(locations, dest);

        //Audit Log Create Operation
        AuditLogManager.AuditResourceMessage(((TopazProfile)parentNode).getAuditLogContext(),
                AuditLogManager.OPERATION_CREATE, ftn.getRID(), this.getUserTokenWrapper(),
                "client.monitor.trace.route.added",
            new Object[]{this.getPresentationName()},
            AuditLogManager.getAuditResources().getFormattedProperties(this.getType(), this.getProperties(),
                    VariantsManager.getInstance().getVariants(this.getTreeNode()),
                    this.getUserTokenWrapper().getLocale(), ((TopazProfile)parentNode).getAuditLogFormatter()));
    }

    /**
     * @see EnterpriseObject#updateOnRemoteRepository(java.util.Map)
     */
    public void updateOnRemoteRepository(final Map properties) throws RemoteRepositoryException {
        // The parent node's name is used as the remote profile key.
        TreeNode ftn = this.getTreeNode().getParent();
        String profileName = ftn.getName();

        // The stored destination is captured before anything changes, because the remote update
        // needs the old name as its key.
        String oldDest = (String)this.getProperties().get(TraceMonitorBase.WEBTRACE_DESTINATION);

        String dest = (String)properties.get(TraceMonitorBase.WEBTRACE_DESTINATION);
        // A missing or empty new destination keeps the old one; for example, an update that
        // carries only "plocationlist" calls updateDestination with oldDest as both the old and
        // the new name.
        if(StringUtils.isEmpty(dest)) {
            dest = oldDest;
        }

        Object locObj = properties.get(TraceMonitorBase.WEBTRACE_LOCATION_LIST);

        // Only keys that changed are expected in the map, since
        // prepareAndValidatePropertiesForUpdate adds only those.
        String[] locations = ArrayUtilities.stringToStringArray(locObj);

        // When no host list came in, or it is empty, the stored list is sent again so the remote
        // entry keeps its hosts.
        if(locations ==null || locations.length == 0) {
            locations = ArrayUtilities.stringToStringArray(this.getProperties().get(TraceMonitorBase.WEBTRACE_LOCATION_LIST));
        }

        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();
        WebtraceApi webtraceMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);

        try {
            // One call both renames the destination and replaces its host list in the profile.
            webtraceMonitorApi.updateDestination(oldDest, dest, locations, profileName);
        }
        catch (TACApiException e) {
            logger.error("Failed to create webreace", e);
            throw new RemoteRepositoryException("Failed to create webreace", e);
        }

        // Local names and properties are rewritten only after the remote update succeeds.
        this.updateObjectProperties(locations, dest);

        // The parent node's data object must be a TopazProfile; it supplies the audit context and
        // formatter.
        TopazProfile profile = (TopazProfile)ftn.getDataObject();

        //Audit Log Update Operation
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE, profile.getUniqueName(),
                this.getUserTokenWrapper(),
                "client.monitor.trace.route.changed",
                new Object[]{oldDest},
                AuditLogManager.getAuditResources().getFormattedProperties(this.getType(), this.getProperties(),
                        VariantsManager.getInstance().getVariants(this.getTreeNode()),
                        this.getUserTokenWrapper().getLocale(), profile.getAuditLogFormatter()));
    }

    /**
     *
     * @param destination String
     * @param profileName String
     * @return boolean
     * @throws EnterpriseObjectException
     */
    private boolean destinationExists(final String destination, final String profileName) throws EnterpriseObjectException {
        // Any failure, checked or not, is logged and rethrown as EnterpriseObjectException, which
        // both the validation path and the copy path expect.
        try {
            Map webtraces = this.getDestinations(profileName);
            // Existence is a key lookup in the map returned for the profile, using that map's own
            // containsKey.
            return (webtraces.containsKey(destination));

        }
        catch (Exception e) {
            String error = "Failed getting webtraces list for profile " + profileName;
            logger.error(error, e);
            throw new EnterpriseObjectException(error,e);
        }
    }

    /**
     *
     * @param profileName String
     * @return Map
     * @throws TACApiException
     */
    private Map getDestinations(final String profileName) throws TACApiException {
        // A WebtraceApi is fetched from the user token on every call; nothing is cached between
        // calls.
        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();
        WebtraceApi wtMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);
        return wtMonitorApi.getWebtraceForProfile(profileName);
    }
    /**
     *
     * @param locations String[]
     * @param dest String
     */
    private void updateObjectProperties(final String[] locations, final String dest) {
        // The unique name, the presentation name and "pname" are all set to the destination so
        // they stay equal; updateObject and deleteOnRemoteRepository rely on the node's name
        // matching it.
        this.setUniqueName(dest);
        this.setPresentationName(dest);

        // The host list is stored as a String array, the same form validateAndSetHosts produces.
        this.getProperties().put(TraceMonitorBase.WEBTRACE_LOCATION_LIST, locations);
        this.getProperties().put(TraceMonitorBase.WEBTRACE_DESTINATION, dest);
        this.getProperties().put("pname", dest);
    }

        /**
         * The current tree node is written back to the directory under the presentation name,
         * which updateObjectProperties keeps equal to the destination; the map argument is not
         * read.
         */
        public void updateObject(final Map updatedProperties, final DirectoryServices directoryServices) throws DirectoryServicesException {
    	EnterpriseObjectDirectoryServiceUtils.rewriteObject(this.getTreeNode(), directoryServices, getPresentationName());
    }

    /**
     * @see EnterpriseObject#deleteOnRemoteRepository()
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        // The destination is the tree node's name and the profile is the parent node's name, both
        // kept in step by updateObjectProperties.
        String dest = this.getTreeNode().getName();
        String profileName = this.getTreeNode().getParent().getName();

        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();

        TopazProfile profile = (TopazProfile)this.getTreeNode().getParent().getDataObject();

        WebtraceApi wtMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);

        try {
            // The remote delete comes first; license data is created only after it succeeds.
            wtMonitorApi.deleteDestination(dest, profileName);

			// Subclasses decide what a delete releases.
			LicenseData licenseData = this.createLicenseDataForDelete();

            //Removing from topaz admin may be done when profile is stopped.
            if(profile.isProfileRunning()) {
                // Licensing is released only for a running profile, using the same client context
                // as the delete.
                profile.updateLicensingForStopOrDelete(tacClientsContext, licenseData);
            }
        }
        catch (TACApiException e) {
            logger.error("Failed to create webreace", e);
            throw new RemoteRepositoryException("Failed to create webreace", e);
        } catch (LicensingException e) {
            // Unlike the create path, the LicensingException is wrapped without its error code.
            throw new RemoteRepositoryException (e.getMessage(), e);
        }


        //Audit Log Delete Operation
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_DELETE, this.getTreeNode().getParent().getRID(),
                this.getUserTokenWrapper(),
                "client.monitor.trace.route.deleted",
                new Object[]{this.getPresentationName()});
    }

    /**
     * @see EnterpriseObject#prepareAndValidatePropertiesForCreation(EnterpriseObject, java.util.Map)
     */
    public Map prepareAndValidatePropertiesForCreation(final EnterpriseObject parentData, final Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException {

        // The result holds only validated keys, namely destination, "pname" and host list; keys of
        // the incoming map that are not checked here are not copied.
        HashMap validatedProperties = new HashMap();

        // The destination is validated first, so the duplicate check sees the trimmed value; "
        // host:80 " is looked up as "host:80".
        this.validateAndPrepareDestination(prePrepareProperties, validatedProperties);

        String destination = (String)validatedProperties.get(TraceMonitorBase.WEBTRACE_DESTINATION);
        // On creation the profile key is the parent's unique name, whereas update validation uses
        // the parent node's RID.
        String profileName = parentData.getUniqueName();

        if (this.destinationExists(destination, profileName)) {
            throw new IllegalPropertyValueException("The destination already exists in profile " + profileName,
                                                    TraceMonitorBase.ERROR_URL_ALREADY_EXISTS);
        }

        // Hosts are filtered against the parent profile; an empty result throws
        // IllegalPropertyValueException.
        this.validateAndSetHosts(prePrepareProperties, parentData.getUniqueName(), validatedProperties);

        return validatedProperties;
    }

    /**
     * @see EnterpriseObject#prepareAndValidatePropertiesForUpdate(java.util.Map)
     */
    public Map prepareAndValidatePropertiesForUpdate(final Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {

        // The caller must put the set of changed keys under "enterpriseobject.updated_properties";
        // without it the contains calls below fail with NullPointerException.
        Set updatedProperties = (Set)preUpdateProperties.get("enterpriseobject.updated_properties");

        HashMap validatedProperties = new HashMap();

        // The destination is checked only when it is among the changed keys.
        if (updatedProperties.contains(TraceMonitorBase.WEBTRACE_DESTINATION)) {
            this.validateAndPrepareDestination(preUpdateProperties, validatedProperties);

            String currentDestination = (String)this.getProperties().get(TraceMonitorBase.WEBTRACE_DESTINATION);
            String newDestination = (String)validatedProperties.get(TraceMonitorBase.WEBTRACE_DESTINATION);

            // The duplicate lookup runs only for a real rename, so saving the same destination
            // does not clash with its own entry.
            if (!currentDestination.equals(newDestination)) {
                // Here the profile key is the parent node's RID rather than its unique name.
                String profileName = this.getTreeNode().getParent().getRID();

                if (this.destinationExists(newDestination, profileName)) {
                    throw new IllegalPropertyValueException("The destination already exists in profile " + profileName,
                                                            TraceMonitorBase.ERROR_URL_ALREADY_EXISTS);
                }
            }
        }

        if (updatedProperties.contains(TraceMonitorBase.WEBTRACE_LOCATION_LIST)) {
            // Host filtering also uses the parent's RID as the profile key.
            this.validateAndSetHosts(preUpdateProperties, this.getTreeNode().getParent().getRID(), validatedProperties);
        }

        // If neither key changed, the returned map is empty.
        return validatedProperties;
    }

    /**
     * Perform destination validation
     */
    private void validateAndPrepareDestination(final Map prePrepareProperties, final HashMap validatedProps) throws IllegalPropertyValueException {

        // The value must be a non-null String; a null destination throws NullPointerException at
        // trim.
        String dest = (String)prePrepareProperties.get(TraceMonitorBase.WEBTRACE_DESTINATION);
        dest = dest.trim();

        // A value made only of whitespace is empty after trimming and is rejected with
        // ERROR_EMPTY_DESTINATION_VALUE.
        if (dest.length() == 0) {
            throw new IllegalPropertyValueException("The destination must contain a non-empty value",
                                                    TraceMonitorBase.ERROR_EMPTY_DESTINATION_VALUE);
        }

        // Both checks must fail to reject the value, so either a domain name or an IP address,
        // each with an optional port, is accepted.
        if (!ValidationUtils.isValidDomainNameWithPort(dest) && !ValidationUtils.isValidIPAddressWithPort(dest)) {
            throw new IllegalPropertyValueException("The destination must not contain special characters. It must be: host[:port]",
                                                    TraceMonitorBase.ERROR_ILLEGAL_URL_VALUE);
        }

        // The trimmed value is stored under both the destination key and "pname".
        validatedProps.put(TraceMonitorBase.WEBTRACE_DESTINATION, dest);
        validatedProps.put("pname", dest);
    }


    private void validateAndSetHosts(final Map preUpdateProperties, final String profileName,
                                    final HashMap validatedProperties) throws EnterpriseObjectException, IllegalPropertyValueException {
        // Both creation and update validation read the raw list from the same key.
        String[] hosts = ArrayUtilities.stringToStringArray(preUpdateProperties.get(TraceMonitorBase.WEBTRACE_LOCATION_LIST));
        try {
            // Filtering may throw any exception; it is logged at warn level and rethrown as
            // EnterpriseObjectException.
            hosts = this.convertUserHostsToApplicableHosts(hosts, profileName);
        }
        catch(Exception e) {
            String msg = "Failed filtering hosts";
            logger.warn(msg, e);

            throw new EnterpriseObjectException(msg, e);
        }
        // An empty list after filtering is rejected, and the node name and profile name are passed
        // as message arguments.
        if (hosts.length <= 0) {
            throw new IllegalPropertyValueException("The number of hosts should be more then 0",
                                                    TraceMonitorBase.ERROR_EMPTY_HOSTS_VALUE,
                                                    new String[] {this.getTreeNode().getName(), profileName});
        }

        // Only the filtered hosts are stored, so later create or update calls send just the
        // applicable ones.
        validatedProperties.put(TraceMonitorBase.WEBTRACE_LOCATION_LIST, hosts);
    }


    /**
     * Subclasses supply the profile API that decides which user-entered hosts apply to a profile.
     */
    protected abstract ScriptAgentProfileApi getScriptAgentProfileApi();

    /**
     * Each call asks the subclass for a fresh API reference and passes the profile name and hosts
     * through unchanged.
     */
    private String[] convertUserHostsToApplicableHosts(String[] hosts, final String parentProfile) throws Exception {
        ScriptAgentProfileApi profApi = this.getScriptAgentProfileApi();
        return profApi.getApplicableHosts(parentProfile, hosts);
    }

    /**
     * Import candidates are the destination names, the keys of the remote map for the parent's
     * unique name.
     */
    public Object[] getImportListFromRemoteRepository(final EnterpriseObject parentObject) throws Exception {

        Map webtraces = this.getDestinations(parentObject.getUniqueName());

        return webtraces.keySet().toArray();
    }

    /**
     * Checks whether the web trace still exists with hosts in topaz admin.
     * @return true if replica exists in topaz admin d-b
     * false if replica doesn't exist in topaz admin d-b
     */
    public boolean isValidObject() throws Exception {

        // The parent node's RID is the profile key for this lookup.
        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();
        WebtraceApi wtMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);
        Map webtraces = wtMonitorApi.getWebtraceForProfile(this.getTreeNode().getParent().getRID());

        // Map values are expected to be ArrayLists of hosts; any other type throws
        // ClassCastException.
        ArrayList hosts = (ArrayList)webtraces.get(getUniqueName());

        // A destination missing from the map, or one with no hosts, is audited as a delete and
        // reported as invalid.
        if(hosts == null || hosts.size() == 0){

            TopazProfile profile = (TopazProfile)this.getTreeNode().getParent().getDataObject();
            //Audit Log Synchronize Operation
            AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_DELETE, profile.getUniqueName(),
                    this.getUserTokenWrapper(),
                    "scriptprofile.synchronize.profiledoesntexist",
                    new Object[]{this.getUniqueName()});

            return false;
        }

        return true;
    }
/**
     * Rebuild web trace from repository - by synchronize
     */
    public void synchronizeObject() throws Exception {
        // The existing tree node is rebuilt in place, using the parent profile's unique name as
        // the remote key.
        TopazProfile profile = (TopazProfile)this.getTreeNode().getParent().getDataObject();

        buildWebTraceFromRemoteRepository(this.getTreeNode(), profile.getUniqueName(), this.getUniqueName());

        //Audit Log Synchronize Operation
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE, profile.getUniqueName(),
                this.getUserTokenWrapper(),
                "scriptprofile.synchronize",
                new Object[]{this.getUniqueName()},
                AuditLogManager.getAuditResources().getFormattedProperties(this.getType(), this.getProperties(),
                        VariantsManager.getInstance().getVariants(this.getTreeNode()),
                        this.getUserTokenWrapper().getLocale(), profile.getAuditLogFormatter()));

    }

    /**
     * Build web trace from repository - by import
     */
    public TreeNode importObject(final EnterpriseObject parentObject, final Object remoteRepositoryIdentifier) throws Exception {
        // A blank node of this object's type is filled from the remote map rather than cloned from
        // this object.
        TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(this.getType());

        String profileName = parentObject.getUniqueName();
        // The identifier is assumed to be a destination name such as those returned by
        // getImportListFromRemoteRepository.
        String webtraceName = (String)remoteRepositoryIdentifier;

        buildWebTraceFromRemoteRepository(newNode, profileName, webtraceName);

        TopazProfile profile = (TopazProfile)parentObject;
        //Audit Log Import Operation
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE, profile.getUniqueName(),
                this.getUserTokenWrapper(),
                "scriptprofile.import",
                new Object[]{this.getUniqueName()},
                AuditLogManager.getAuditResources().getFormattedProperties(this.getType(), newNode.getProperties(),
                        VariantsManager.getInstance().getVariants(this.getTreeNode()),
                        this.getUserTokenWrapper().getLocale(), profile.getAuditLogFormatter()));

        // The audit record is written before the node is returned, so it is logged even if the
        // caller later discards the node.
        return newNode;
    }


    private void buildWebTraceFromRemoteRepository(final TreeNode newNode, final String profileName, final String webtraceName)
            throws Exception {

        // Name, RID, "pname" and destination are all set to the same name, matching the invariant
        // updateObjectProperties keeps for created objects.
        newNode.setProperty("pname", webtraceName);
        newNode.setProperty(TraceMonitorBase.WEBTRACE_DESTINATION, webtraceName);

        newNode.setName(webtraceName);
        newNode.setRID(webtraceName);

        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();
        WebtraceApi wtMonitorApi = WebtraceApi.getWebtraceApi(tacClientsContext);
        // The map is fetched once per rebuild, with no caching between calls.
        Map webtraces = wtMonitorApi.getWebtraceForProfile(profileName);


        // The name must be present in the map; a missing entry gives null and a
        // NullPointerException on the next line.
        ArrayList hosts = (ArrayList)webtraces.get(webtraceName);

        // The host ArrayList is copied into a String array, the form stored by the create and
        // update paths.
        newNode.setPropertyArray(TraceMonitorBase.WEBTRACE_LOCATION_LIST, (String[])hosts.toArray(new String[hosts.size()]));

    }

    /**
     * Filter runtime imports
     */
    public Object[] filterObjects(final Object[] objectsFromRemoteRepository, final TreeNode[] objectsFromDirectoryService) throws Exception {

        // The result is the set difference of remote names minus RIDs already in the directory;
        // for remote {a,b,c} and existing RIDs {b}, [a,c] is returned in the set's iteration
        // order.
        Set profileNamesSet = ArrayUtil.toSet(objectsFromRemoteRepository);

        for(int i=0; i<objectsFromDirectoryService.length; i++) {
            profileNamesSet.remove(objectsFromDirectoryService[i].getRID());
        }

        return profileNamesSet.toArray();
    }

    /**
     * Create the licensing object for add operation.
     * @return LicenseData
     */
    protected abstract LicenseData createLicenseDataForAdd();

	/**
	 * Create the licensing object for delete operation.
	 * @return LicenseData
	 */
	protected abstract LicenseData createLicenseDataForDelete();


    /**
     * Gets necessary data (context, license) and calls checkLicensing() of the TopazProfile with these data.
     * @throws LicensingException or RemoteRepositoryException
     */
    protected void checkLicensing(final EnterpriseObject profile, final LicenseData licenseData) throws LicensingException, RemoteRepositoryException {

    	 // Back-end checks are skipped for a stopped profile; the argument must be a TopazProfile
    	 // or the cast throws.
    	 if (!this.isProfileRunning((TopazProfile)profile)) { // if profile is stopped - don't do any back-end licensing checks
             return;
         }

        // The license check uses the same client context that the remote API calls use.
        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();
        ((TopazProfile)profile).checkLicensing(tacClientsContext, licenseData);

    }


    /**
     * Calls updateLicensing() of the TopazProfile with the licensing data.
     * @throws LicensingException or RemoteRepositoryException
     */
    private void updateLicensing(final LicenseData licenseData, final TopazProfile profile) throws LicensingException, RemoteRepositoryException {

    	 // Mirrors checkLicensing: a stopped profile gets no back-end license update.
    	 if (this.isProfileRunning(profile)) { // if profile is stopped - don't update back-end licensing
             profile.updateLicensing(licenseData);
         }
    }

    /**
     * The context is fetched even when the profile is stopped and the check is skipped.
     */
    protected void checkLicensingForCopy(final LicenseData licenseData, final TopazProfile destinationProfile) throws RemoteRepositoryException {
        TACClientsContext tacClientsContext = (TACClientsContext)this.getUserTokenWrapper().getUserToken();

        if(this.isProfileRunning(destinationProfile)) { // if profile is stopped - don't do any back-end licensing checks
            try {
                destinationProfile.checkLicensing(tacClientsContext, licenseData);
            }
            catch (LicensingException ex) {
                // The LicensingException is wrapped whole; no separate error code is passed as in
                // the create path.
                throw new RemoteRepositoryException (ex);
            }
        }
    }


    /**
     * Every running-profile test in this class goes through this overridable method, so a subclass
     * can change when licensing is applied.
     */
    protected boolean isProfileRunning(final TopazProfile profile) throws RemoteRepositoryException {
        return profile.isProfileRunning();
    }

}

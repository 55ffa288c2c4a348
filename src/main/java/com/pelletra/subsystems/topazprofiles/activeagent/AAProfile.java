/*
 * Represents an Active Agent profile node in the admin tree and connects the base profile
 * behaviour to the TAC profile APIs, the audit log and BPM licensing. An update first passes
 * through prepareAndValidatePropertiesForUpdate, which adds the parsed script order. Then
 * updateObject writes the directory entry and updateOnRemoteRepository pushes the new order to the
 * TAC. Both of those decide whether anything changed by comparing the requested order with the
 * script children of the tree node. Enabling checks web trace, BPM transaction and single URL
 * licenses and records usage while holding the shared license lock, and stop or delete records the
 * counts negated. The inner BPMFormatter turns selected profile properties into audit log lines.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.config.ConfigManager;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectDirectoryServiceUtils;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.topazprofiles.TopazProfile;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.ArrayUtilities;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.Profile;
import com.melsaro.topaz.admincenter.adapters.license.BPMLicensingAdapter;
import com.melsaro.topaz.admincenter.adapters.license.BPMLicensingAdapterFactory;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentHosts;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.URLMonitorApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.WebtraceApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A Class representing a profile under the Active Agent Monitor.
 * Inherits most of the profile implementation and overrides where needed.
 */
public class AAProfile extends TopazProfile
{
    public static final String ERROR_ILLEGAL_STEP_VALUE = "aaprofile.runmode.illegal_step_value";
    public static final String ERROR_ILLEGAL_TIMEOUT_VALUE = "aaprofile.runmode.illegal_timeout_value";
    public static final String INTERVAL_METRICS_MINUTES = "schedule.metrics.minutes";
    public static final String INTERVAL_METRICS_HOURS = "schedule.metrics.hours";
    /**
     * Shared by every instance; written to only when host presentation names cannot be fetched and
     * when a script order update on the TAC fails.
     */
    private static Log logger = LogFactory.getEasyLog(AAProfile.class);
    /**
     * Returned by getNameTag as the directory name tag of profile nodes.
     */
    public static final String JNDI_NAME_TAG = "p";
    public static final String OBJNAME = "AAProfile";
    public static final String DUMMY = "DUMMY ";
    public static final String SCHEDULE_ATTRIB = "pschedule";


    //schedule distinctive properties
    public static final String UPDATE_INTERVAL_ELEMENT_ID = "schedule.interval";
    public static final String METRICS_ELEMENT_ID = "schedule.metrics";
    public static final String DAYS_FROM_ELEMENT_ID = "schedule.from_day";
    public static final String DAYS_TO_ELEMENT_ID = "schedule.to_day";
    public static final String HOURS_TO_ELEMENT_ID = "schedule.to_hour";
    public static final String HOURS_FROM_ELEMENT_ID = "schedule.from_hour";
    public static final String OFFSET_ELEMENT_ID = "schedule.offset";


    // profile distinctive properties
    public static final String PROFILE_HOST_RUN_MODE = "host.runmode";
    /**
     * The run mode values are copied from ActiveAgentProfileApi, so they match whatever that API
     * defines.
     */
    public static final String PROFILE_HOST_RUN_MODE_DEFAULT = ActiveAgentProfileApi.RUN_MODE_DEFAULT;
    public static final String PROFILE_HOST_RUN_MODE_SEQUENTIAL = ActiveAgentProfileApi.RUN_MODE_SEQUENTIAL;
    public static final String PROFILE_HOST_RUN_MODE_DIALUP = ActiveAgentProfileApi.RUN_MODE_DAILUP;
    public static final String PROFILE_HOST_RUN_MODE_STEPPED = ActiveAgentProfileApi.RUN_MODE_STEPPED;
    public static final String PROFILE_HOST_STEP = "host.step";
    public static final String PROFILE_HOST_WORK_TIMEOUT = "host.work_timeout";
    /**
     * Key under which the requested script order travels in the property map; each method that
     * reads it parses the value with ArrayUtilities.stringToStringArray.
     */
    public static final String PROFILE_SCRIPT_ORDER = "scriptOrder";

    public AAProfile()
    {
        // OBJNAME is passed to the base class as the object name of this profile type.
        super(AAProfile.OBJNAME);
    }

    public String getNameTag()
    {
        return JNDI_NAME_TAG;
    }

    /**
     * Builds the authorization query from the profile's global id in the tree node and the
     * customer of the current user token; any failure on the way is rethrown as
     * EnterpriseObjectException.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TreeNode node = getTreeNode();
            // A missing or non-numeric globalid makes parseInt throw NumberFormatException, and
            // the generic catch below wraps it like any other failure.
            int profileId = Integer.parseInt(node.getProperty("globalid"));
            TasResourceItem tasResourceItem = Profile.getProfile(getUserTokenWrapper().getCustomerID(), profileId);
            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }


    public String getAuthorizationObjectType() {
        return "Profile";
    }

    /**
     * Overrides the base method in order to add the script order property from the user.
     * @param preUpdateProperties The hash containing the properties to update.
     * @return the prepared properties, including the parsed script order
     */

    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        Map map = super.prepareAndValidatePropertiesForUpdate(preUpdateProperties);
        // putAll runs after the base preparation, so the parsed String[] replaces any value the
        // base map already held under the script order key.
        map.putAll(validateAAProfilePropertiesForUpdate(preUpdateProperties));
        return map;
    }

    public void disableObject() throws RemoteRepositoryException {
        // The counts are read from the TAC before the base disable runs, so they reflect the
        // profile as it stood while it was still enabled.
        LicenseData licensingData = prepareLicensingDataForDisable();
        super.disableObject();
        updateLicensingForDisable(licensingData);
    }

    public void enableObject() throws RemoteRepositoryException {
        // Check, enable and usage update all run under one shared license lock, so another object
        // holding the same lock cannot use up the license between the check and the update.
        synchronized (EnterpriseObject.getLicenseSyncObject()) {
            //to verify we validate its not going to exceed
            LicenseData licenseData = null;
            try{
                licenseData = checkAndPrepareLicensingForEnable();
            }catch(LicensingException e){
                throw new RemoteRepositoryException(e);
            }
            // Reached only if the license check did not throw, so a rejected license leaves the
            // object as it was.
            super.enableObject();

            try {
                // the licensing update is done inside the sync, after the enable
                updateLicensing(licenseData);
            } catch (LicensingException e) {
                // At this point the base enable has already completed, so a failed usage update
                // leaves the object enabled while the caller gets an unrecoverable exception.
                throw new RemoteRepositoryException("error updating licensing", e, "ERROR_OCCURRED_GETTING_LICENSE_DATA", ExceptionType.UNRECOVERABLE_EXCEPTION);
            }
        }
    }

    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        //we update the  properties on the remote repository
        super.updateOnRemoteRepository(properties);
        // Runs after the base update has written the other properties, so a failure here does not
        // roll those properties back.
        checkAndUpdateScriptOrderOnRemoteRepository(properties);
    }

    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        // The audit entry is written only if the base delete returned without throwing.
        super.deleteOnRemoteRepository();
        //audit log
        writeDeleteToAuditLog(AuditLogManager.ACTIVEAGENT_CONTEXT, "activeagent.profile.deleted");
    }

    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        // As with delete, the creation is audited only after the base create succeeds, using the
        // properties it was given.
        super.createOnRemoteRepository(parentNode, properties);
        //audit create
        writeCreateToAuditLog(properties, AuditLogManager.ACTIVEAGENT_CONTEXT, "activeagent.profile.created");
    }

    /**
     * Returns a map with the single entry scriptOrder mapped to the parsed array; every other key
     * of the input is ignored.
     */
    private Map validateAAProfilePropertiesForUpdate(Map map) {
        HashMap retMap = new HashMap();
        // the script order property is extracted in this layer
        String[] sa = ArrayUtilities.stringToStringArray(map.get(PROFILE_SCRIPT_ORDER));

        retMap.put(PROFILE_SCRIPT_ORDER, sa);
        return retMap;
    }

    /**
     * Creates the profile through the Active Agent profile API and returns the id the API gives
     * back. A TACApiException keeps its message and error code but becomes a partially recoverable
     * RemoteRepositoryException, while other exceptions propagate unchanged.
     */
    protected int createProfile(String profileName, int offset, String schema, String packageName, String remark) throws Exception {

        TACClientsContext context = (TACClientsContext)getUserTokenWrapper().getUserToken();
        ActiveAgentProfileApi profileApi = ActiveAgentProfileApi.getProfileApi(context);
        try {
            return profileApi.createNewProfile(profileName, offset, schema, packageName, remark);
        } catch (TACApiException ex) {
            throw new RemoteRepositoryException(ex.getMessage(), ex, ex.getErrorCode(), ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION);
        }

    }


    public AuditLog.ConfigurationOperationContext getAuditLogContext() {
        return AuditLogManager.ACTIVEAGENT_CONTEXT;
    }

    /**
     * A new formatter is returned on each call; it is an inner class and reads the locale and user
     * token from this profile.
     */
    public AuditLogResources.PropertyFormatter getAuditLogFormatter() {
        return new BPMFormatter();
    }

    /**
     * Non-static inner class, so each formatter is tied to the profile that created it and uses
     * that profile's user token for locale and TAC access.
     */
    class BPMFormatter implements AuditLogResources.PropertyFormatter {
       private static final String LOGIN_PASSWORD = "pusauthpass";
        private static final String PASSWORD_CHARS = "********";
               


        /**
         * Dispatches on the property name: host lists, the login password, modem speed and the
         * three thresholds get custom text, pname yields an empty string, and every other name
         * yields null.
         */
        public String formatProperty(PropertyBase prop, String[] values, Locale locale, Object usrData) {

            if (prop.getName().equals("plocationlist"))
                    return formatHost(values);
            if (prop.getName().equals(LOGIN_PASSWORD))
                return formatPassword(prop);
            if (prop.getName().equals("pusmodemspeed"))
                    return formatModemSpeed(prop, values, locale);
            if (prop.getName().equals("ok"))
                    return unifyProp(prop,values,locale);
            if (prop.getName().equals("poor"))
                    return unifyProp(prop, values, locale);
            if (prop.getName().equals("timeout"))
                    return unifyProp(prop, values, locale);
            if (prop.getName().equals("pname")) // skipped in the audit message
                    return "";

            // null is returned for each property name not matched above.
            return null;

        }

        /**
         * Builds "label=value" plus a newline from the resource label of the property, and only
         * the first value is used.
         */
        private String formatModemSpeed(PropertyBase prop, String[] values, Locale locale) {
            String prefix = AuditLogManager.getAuditResources().getString(prop.getLabel(), "BPM_CMSubSystem", locale);
            StringBuffer message = new StringBuffer();
            // strip the trailing colon; '=' is appended instead
            if (prefix.endsWith(":"))
                prefix = prefix.substring(0, prefix.length() - 2);
            message.append(prefix).append('=');
            // A first value of "0" prints the localized maximum-bandwidth text instead of the
            // number, so {"0"} gives "label=<that text>" while {"56"} gives "label=56".
            if (values[0].equals(String.valueOf(0))){//no limitation
                message.append(AuditLogManager.getAuditResources().getString("single.url.monitor.script.maximum.bandwidth", locale));
            }
            else
                message.append(values[0]);
             message.append("\n");
            return message.toString();
        }

          /**
           * Chooses a fixed resource label by property name and prints the first value unchanged,
           * so an ok threshold of {"5"} yields "<ok label>=5" and a newline.
           */
          private String unifyProp(PropertyBase prop, String[] values, Locale locale) {
              String labelName = "";
              if (prop.getName().equals("ok"))
                 labelName = "single.url.monitor.threshold.ok.label";
              else if (prop.getName().equals("poor"))
                 labelName = "single.url.monitor.threshold.poor.label";
              else if (prop.getName().equals("timeout"))
                  labelName = "single.url.monitor.threshold.timeout.label";
              else if (prop.getName().equals("pstdescription"))
                  labelName = "single.url.monitor.script.trans.description.label";
            String prefix = AuditLogManager.getAuditResources().getString(labelName, "BPM_CMSubSystem", locale);
            StringBuffer message = new StringBuffer();
            if (prefix.endsWith(":"))
                    prefix = prefix.substring(0, prefix.length() - 2);
            message.append(prefix).append('=');
            message.append(values[0]);
            message.append("\n");
            return message.toString();
        }

        /**
         * Prints only a mask and never reads the property's values, so the real password does not
         * reach the audit text.
         */
        private String formatPassword(PropertyBase prop) {
              String prefix = AuditLogManager.getAuditResources().getString(prop.getLabel(), "BPM_CMSubSystem", getUserTokenWrapper().getLocale());
            StringBuffer message = new StringBuffer();
            // strip the trailing colon; '=' is appended instead
            prefix = prefix.substring(0, prefix.length() - 2);
            message.append(prefix).append('=');
            message.append(PASSWORD_CHARS);
            // deleteCharAt removes the last mask character, so the line ends with seven asterisks
            // followed by the newline.
            message.deleteCharAt(message.length() - 1);
            message.append("\n");
            return message.toString();

        }


        /**
         * Translates the host ids in values into presentation names through the TAC hosts API and
         * joins them with ";" under the localized host label.
         */
        private String formatHost(String[] values) {
            String prefix= "";
            prefix = AuditLogManager.getAuditResources().getString("SCRIPT_MONITOR_HOST", "BPM_CMSubSystem", getUserTokenWrapper().getLocale());

            ActiveAgentHosts hostsApi = ActiveAgentHosts.getHostsApi((TACClientsContext) getUserTokenWrapper().getUserToken());
            String[] hostNames = null;
            try {
                hostNames = hostsApi.getHostPresentationNames(values);
            } catch (Exception e) {
                // A lookup failure is only logged; hostNames stays null and is still passed to
                // formatArrayProperty.
                logger.warn("Failed getting hosts presentation names", e);
            }
            return AuditLogManager.getAuditResources().formatArrayProperty(prefix, hostNames, ";", getUserTokenWrapper().getLocale());
        }
    }

    /**
     * gets the api through which we talk to the TAC
     *
     * @return ProfileApi
     */
    protected ProfileApi getProfileApi() {
        // A new API handle is built on each call from the current user token, which must be a
        // TACClientsContext for the cast to succeed.
        return ActiveAgentProfileApi.getProfileApi((TACClientsContext)getUserTokenWrapper().getUserToken());
    }

    /**
     * Writes the updated profile to the directory; rewrites the whole object
     * when the profile name or the script order changed.
     *
     * @param updatedProperties the updated properties
     * @param ds DirectoryServices to write to
     */
    public void updateObject(Map updatedProperties, DirectoryServices ds)
            throws DirectoryServicesException {


        // Both checks are assigned to variables before the test, so the tree node is updated for a
        // name change and for a script order change even when both happen together.
        boolean profileNameChanged = checkAndUpdateProfileNameInTreeNode(updatedProperties); //Name Change
        boolean scriptOrderChanged = checkAndUpdateScriptOrderInTreeNode(updatedProperties);
        if (!(profileNameChanged || scriptOrderChanged))   //no need rewriting the children
            EnterpriseObjectDirectoryServiceUtils.updateObject(getTreeNode(), ds);
        else {
            String newNameKey = (String) updatedProperties.get("profileName"); // null if unchanged
            // rewriteObject rewrites the node together with its children, which is needed when the
            // children were reordered or the name key changes.
            EnterpriseObjectDirectoryServiceUtils.rewriteObject(getTreeNode(), ds, newNameKey);
        }
    }

    /**
     * Reorders the script children of the tree node to match the requested order and returns
     * whether it did so. It only acts when scriptOrderHasChanged reports a difference.
     */
    private boolean checkAndUpdateScriptOrderInTreeNode(Map properties) {
        if (!scriptOrderHasChanged(properties))//verify change so that we can save unnecessary calls to backend
             return false;

        // reorder the script children in the tree according to the new order
        HashMap scriptsHm = scriptsFromProfileNodeToHash(); // script children by rid
        // The order is parsed again from the raw property rather than taken from the map built in
        // validateAAProfilePropertiesForUpdate.
        String[] sa = ArrayUtilities.stringToStringArray(properties.get(PROFILE_SCRIPT_ORDER));
        for (int i = 0; i < sa.length; i++) {
            // Each id is removed from the lookup map as it is used, so every child node is looked
            // up at most once.
            TreeNode child = (TreeNode) scriptsHm.remove(sa[i]); //update in place since the nodes might contain another data then just rid
            getTreeNode().deleteChild(child.getID());
            // Deleting and then re-adding each listed child in sequence leaves those children in
            // the tree in the requested order.
            getTreeNode().addWithoutClone(child);
        }

        return true;
    }

    /**
     * Sends the requested order to the TAC, then writes an audit entry. It does nothing when
     * scriptOrderHasChanged is false.
     */
    private void checkAndUpdateScriptOrderOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        if (!scriptOrderHasChanged(properties))
            return;   //no need to retrigger writing
        //otherwise write

        String profileName = (String) properties.get("profileName");
        profileName = profileName == null ? getUniqueName() : profileName;  //the name is absent when unchanged so we take the current one
        // TAC call
        String[] sa = ArrayUtilities.stringToStringArray(properties.get(PROFILE_SCRIPT_ORDER));
        TACClientsContext context = (TACClientsContext)getUserTokenWrapper().getUserToken();
        ActiveAgentProfileApi profApi = ActiveAgentProfileApi.getProfileApi(context);
        try {
            // The name sent to the TAC can be the new name from this update, while the audit entry
            // below is keyed by getUniqueName.
            profApi.setScriptOrder(profileName, sa);
        } catch (Exception e) {
            String msg = "Failed updating script order for profile " + profileName;
            // The failure is logged and also rethrown, so the audit entry below is written only
            // after a successful TAC call.
            logger.warn(msg, e);
            throw new RemoteRepositoryException(msg, e);
        }
        //audit
        AuditLogManager.AuditResourceMessage(getAuditLogContext(), AuditLogManager.OPERATION_CHANGE, getUniqueName()
                , getUserTokenWrapper(), "activeagent.profile.scriptorder.changed", new Object[]{getPresentationName(), ArrayUtilities.stringArrayToString(sa,", ")});

    }

    /**
     * Decides whether a reorder is needed by comparing the requested order against the script
     * children currently in the tree node.
     */
    private boolean scriptOrderHasChanged(Map properties) {
        String[] newScriptOrder = ArrayUtilities.stringToStringArray(properties.get(PROFILE_SCRIPT_ORDER));

        // An empty requested order counts as no change.
        if (newScriptOrder.length == 0 )   //no need rewriting the children, we do not change script order
            return false;

        String[] currScriptOrder = scriptsFromProfileNode(getTreeNode());
        // A profile with zero or one script child cannot be reordered, so any requested order is
        // ignored.
        if (currScriptOrder == null || currScriptOrder.length <= 1)
            return false;   //nothing to reorder

        // For example, a current order {a,b} with a requested order {b,a} returns true when
        // ArrayUtilities.compare reports the two arrays as different.
        return !ArrayUtilities.compare(newScriptOrder, currScriptOrder);

    }

    /**
     * Collects the RIDs of children whose type is ActiveAgentScriptMonitor, in the order the tree
     * returns them; other child types are skipped and no match gives an empty array.
     */
    public static String[] scriptsFromProfileNode(TreeNode treeNode) {
        ArrayList col = new ArrayList();
        for (Iterator iter = treeNode.getChildren().iterator(); iter.hasNext();) {
              TreeNode child = (TreeNode) iter.next();
            if ("ActiveAgentScriptMonitor".equals(child.getType())) {
                col.add(child.getRID());
            }
        }
        return (String[]) col.toArray(new String[col.size()]);

    }

    /**
     * Maps each script child's RID to its node; if two children share a RID, the later one wins.
     */
    private HashMap scriptsFromProfileNodeToHash() {
        HashMap scriptsHm = new HashMap();
        for (Iterator iter = getTreeNode().getChildren().iterator(); iter.hasNext();) {
            TreeNode child = (TreeNode) iter.next();
            if ("ActiveAgentScriptMonitor".equals(child.getType())) {
                scriptsHm.put(child.getRID(), child);
            }
        }
        return scriptsHm;
    }

    /**
     * Unlike the single-argument overload, this one resolves the profile id through the TAC
     * profile API from the remote identifier, which must be a String.
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception {
        int customerId = getUserTokenWrapper().getCustomerID();
        int profileId = getProfileApi().getProfileID((String)remoteRepositoryIdentifier);
        TasResourceItem tasResourceItem = Profile.getProfile(customerId, profileId);
        return new AuthorizationQueryDataBean(tasResourceItem, operation);
    }

    /**
     * The set of importable child types depends on the configured application name: TMS also
     * accepts single URL monitors.
     */
    public String[] getImportableChildrenTypes() throws Exception {

        //TMS also allows single URL monitors
        if ("TMS".equals(ConfigManager.getInstance().getTopazAppName()))
            return new String[]{"WebtraceMonitor", "ActiveAgentScriptMonitor", "SingleURLMonitor"};

        return new String[]{"WebtraceMonitor", "ActiveAgentScriptMonitor"};
    }


    /**
     * Turns the counts already held in licenseData into negatives, sets the package name and a new
     * licensing adapter, and passes them through updateLicensing. Only the resource types whose
     * flags are already set are updated.
     */
    public void updateLicensingForStopOrDelete(TACClientsContext clientContext, LicenseData licenseData)
            throws LicensingException {
        prepareBPMTransForStopDeleteUpdate(licenseData);
        prepareWebTraceForStopDeleteUpdate(licenseData);
        prepareSingleURLForStopDeleteUpdate(licenseData);
        BPMLicensingAdapter licenseAdapter = BPMLicensingAdapterFactory.getBPMLicensingAdapter(clientContext);
        licenseData.setLicenseAdapter(licenseAdapter);
        updateLicensing(licenseData);
    }


    private void prepareWebTraceForStopDeleteUpdate(LicenseData licenseData) {
        // Negation turns a count of 3 web traces into -3, and that value is what
        // updateWebTraceLicensing passes to the adapter.
        int newNumberOfWebTraces = 0 - licenseData.getNumWebTrace();
        licenseData.setNumWebTrace(newNumberOfWebTraces);

    }


    private void prepareSingleURLForStopDeleteUpdate(LicenseData licenseData) {
        int newNumberOfSingleURL = 0 - licenseData.getNumberOfURLS();
        licenseData.setNumberOfURLS(newNumberOfSingleURL);
    }

    /**
     * Besides negating the transaction count, this method sets the package name from the profile
     * properties, so it must run before updateLicensing reads getPackageName.
     */
    private void prepareBPMTransForStopDeleteUpdate(LicenseData licenseData) {
        int newNumerOfTransactions = 0 - licenseData.getNumberOfTransactions();
        String packageName = (String) getProperties().get("packageName");
        licenseData.setPackageName(packageName);
        licenseData.setNumberOfTransactions(newNumerOfTransactions);
    }

    /**
     * Asks the TAC for the number of web traces in this profile by unique name, and wraps any
     * failure as TACApiException.
     */
    private int getNumberOfWebTraces() throws TACApiException {
        String profileName = getUniqueName();
        UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
        TACClientsContext context = (TACClientsContext)authorizationTokenWrapper.getUserToken();
        WebtraceApi webTraceApi = WebtraceApi.getWebtraceApi(context);
        try {
            return webTraceApi.getNumberOfWebTracesInProfile(profileName);
        } catch (Exception e) {
            throw new TACApiException(e.getMessage(), e);
        }
    }

    // this method determines the licensing data of the AAProfile
    private LicenseData prepareLicensingDataForDisable() throws RemoteRepositoryException {
        //this is the case when this profile is to be disabled.
        UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
        TACClientsContext context = (TACClientsContext)authorizationTokenWrapper.getUserToken();
        // All three resource flags are set, so every resource type is updated for the disable.
        LicenseData licenseData = new LicenseData();

        //we always update all the resource types when disabling since
        // the disable takes in to account all the elements contained (in other words - executed scripts)
        licenseData.setWebTrace(true);
        licenseData.setBpmTransaction(true);
        licenseData.setSingleURLMonitor(true);
        String profileName = getUniqueName();
        ScriptAgentProfileApi profileApi =
                ScriptAgentProfileApi.getScriptAgentProfileApi(context);
        try {
            // A TACApiException from either of the first two counts becomes a
            // RemoteRepositoryException. getNumberOfSingleURLMonitors throws
            // RemoteRepositoryException itself, so its failure passes through without a new
            // wrapper.
            licenseData.setNumberOfTransactions(profileApi.getNumberOfTransactions(profileName));
            licenseData.setNumWebTrace(getNumberOfWebTraces());
            licenseData.setNumberOfURLS(getNumberOfSingleURLMonitors());
        } catch (TACApiException e) {
            throw new RemoteRepositoryException("error geting the number of transactions", e);
        }
        return licenseData;
    }


    /**
     * Returns the number of single url monitors within this profile.
     *
     * @return the number of single url monitor.
     */
    private int getNumberOfSingleURLMonitors() throws RemoteRepositoryException {
        // Counts the URL monitors of this profile by unique name through a URLMonitorApi built
        // from the current user token.
        UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
        TACClientsContext context = (TACClientsContext)authorizationTokenWrapper.getUserToken();
        URLMonitorApi urlMonitorApi = new URLMonitorApi(context);
        try {
            return urlMonitorApi.getNumberOfURLMonitorsInProfile(getUniqueName());
        } catch (TACApiException e) {
            throw new RemoteRepositoryException("error getting the number of URL Monitors", e);
        }
    }

    /**
     * All three flags are set, but no counts are filled in; the counts and the check are left to
     * checkLicensingForEnable, and the same object is later passed to updateLicensing.
     */
    private LicenseData checkAndPrepareLicensingForEnable() throws LicensingException,RemoteRepositoryException{
        LicenseData licenseData = new LicenseData();
        // for profile we always check all.
        licenseData.setWebTrace(true);
        licenseData.setBpmTransaction(true);
        licenseData.setSingleURLMonitor(true);
        checkLicensingForEnable(licenseData);
        return licenseData;
    }


    /**
     * This method locks the same monitor that enableObject already holds; Java monitors are
     * reentrant, so the nested lock does not block that thread.
     */
    public void updateLicensing(LicenseData licenseData) throws LicensingException {
        synchronized (EnterpriseObject.getLicenseSyncObject()) {
            //we need to update all the elements in case they are there
            updateBPMTransactionLicensing(licenseData);
            updateWebTraceLicensing(licenseData);
            updateSingleURLLicensing(licenseData);
        }
    }

    /**
     * Skipped unless the web trace flag is set; otherwise it passes the package name and web trace
     * count to the adapter, which must be a BPMLicensingAdapter.
     */
    private void updateWebTraceLicensing(LicenseData licenseData) throws LicensingException{
        if (!licenseData.isWebTrace())
            return;
        try {
            //the licenseData contains numWebTraces
            ((BPMLicensingAdapter) licenseData.getLicenseAdapter()).updateBPMWebTraceInUse(licenseData.getPackageName(), licenseData.getNumWebTrace());
        } catch (LicenseException e) {
            throw new LicensingException("error updating web trace licensing",e,"ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }

    }

    /**
     * Skipped unless the single URL flag is set, and it then sends the URL count for the package
     * to the adapter.
     */
    private void updateSingleURLLicensing(LicenseData licenseData) throws LicensingException {
        if (!licenseData.isSingleURLMonitor())
            return;
        try {
            ((BPMLicensingAdapter) licenseData.getLicenseAdapter()).updateBPMURLInUse(licenseData.getPackageName(), licenseData.getNumberOfURLS());
        } catch (LicenseException e) {
            throw new LicensingException("error updating URL licensing",e,"ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }
    }

    /**
     * Skipped unless the BPM transaction flag is set. The adapter set in licenseData must be a
     * BPMLicensingAdapter, or the cast fails.
     */
    private void updateBPMTransactionLicensing(LicenseData licenseData) throws LicensingException {
        if (!licenseData.isBpmTransaction())
            return;
        try {

            //the licenseData contains number of transactions
            ((BPMLicensingAdapter) licenseData.getLicenseAdapter()).updateBPMTransactionInUse(licenseData.getPackageName(), licenseData.getNumberOfTransactions());
        } catch (LicenseException e) {
            throw new LicensingException("error updating BPM licensing",e,"ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }

    }

    /**
     * Sets the package name and adapter, then runs the web trace, BPM transaction and single URL
     * checks in that order. Each check returns at once when its flag is off, and the first one
     * that throws stops the ones after it.
     */
    public void checkLicensing(TACClientsContext clientContext, LicenseData licenseData) throws LicensingException,RemoteRepositoryException {
        setGeneralLicensingData(clientContext, licenseData);
        checkWebTraceLicensing(licenseData);
        checkBPMTransactionLicensing(clientContext, licenseData);
        checkSingleURLMonitorLicensing(licenseData);
    }

    /* Checks the licensing for a child of the AAProfile.
    * This might be one of:
    * - WebTrace resource type
    * - ActiveAgentScriptMonitor resource type
    * - SingleURLMonitor resource type.
    * When this type is WebTrace only WebTrace licensing issues will be checked.
    * When this type is ActiveAgentScriptMonitor BPMTransaction licensing issues will be checked.
    * When this type is SingleURLMonitor SingleURLMonitor licensing will be checked.
    * For any other type nothing will be checked.
    */
    public void checkLicensingForResource(TACClientsContext clientContext, LicenseData licenseData, String resType)
            throws LicensingException,RemoteRepositoryException {
        // At most one flag becomes true; an unknown resource type leaves all three false, so
        // checkLicensing only sets the package and adapter.
        licenseData.setWebTrace(resType.equals("WebtraceMonitor"));
        licenseData.setBpmTransaction(resType.equals("ActiveAgentScriptMonitor"));
        licenseData.setSingleURLMonitor(resType.equals("SingleURLMonitor"));
        // a single resource is being added
        licenseData.setNumberOfTransactions(1);
        licenseData.setNumWebTrace(1);
        licenseData.setNumberOfURLS(1);
        licenseData.setScriptName("");
        checkLicensing(clientContext, licenseData);
    }

    /**
     * Checks the licensing for SingleURL monitor.
     * Will throw an exception if the licensing for this package has no place for new single urls.
     *
     * @param licenseData LicenseData object that contains data relevant to licensing.
     */
    private void checkSingleURLMonitorLicensing(LicenseData licenseData) throws LicensingException,RemoteRepositoryException {
        // When the flag is set, the method gets the URL count, fetched from the TAC if it is still
        // -9999999. If the adapter does not allow that many in the package, it throws a
        // descriptive LicensingException.
        if (!licenseData.isSingleURLMonitor()) {
            return;
        }
        // The count is resolved before the try block, so a RemoteRepositoryException from the TAC
        // is not turned into a LicensingException.
        int numberOfMonitors = getNumberOfSingleURLMonitors(licenseData);
        try {
            BPMLicensingAdapter licensingAdapter = (BPMLicensingAdapter) licenseData.getLicenseAdapter();
            if (!licensingAdapter.isEnableBPMURLAllowed(licenseData.getPackageName(), numberOfMonitors)) {
                LicensingException licensingException = createSingleURLLicensingException(licenseData);
                throw licensingException;
            }
        } catch (LicenseException e) {
            throw new LicensingException("error checking URL licensing", e, "ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }
    }

    /**
     * Package name comes from the profile's own properties, and a new adapter is built for the
     * given client context each call.
     */
    private void setGeneralLicensingData(TACClientsContext clientContext,
                                         LicenseData licenseData) {
        String packageName = (String) getProperties().get("packageName");
        BPMLicensingAdapter licenseAdapter = BPMLicensingAdapterFactory.getBPMLicensingAdapter(clientContext);
        licenseData.setPackageName(packageName);
        licenseData.setLicenseAdapter(licenseAdapter);
    }


    /**
     * checks the licensing for BPM transactions.
     * A missing number of transactions in the license data object is filled in before checking.
     *
     * @param clientContext the ClientContext
     * @param licenseData   LicenseData object that contains data relevant to licensing.
     */
    private void checkBPMTransactionLicensing(TACClientsContext clientContext, LicenseData licenseData) throws LicensingException {

        if (!licenseData.isBpmTransaction()) {
            return;
        }
        // Resolves the count before asking the adapter, filling in and storing the TAC value when
        // licenseData still holds -9999999.
        int noOfTrans2BEnabled = getNumberOfBPMTransactions(licenseData, clientContext);
        try {
            BPMLicensingAdapter licensingAdapter = (BPMLicensingAdapter) licenseData.getLicenseAdapter();
            if (!licensingAdapter.isEnableBPMTransactionAllowed(licenseData.getPackageName(), noOfTrans2BEnabled)) {
                LicensingException licensingException = createBMPTransactionLicensingException(licenseData);
                throw licensingException;
            }
        } catch (LicenseException e) {
            throw new LicensingException("error checking BPM licensing", e, "ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }
    }


    /**
     * Returns the number of transactions to be used; -9999999 means it was not counted yet
     * and it is fetched from the TAC.
     */
    private int getNumberOfBPMTransactions(LicenseData licenseData, TACClientsContext clientContext) throws LicensingException {
        int numberOfTrans = licenseData.getNumberOfTransactions();
        // -9999999 marks a count that was never set; for example, a caller passing 2 skips the TAC
        // call, while one passing -9999999 gets the profile's real transaction count stored back
        // into licenseData.
        if (numberOfTrans == -9999999 ) {
            ScriptAgentProfileApi profileApi =
                    ScriptAgentProfileApi.getScriptAgentProfileApi(clientContext);
            numberOfTrans = getNumberOfTransactions(licenseData, profileApi);
            licenseData.setNumberOfTransactions(numberOfTrans);
        }
        return numberOfTrans;
    }


    /**
     * If licenseData.getNumberOfURLS() is -9999999 then it needs to be initialized.
     *
     * @return the number of urls license.
     */
    private int getNumberOfSingleURLMonitors(LicenseData licenseData) throws RemoteRepositoryException {
        // Same marker scheme as for transactions: the TAC count is fetched and stored back only
        // when the held value is -9999999.
        int numberOfURLS = licenseData.getNumberOfURLS();
        if (numberOfURLS == -9999999) {
            numberOfURLS = getNumberOfSingleURLMonitors();
            licenseData.setNumberOfURLS(numberOfURLS);
        }
        return numberOfURLS;
    }


    /**
     * If the BPM transaction license has expired, the exception from handleLicenseExpired is
     * returned instead. Otherwise the code is BPM_TRANSACTION_RESOURCE_NOT_LICENSED, with
     * parameters built from the license information, the transaction count and the script name.
     */
    private LicensingException createBMPTransactionLicensingException(LicenseData licenseData) throws LicenseException {
        BPMLicensingAdapter licensingAdapter = (BPMLicensingAdapter) licenseData.getLicenseAdapter();
        ResourceLicenseInformation licenseInformation =
                licensingAdapter.getLicenseInformationBPMTransaction(licenseData.getPackageName());
        //if the license expired, handle it
        if (licenseInformation.isLicenseExpired()) {
            return handleLicenseExpired(licenseInformation);
        }
        String[] parameters = extractParametersFromLicenseInformation(licenseInformation,licenseData.getNumberOfTransactions(),licenseData.getScriptName());
        String code = "BPM_TRANSACTION_RESOURCE_NOT_LICENSED";
        LicensingException licensingException = new LicensingException("Resource not licensed", code, parameters);
        return licensingException;
    }

    /**
     * Mirrors the transaction variant for URL licenses, with an empty script name and the code
     * BPM_URL_RESOURCE_NOT_LICENSED.
     */
    private LicensingException createSingleURLLicensingException(LicenseData licenseData) throws LicenseException {
        BPMLicensingAdapter licensingAdapter = (BPMLicensingAdapter) licenseData.getLicenseAdapter();
        ResourceLicenseInformation licenseInformation = licensingAdapter.getLicenseInformationBPMURLs(licenseData.getPackageName());
        //if the license expired, handle it
        if (licenseInformation.isLicenseExpired()) {
            return handleLicenseExpired(licenseInformation);
        }
        String[] parameters = extractParametersFromLicenseInformation(licenseInformation,licenseData.getNumberOfURLS(),"");
        String code = "BPM_URL_RESOURCE_NOT_LICENSED";
        LicensingException licensingException = new LicensingException("Resource not licensed", code, parameters);
        return licensingException;
    }


    /**
     * checks the licensing for web trace.
     * Will throw an exception if:the web trace BPM licensing is not available, or no places for new web trace are available.
     *
     * @param licenseData LicenseData object that contains data relevant to checking licensing.
     */
    private void checkWebTraceLicensing(LicenseData licenseData) throws LicensingException {
        //this is done if it was set to true
        if (!licenseData.isWebTrace())
            return;
        // getNumberOfWebTrace resolves the count to check; it is called outside the try, so only
        // adapter calls are rewrapped below.
        int noOfWebTraces2BEnabled = getNumberOfWebTrace(licenseData);
        try {
            BPMLicensingAdapter licensingAdapter = (BPMLicensingAdapter) licenseData.getLicenseAdapter();
            if (!licensingAdapter.isEnableBPMWebTraceAllowed(licenseData.getPackageName(), noOfWebTraces2BEnabled)) {
                LicensingException licensingException = createBMPWebTraceLicensingException(licenseData);
                throw licensingException;
            }
        } catch (LicenseException e) {
            // Unlike the other checks, this keeps the adapter's own message rather than a fixed
            // text.
            throw new LicensingException(e.getMessage(), e, "ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }
    }


    /**
     * Same scheme as the other exception builders, using the web trace license information, the
     * web trace count and the code BPM_WEB_TRACE_RESOURCE_NOT_LICENSED.
     */
    private LicensingException createBMPWebTraceLicensingException(LicenseData licenseData) throws LicenseException {
        BPMLicensingAdapter licensingAdapter = (BPMLicensingAdapter) licenseData.getLicenseAdapter();
        ResourceLicenseInformation licenseInformation = licensingAdapter.getLicenseInformationBPMWebTrace(licenseData.getPackageName());
        //if the license expired, handle it
        if (licenseInformation.isLicenseExpired()) {
            return handleLicenseExpired(licenseInformation);
        }
        String[] parameters = extractParametersFromLicenseInformation(licenseInformation,licenseData.getNumWebTrace(),"");
        String code = "BPM_WEB_TRACE_RESOURCE_NOT_LICENSED";
        LicensingException licensingException = new LicensingException("Resource not licensed", code, parameters);
        return licensingException;
    }
}

/*
 * Manages one single-URL monitor as a tree object under an Active Agent profile node and keeps it
 * in step with the remote monitor service through URLMonitorApi and ActiveAgentProfileApi.
 * Properties move through a set path: validateProperties turns raw form input into a checked map
 * with thresholds in seconds, beanFromMap turns a map into a URLMonitorBean, and
 * buildLDAPMapFromBean turns a bean back into stored properties with thresholds in milliseconds.
 * Create and copy check licensing against the owning profile before the remote call, then update
 * licensing and write audit messages afterwards. Import and synchronize read beans from the remote
 * service and overwrite local properties.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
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
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.Monitor;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.URLMonitorApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.URLMonitorBean;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each instance works through its own tree node; most methods reach the owning profile through
 * getTreeNode().getParent(), so the node must be attached under a profile before they run.
 */
public class SingleURLMonitor extends EnterpriseObject {
    /**
     * Regular-expression character class used only when a new alias is checked; validateProperties
     * rejects the alias if StringUtils.matchSpecialCharacters finds any character of this class in
     * it.
     */
    private static final String SPECIAL_CHARACTERS = "[\\x20\\x22\\x23\\x24\\x25\\x26\\x27\\x28\\x29\\x2A\\x2B\\x2C\\x2E\\x2F\\x3A\\x3B\\x3C\\x3E\\x3F\\x40\\x5B\\x5C\\x5D\\x5E\\x60\\x7B\\x7C\\x7D\\x7E]";
    /**
     * Shared logger; failures that are wrapped into RemoteRepositoryException or
     * IllegalPropertyValueException are logged here first with their cause.
     */
    private static Log logger = LogFactory.getEasyLog(SingleURLMonitor.class);
    public static final String ACTION_PROFILE_ADD_URL = "activeagent.profile.action.add.url";
    public static final String ACTION_PROFILE_DELETE_URL = "activeagent.profile.action.delete.url";
    public static final String ACTION_PROFILE_MODIFY_URL = "activeagent.profile.action.modify.url";
    public static final String ACTION_PROFILE_REMOVE_URL_HOST = "activeagent.profile.action.remove.url.host";
    public static final String ACTION_PROFILE_ADD_URL_HOST = "activeagent.profile.action.add.url.host";
    static final String OBJNAME = "SingleURLMonitor";
    public static final String TRUE_STRING = "true";
    public static final String ON_STRING = "on";
    public static final String NAME_TAG = "aaum";
    /**
     * In maps built by validateProperties the values under ok, poor and timeout are seconds, while
     * stored properties written by buildLDAPMapFromBean hold milliseconds; callers must know which
     * kind of map they hold.
     */
    public static final String URL_PARAM_THRESHOLD_FROM = "ok";
    public static final String URL_PARAM_THRESHOLD_TO = "poor";
    public static final String URL_PARAM_TIMED_OUT_THRESHOLD = "timeout";
    public static final String URL_PARAM_MODEM_SPEED = "pusmodemspeed";
    public static final String URL_PARAM_ENABLEBREAKDOWNS = "enableBreakdowns";
    public static final String URL_PARAM_ENABLEJ2EEBREAKDOWNS = "enableJ2EEBreakdowns";
    public static final String URL_PARAM_PERFORMCOMPONENTBREAKDOWN = "performComponentBreakdown";
    public static final String URL_PARAM_REPORTADDITIONALERROR = "reportAdditionalError";
    public static final String URL_PARAM_REPORTSNAPSHOONERROR = "reportSnapshoOnError";
    public static final String URL_PARAM_USE_WEB_REG_FIND = "pususewrf";
    public static final String URL_PARAM_USE_TEXT_CHECK = "useTextCheck";
    public static final String URL_PARAM_IS_TEXT_EXISTS = "pusttcke";
    public static final String URL_PARAM_USE_AUTHNTICATION = "useAuthentication";
    public static final String URL_PARAM_TARGERT_URL = "pustarget";
    public static final String URL_PARAM_TRANSACTION_NAME = "pname";
    public static final String URL_PARAM_AUTHENTICATION_NAME = "pusauthname";
    public static final String URL_PARAM_AUTHENTICATION_PASSWORD = "pusauthpass";
    public static final String URL_PARAM_TEXT_CHECK_DATA = "pusttck";
    public static final String URL_PARAM_TRANSACTION_DESCRIPTION = "pstdescription";
    public static final String URL_PARAM_RUNNING_HOSTS = "plocationlist";
    /**
     * The text check limit is tested before the text is cleared for a disabled check, so an
     * over-long text fails validation even when the text check is off.
     */
    public static final int URL_VALIDATION_TEXT_CHECK_DATA_LENGTH = 4000;
    public static final int URL_VALIDATION_TARGET_URL_LENGTH = 990;
    /**
     * Alias length is checked only when a monitor is created; updates keep the stored alias.
     */
    public static final int URL_VALIDATION_TRANSACTION_LENGTH = 70;
    public static final int URL_VALIDATION_DESCRIPTION_LENGTH = 1000;
    public static final int AUTHENTICATION_VALIDATION_NAME_LENGTH = 128;
    public static final int AUTHENTICATION_VALIDATION_NAME_PASS = 128;

    public SingleURLMonitor() {
        // The type name passed here has the same value as OBJNAME.
        super("SingleURLMonitor");
    }

    public String getNameTag() {
        return NAME_TAG;
    }

    /**
     * A new array is built on each call, so a caller may change it without touching other callers.
     */
    public String[] getExternableProperties() {
        return new String[]{"enableBreakdowns", "enableJ2EEBreakdowns", "performComponentBreakdown", "reportAdditionalError", "pname", "ok", "poor", "timeout", "pstdescription", "pustarget", "pususewrf", "pusttck", "pusttcke", "pusmodemspeed", "pusauthname", "pusauthpass", "plocationlist"};
    }

    public boolean isTypeValidParent(String parentType) {
        // Only a parent of type AAProfile is accepted; any other type, including null, gives
        // false.
        return "AAProfile".equals(parentType);
    }

    public boolean isOperationSupported(Operation operation) {
        // Exactly six operations are supported: copy, update, view, remove, add and synchronize.
        return (Operation.OPERATION_COPY == operation) || (Operation.OPERATION_UPDATE == operation) || (Operation.OPERATION_VIEW == operation) || (Operation.OPERATION_REMOVE == operation) || (Operation.OPERATION_ADD == operation) || (Operation.OPERATION_SYNCHRONIZE == operation);
    }

    public boolean isCascading(Operation operation) {
        return false;
    }

    public String getAuthorizationObjectType() {
        return "Monitor";
    }

    /**
     * Builds the authorization query from the parent profile's numeric globalid and this node's
     * RID, so the monitor is authorized as a resource of its owning profile.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
        try {
            TreeNode thisTree = getTreeNode();
            TreeNode profileNode = thisTree.getParent();
            // The globalid property must parse as an int; a missing or non-numeric value, like any
            // other failure in this block, is wrapped into EnterpriseObjectException.
            int id = Integer.parseInt(profileNode.getProperty("globalid"));
            TasResourceItem tasResourceItem = Monitor.getMonitor(getUserTokenWrapper().getCustomerID(), id, thisTree.getRID());
            return new AuthorizationQueryDataBean(tasResourceItem, operation);
        } catch (Exception e) {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
        }
    }

    /**
     * Copies this monitor into the destination profile: licensing is checked first, the stored
     * properties are turned into a bean and retargeted at the destination, the remote service
     * validates and creates the copy, and a new tree node is returned.
     */
    public TreeNode copyOnRemoteRepository(EnterpriseObject destinationObjectData) throws RemoteRepositoryException {
        LicenseData licenseData = createLicenseDataForCreate();
        try {
            // checkLicensing does nothing for a profile that is not running; a licensing failure
            // is reported as a partially recoverable error carrying the original code and
            // parameters.
            checkLicensing((TopazProfile) destinationObjectData, licenseData);
        } catch (LicensingException licensingException) {
            throw new RemoteRepositoryException("error checking licensing", licensingException, licensingException.getErrorCode(), ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION, licensingException.getParameters());
        }
        TreeNode srcTreeNode = getTreeNode();
        TreeNode destTreeNode = destinationObjectData.getTreeNode();
        // The source profile name comes from this node's parent, while the destination object is
        // itself the profile, so its own node name is used.
        String sourceProf = srcTreeNode.getParent().getName();
        String destProf = destTreeNode.getName();
        // Passing getProperties() itself makes beanFromMap convert the stored milliseconds to
        // seconds, for example a stored ok of 3000 becomes 3.0.
        URLMonitorBean bean = beanFromMap(getProperties());
        try {
            TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
            ActiveAgentProfileApi pApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);
            int sourceProfileId = pApi.getProfileID(sourceProf);
            int destProfileId = pApi.getProfileID(destProf);
            // The bean is pointed at the destination profile before host conversion, because
            // convertUserHostsToApplicableHosts looks up hosts by the bean's profile name.
            bean.setProfileId(destProfileId);
            bean.setProfileName(destProf);
            convertUserHostsToApplicableHosts(bean);
            URLMonitorApi urlAPI = new URLMonitorApi(tacClientsContext);
            // The source profile id goes with the retargeted bean so the service can compare
            // source and destination.
            int validationStatus = urlAPI.getCopyValidation(sourceProfileId, bean);
            TreeNode newNode = null;
            switch (validationStatus) {
                // Status 1 stops a copy onto the same profile; the message names the alias and
                // profile.
                case 1:
                    throw new RemoteRepositoryException(new StringBuffer().append("Unable to duplicate URL monitor on the same profile for URL name: ").append(bean.getAlias()).append(" profile: ").append(bean.getProfileName()).toString(), "single.url.monitor.script.unable.duplicate.monitor");
                // Status 4 means a monitor of that name is already in the destination; the error
                // is recoverable and carries the monitor and destination names.
                case 4:
                    throw new RemoteRepositoryException("Single URL Monitor already exists in profile", "single.url.monitor.script.exists.in.profile", ExceptionType.RECOVERABLE_EXCEPTION, new String[]{srcTreeNode.getName(), destProf});
                // Any other status counts as valid: the monitor is created remotely and an add-URL
                // audit entry is written before the tree node is built.
                default:
                    urlAPI.createURLMonitor(bean);
                    AuditLogManager.AuditResourceMessage(
                                AuditLogManager.ACTIVEAGENT_CONTEXT,
                                AuditLogManager.OPERATION_CREATE, destProf,
                                getUserTokenWrapper(),
                                "activeagent.profile.action.add.url",
                                new String[]{bean.getAlias(), bean.getURL()});
                    // The new node copies the source node, but its host list is replaced by the
                    // destination's applicable hosts computed above.
                    newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(srcTreeNode, false, true);
                    newNode.getProperties().put("plocationlist", bean.getHosts());
                    // Licensing is updated only after the remote creation succeeded, and only for
                    // a running destination profile.
                    updateLicensing(licenseData, (TopazProfile) destinationObjectData);
                    TopazProfile destinationProfile = (TopazProfile) destTreeNode.getDataObject();
                    AuditLogManager.AuditResourceMessage(
                                destinationProfile.getAuditLogContext(),
                                AuditLogManager.OPERATION_CREATE, destProf,
                                getUserTokenWrapper(),
                                "activeagent.profile.script.added",
                                new Object[]{newNode.getName()},
                                AuditLogManager.getAuditResources()
                                .getFormattedProperties(
                                getType(), newNode.getProperties(),
                                VariantsManager.getInstance().getVariants(
                                getTreeNode()),
                                getUserTokenWrapper().getLocale(),
                                destinationProfile.getAuditLogFormatter()));
                    break;
            }

            return newNode;
        } catch (Exception e) {
            // RemoteRepositoryException from the switch or from the helpers passes through
            // unchanged; any other failure is logged and wrapped with the create-failure code.
            if ((e instanceof RemoteRepositoryException)) {
                throw ((RemoteRepositoryException) e);
            }
            String s = "single.url.monitor.script.failed.to.create";
            logger.error(s, e);
            throw new RemoteRepositoryException(s, e, s);
        }
    }

    /**
     * Creates the monitor remotely from properties already returned by
     * prepareAndValidatePropertiesForCreation, then copies the result into this object's stored
     * properties.
     */
    public void createOnRemoteRepository(EnterpriseObject parentObjectData, Map prevalidatedProperties) throws RemoteRepositoryException {
        LicenseData licenseData = createLicenseDataForCreate();
        try {
            // Licensing is checked against the parent profile before anything is created;
            // checkLicensing returns at once for a profile that is not running.
            checkLicensing((TopazProfile) parentObjectData, licenseData);
        } catch (LicensingException ex) {
            throw new RemoteRepositoryException("error checking licensing", ex, ex.getErrorCode());
        }
        // The validated map is a different object from getProperties(), so beanFromMap takes its
        // thresholds as seconds without conversion.
        URLMonitorBean bean = beanFromMap(prevalidatedProperties);
        try {
            UserTokenWrapper context = getUserTokenWrapper();
            TACClientsContext tacClientsContext = (TACClientsContext) context.getUserToken();
            ActiveAgentProfileApi pApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);
            int proID = pApi.getProfileID(parentObjectData.getUniqueName());
            bean.setProfileId(proID);
            bean.setProfileName(parentObjectData.getUniqueName());
            convertUserHostsToApplicableHosts(bean);
            URLMonitorApi urlAPI = new URLMonitorApi(tacClientsContext);
            urlAPI.createURLMonitor(bean);
            // Writes the bean back as stored properties in milliseconds and sets both unique and
            // presentation names to the alias.
            updateLdapFromBean(bean);
        } catch (Exception e) {
            String s = "single.url.monitor.script.failed.to.create";
            logger.error(s, e);
            throw new RemoteRepositoryException(s, e, s);
        }
        try {
            // Licensing is updated only after the remote monitor and local properties are in
            // place.
            updateLicensing(licenseData, (TopazProfile) parentObjectData);
        } catch (LicensingException ex) {
            throw new RemoteRepositoryException("failed updating licensing", ex, ex.getErrorCode());
        }
        // The audit entry uses the presentation name that updateLdapFromBean just set to the
        // alias.
        AuditLogManager.AuditResourceMessage(
                ((TopazProfile) parentObjectData).getAuditLogContext(),
                AuditLogManager.OPERATION_CREATE, bean.getProfileName(),
                getUserTokenWrapper(), "activeagent.profile.script.added",
                new Object[]{getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties(
                getType(), getProperties(),
                VariantsManager.getInstance().getVariants(getTreeNode()),
                getUserTokenWrapper().getLocale(),
                ((TopazProfile) parentObjectData).getAuditLogFormatter()));
    }

    /**
     * Builds the stored property map from a bean; thresholds go from seconds to whole milliseconds
     * and booleans become "true" or "false" strings.
     */
    public static Map buildLDAPMapFromBean(URLMonitorBean bean) {
        Map props = new HashMap();
        props.put("enableBreakdowns", String.valueOf(bean.isEnableBreakdowns()));
        props.put("enableJ2EEBreakdowns", String.valueOf(bean.isEnableJ2EEBreakdowns()));
        props.put("performComponentBreakdown", String.valueOf(bean.isPerformComponentBreakdown()));
        props.put("reportAdditionalError", String.valueOf(bean.isReportAdditionalError()));
        props.put("pname", bean.getAlias());
        props.put("pname", bean.getAlias());
        // thresholds are stored in milliseconds
        props.put("ok", String.valueOf((int) (bean.getThresholdFrom() * 1000.0F)));
        props.put("poor", String.valueOf((int) (bean.getThresholdTo() * 1000.0F)));
        props.put("timeout", String.valueOf((int) (bean.getTimedOut() * 1000.0F)));
        props.put("pstdescription", bean.getDescription());
        props.put("pustarget", bean.getURL());
        // When the text check is off its three keys are mapped to null rather than left out, so a
        // putAll onto existing properties overwrites earlier text check values instead of keeping
        // them.
        if (bean.isUseTextCheck()) {
            props.put("pususewrf", String.valueOf(bean.isUseWebRegFind()));
            props.put("pusttck", bean.getTextCheck());
            props.put("pusttcke", String.valueOf(bean.isTextExists()));
        } else {
            props.put("pususewrf", null);
            props.put("pusttck", null);
            props.put("pusttcke", null);
        }
        props.put("pusmodemspeed", String.valueOf(bean.getModemSpeed()));
        // Credentials are nulled in the same way when authentication is off, so old values do not
        // survive a putAll.
        if (bean.isUseAuthentication()) {
            props.put("pusauthname", bean.getAuthName());
            props.put("pusauthpass", bean.getAuthPass());
        } else {
            props.put("pusauthname", null);
            props.put("pusauthpass", null);
        }
        // Hosts are stored as the bean's host array, not as one string.
        props.put("plocationlist", bean.getHosts());
        return props;
    }

    private void updateLdapFromBean(URLMonitorBean bean) {
        // Merges into the live property map, so keys not produced by buildLDAPMapFromBean keep
        // their old values.
        getProperties().putAll(buildLDAPMapFromBean(bean));
        setUniqueName(bean.getAlias());
        setPresentationName(bean.getAlias());
    }

    /**
     * Builds a bean from either stored properties or a validated map, telling them apart by object
     * identity with getProperties().
     */
    private URLMonitorBean beanFromMap(Map prevalidatedProperties) {
        // Only the very same map instance counts as stored data; an equal copy, such as the clone
        // used by updateThresholdValues, is read as seconds.
        boolean isLDAPUpdate = prevalidatedProperties == getProperties();
        URLMonitorBean bean = new URLMonitorBean();
        // The ok, poor, timeout and pusmodemspeed keys must hold numeric strings; Float.parseFloat
        // and Integer.parseInt throw on null or non-numeric text.
        float threshFrom = Float.parseFloat((String) prevalidatedProperties.get("ok"));
        float threshTo = Float.parseFloat((String) prevalidatedProperties.get("poor"));
        float threshTimedout = Float.parseFloat((String) prevalidatedProperties.get("timeout"));
        if (isLDAPUpdate) {
            // stored properties hold milliseconds, the bean expects seconds
            threshFrom /= 1000.0F;
            threshTo /= 1000.0F;
            threshTimedout /= 1000.0F;
        }
        bean.setThresholdFrom(threshFrom);
        bean.setThresholdTo(threshTo);
        bean.setTimedOut(threshTimedout);
        bean.setModemSpeed(Integer.parseInt((String) prevalidatedProperties.get("pusmodemspeed")));
        // Only a case-insensitive "true" turns a flag on; "on" is not accepted here, unlike in
        // validateProperties.
        bean.setEnableBreakdowns("true".equalsIgnoreCase((String) prevalidatedProperties.get("enableBreakdowns")));
        bean.setEnableJ2EEBreakdowns("true".equalsIgnoreCase((String) prevalidatedProperties.get("enableJ2EEBreakdowns")));
        bean.setPerformComponentBreakdown("true".equalsIgnoreCase((String) prevalidatedProperties.get("performComponentBreakdown")));
        bean.setReportAdditionalError("true".equalsIgnoreCase((String) prevalidatedProperties.get("reportAdditionalError")));
        // Read from the map even though buildLDAPMapFromBean never writes this key, so stored
        // properties give false unless the key was set elsewhere.
        bean.setReportSnapshoOnError("true".equalsIgnoreCase((String) prevalidatedProperties.get("reportSnapshoOnError")));
        bean.setAlias((String) prevalidatedProperties.get("pname"));
        bean.setDescription((String) prevalidatedProperties.get("pstdescription"));
        bean.setURL((String) prevalidatedProperties.get("pustarget"));
        // ArrayUtilities.stringToStringArray turns the plocationlist value into the bean's host
        // array.
        bean.setHosts(ArrayUtilities.stringToStringArray(prevalidatedProperties.get("plocationlist")));
        String txtCkData = (String) prevalidatedProperties.get("pusttck");
        // The text check is switched on by non-empty text, not by the useTextCheck key; an empty
        // or missing text leaves the bean's text check settings at their defaults.
        if ((txtCkData != null) && (txtCkData.length() > 0)) {
            bean.setUseTextCheck(true);
            bean.setTextCheck(txtCkData);
            bean.setUseWebRegFind("true".equalsIgnoreCase((String) prevalidatedProperties.get("pususewrf")));
            bean.setTextExists("true".equalsIgnoreCase((String) prevalidatedProperties.get("pusttcke")));
        }
        String authName = (String) prevalidatedProperties.get("pusauthname");
        // Authentication is likewise switched on by a non-empty user name, and the password is
        // taken only in that case.
        if ((authName != null) && (authName.length() > 0)) {
            bean.setUseAuthentication(true);
            bean.setAuthName(authName);
            bean.setAuthPass((String) prevalidatedProperties.get("pusauthpass"));
        }
        return bean;
    }

    /**
     * Sends the changed monitor to the remote service for the parent profile, then rewrites stored
     * properties from the bean and writes a change audit entry.
     */
    public void updateOnRemoteRepository(Map prevalidatedProperties) throws RemoteRepositoryException {
        URLMonitorBean bean = beanFromMap(prevalidatedProperties);
        try {
            UserTokenWrapper context = getUserTokenWrapper();
            // The profile is found by the parent node's name and resolved to an id through
            // ActiveAgentProfileApi.
            String profileName = getTreeNode().getParent().getName();
            TACClientsContext tacClientsContext = (TACClientsContext) context.getUserToken();
            ActiveAgentProfileApi pApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);
            int proID = pApi.getProfileID(profileName);
            bean.setProfileId(proID);
            bean.setProfileName(profileName);
            convertUserHostsToApplicableHosts(bean);
            URLMonitorApi urlAPI = new URLMonitorApi(tacClientsContext);
            urlAPI.updateURLMonitor(bean);
            // Stored properties change only after the remote update succeeded; a failure leaves
            // them as they were.
            updateLdapFromBean(bean);
        } catch (Exception e) {
            String s = "single.url.monitor.script.failed.to.update";
            logger.error(s, e);
            throw new RemoteRepositoryException(s, e, s);
        }
        // The audit entry is written only when the update succeeded, since any failure above
        // throws.
        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();

        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(),
                AuditLogManager.OPERATION_CHANGE, bean.getProfileName(),
                getUserTokenWrapper(), "scriptmonitor.monitorupdated",
                new Object[]{getPresentationName()},
                AuditLogManager.getAuditResources().getFormattedProperties(
                getType(), getProperties(),
                VariantsManager.getInstance().getVariants(getTreeNode()),
                getUserTokenWrapper().getLocale(),
                profile.getAuditLogFormatter()));
    }

    /**
     * Deletes the remote monitor named by the stored alias in the parent profile, releases
     * licensing when the profile is running, and writes two audit entries.
     */
    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        Map props = getProperties();
        // Delete license data counts one URL for a single-URL monitor, the same amounts used for
        // create.
        LicenseData licenseData = createLicenseDataForDelete();
        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
        // The stored pname, not the node name, identifies the monitor to the remote service.
        String alias = (String) props.get("pname");
        try {
            UserTokenWrapper context = getUserTokenWrapper();
            String profileName = getTreeNode().getParent().getName();
            TACClientsContext tacClientsContext = (TACClientsContext) context.getUserToken();
            ActiveAgentProfileApi pApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);
            int proID = pApi.getProfileID(profileName);
            URLMonitorApi urlAPI = new URLMonitorApi(tacClientsContext);
            urlAPI.deleteURLMonitor(alias, proID);
            AuditLogManager.AuditResourceMessage(
                        AuditLogManager.DELETE_CONTEXT,
                        AuditLogManager.OPERATION_DELETE, profileName,
                        getUserTokenWrapper(),
                        "activeagent.profile.action.delete.url",
                        new String[]{alias});
            // Licensing is released only for a running profile, matching checkLicensing and
            // updateLicensing.
            if (profile.isProfileRunning()) {
                profile.updateLicensingForStopOrDelete(tacClientsContext, licenseData);
            }
            AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(),
                    AuditLogManager.OPERATION_DELETE, profileName,
                    getUserTokenWrapper(), "singleurlmonitor.deleted",
                    new Object[]{getPresentationName()});
        } catch (Exception e) {
            // A RemoteRepositoryException passes through; anything else is logged and wrapped with
            // the delete-failure code.
            if ((e instanceof RemoteRepositoryException)) {
                throw ((RemoteRepositoryException) e);
            }
            String s = "single.url.monitor.script.failed.to.delete";
            logger.error(s, e);
            throw new RemoteRepositoryException(s, e, s);
        }
    }

    /**
     * For a new monitor the parent object is the profile itself, so its node name is the profile
     * name used for the alias check.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        String profileName = parentData.getTreeNode().getName();
        return validateProperties(prePrepareProperties, true, profileName);
    }

    /**
     * Fills in every key the user did not supply from the stored properties, so validateProperties
     * sees a full input map, then validates it without alias checks.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        String profileName = getTreeNode().getParent().getName();
        // The update framework supplies the set of changed keys under this entry; it must be
        // present for the host test below.
        Set updatedProperties = (Set) preUpdateProperties.get("enterpriseobject.updated_properties");
        // Hosts are tested against the set of changed keys rather than the map's keys, so
        // unchanged hosts are always taken from the stored value.
        if (!updatedProperties.contains("plocationlist")) {
            preUpdateProperties.put("plocationlist", getProperties().get("plocationlist"));
        }
        if (!preUpdateProperties.containsKey("ok")) {
            // Stored thresholds are milliseconds but validation expects seconds, for example a
            // stored 4000 becomes "4.0".
            float threshFrom = Float.parseFloat((String) getProperties().get("ok")) / 1000.0F;
            preUpdateProperties.put("ok", String.valueOf(threshFrom));
        }
        if (!preUpdateProperties.containsKey("poor")) {
            float threshTo = Float.parseFloat((String) getProperties().get("poor")) / 1000.0F;
            preUpdateProperties.put("poor", String.valueOf(threshTo));
        }
        if (!preUpdateProperties.containsKey("timeout")) {
            float timedOut = Float.parseFloat((String) getProperties().get("timeout")) / 1000.0F;
            preUpdateProperties.put("timeout", String.valueOf(timedOut));
        }
        if (!preUpdateProperties.containsKey("pusmodemspeed")) {
            preUpdateProperties.put("pusmodemspeed", getProperties().get("pusmodemspeed"));
        }
        if (!preUpdateProperties.containsKey("enableBreakdowns")) {
            preUpdateProperties.put("enableBreakdowns", getProperties().get("enableBreakdowns"));
        }
        if (!preUpdateProperties.containsKey("enableJ2EEBreakdowns")) {
            preUpdateProperties.put("enableJ2EEBreakdowns", getProperties().get("enableJ2EEBreakdowns"));
        }
        if (!preUpdateProperties.containsKey("performComponentBreakdown")) {
            preUpdateProperties.put("performComponentBreakdown", getProperties().get("performComponentBreakdown"));
        }
        if (!preUpdateProperties.containsKey("reportAdditionalError")) {
            preUpdateProperties.put("reportAdditionalError", getProperties().get("reportAdditionalError"));
        }
        if (!preUpdateProperties.containsKey("pstdescription")) {
            preUpdateProperties.put("pstdescription", getProperties().get("pstdescription"));
        }
        if (!preUpdateProperties.containsKey("pustarget")) {
            preUpdateProperties.put("pustarget", getProperties().get("pustarget"));
        }
        // The text check fields move as a group: if the flag was not supplied, the flag and its
        // three fields all come from stored properties.
        if (!preUpdateProperties.containsKey("useTextCheck")) {
            preUpdateProperties.put("useTextCheck", getProperties().get("useTextCheck"));
            preUpdateProperties.put("pususewrf", getProperties().get("pususewrf"));
            preUpdateProperties.put("pusttcke", getProperties().get("pusttcke"));
            preUpdateProperties.put("pusttck", getProperties().get("pusttck"));
        }
        // Authentication fields also move as a group with the useAuthentication flag.
        if (!preUpdateProperties.containsKey("useAuthentication")) {
            preUpdateProperties.put("useAuthentication", getProperties().get("useAuthentication"));
            preUpdateProperties.put("pusauthname", getProperties().get("pusauthname"));
            preUpdateProperties.put("pusauthpass", getProperties().get("pusauthpass"));
        }
        return validateProperties(preUpdateProperties, false, profileName);
    }

    /**
     * Checks raw input and builds a new map of normalized string values; on create it also checks
     * the alias, on update it keeps the stored alias.
     */
    private Map validateProperties(Map prePrepareProperties, boolean isCreate, String profileName) throws IllegalPropertyValueException {
        assert (prePrepareProperties != null);
        Map properties = new HashMap();
        try {
            // Missing thresholds fall back to the defaults from ScriptHelper.Thresholds.
            float thresholdFrom = prePrepareProperties.containsKey("ok") ? Float.parseFloat((String) prePrepareProperties.get("ok")) : ScriptHelper.Thresholds.getDefaultThresholdGood();
            float thresholdTo = prePrepareProperties.containsKey("poor") ? Float.parseFloat((String) prePrepareProperties.get("poor")) : ScriptHelper.Thresholds.getDefaultThresholdPoor();
            float timedOut = prePrepareProperties.containsKey("timeout") ? Float.parseFloat((String) prePrepareProperties.get("timeout")) : ScriptHelper.Thresholds.getDefaultThresholdTimedOut();

            // Together the three checks require 0 < ok <= poor < timeout <= 1000 seconds; for
            // example ok 5 with poor 3 fails here, and ok 2, poor 5, timeout 5 fails the poor
            // check.
            if ((thresholdFrom <= 0.0F) || (thresholdFrom > thresholdTo) || (thresholdFrom > 1000.0F)) {
                String errorCode = "single.url.monitor.script.threshold.ok.range";
                throw new IllegalPropertyValueException(errorCode, errorCode);
            }

            if ((thresholdTo >= timedOut) || (thresholdTo > 1000.0F)) {
                String errorCode = "single.url.monitor.script.threshold.poor.range";
                throw new IllegalPropertyValueException(errorCode, errorCode);
            }

            if (timedOut > 1000.0F) {
                String errorCode = "single.url.monitor.script.threshold.timedout.range";
                throw new IllegalPropertyValueException(errorCode, errorCode);
            }

            properties.put("ok", String.valueOf(thresholdFrom));
            properties.put("poor", String.valueOf(thresholdTo));
            properties.put("timeout", String.valueOf(timedOut));

            // A missing modem speed is stored as 0.
            int modemSpeed = 0;
            if (prePrepareProperties.containsKey("pusmodemspeed")) {
                modemSpeed = Integer.parseInt((String) prePrepareProperties.get("pusmodemspeed"));
            }

            properties.put("pusmodemspeed", String.valueOf(modemSpeed));

            String tmp = (String) prePrepareProperties.get("enableBreakdowns");
            // A flag is on for "true" or "on" in any case; a missing or other value gives false.
            boolean enableBreakdowns = ("true".equalsIgnoreCase(tmp)) || ("on".equalsIgnoreCase(tmp));
            tmp = (String) prePrepareProperties.get("enableJ2EEBreakdowns");
            boolean enableJ2EEBreakdowns = ("true".equalsIgnoreCase(tmp)) || ("on".equalsIgnoreCase(tmp));
            tmp = (String) prePrepareProperties.get("performComponentBreakdown");
            boolean performComponentBreakdown = ("true".equalsIgnoreCase(tmp)) || ("on".equalsIgnoreCase(tmp));
            tmp = (String) prePrepareProperties.get("reportAdditionalError");
            boolean reportAdditionalError = ("true".equalsIgnoreCase(tmp)) || ("on".equalsIgnoreCase(tmp));

            properties.put("enableBreakdowns", String.valueOf(enableBreakdowns));
            properties.put("enableJ2EEBreakdowns", String.valueOf(enableJ2EEBreakdowns));
            properties.put("performComponentBreakdown", String.valueOf(performComponentBreakdown));
            properties.put("reportAdditionalError", String.valueOf(reportAdditionalError));
            // reportSnapshoOnError is set to true in every validated map regardless of input.
            properties.put("reportSnapshoOnError", String.valueOf(true));

            tmp = (String) prePrepareProperties.get("useTextCheck");
            // A missing useTextCheck key means the text check is off.
            boolean isUseTextCheck = prePrepareProperties.containsKey("useTextCheck") ? ("true".equalsIgnoreCase(tmp)) || ("on".equalsIgnoreCase(tmp)) : false;

            boolean useWebRegFind = prePrepareProperties.containsKey("pususewrf") ? "true".equalsIgnoreCase((String) prePrepareProperties.get("pususewrf")) : false;

            boolean isTextExists = prePrepareProperties.containsKey("pusttcke") ? "true".equalsIgnoreCase((String) prePrepareProperties.get("pusttcke")) : false;

            String textCheckData = (String) prePrepareProperties.get("pusttck");
            if (textCheckData == null) {
                textCheckData = "";
            }

            // An enabled text check needs text that is not blank after trimming.
            if ((isUseTextCheck) && (textCheckData.trim().length() == 0)) {
                String errorCode = "single.url.monitor.script.empty.text.check.field";
                throw new IllegalPropertyValueException(errorCode, errorCode);
            }

            if (textCheckData.length() > URL_VALIDATION_TEXT_CHECK_DATA_LENGTH) {
                String errorCode = "single.url.monitor.script.long.text.check.field";
                throw new IllegalPropertyValueException(errorCode, errorCode, new String[]{String.valueOf(URL_VALIDATION_TEXT_CHECK_DATA_LENGTH)});
            }

            // A disabled check stores empty text, while useWebRegFind and isTextExists are still
            // stored as given.
            if (!isUseTextCheck) {
                textCheckData = "";
            }
            properties.put("pusttck", textCheckData);
            properties.put("pususewrf", String.valueOf(useWebRegFind));
            properties.put("useTextCheck", String.valueOf(isUseTextCheck));
            properties.put("pusttcke", String.valueOf(isTextExists));

            tmp = (String) prePrepareProperties.get("useAuthentication");
            boolean useAuthentication = prePrepareProperties.containsKey("useAuthentication") ? ("true".equalsIgnoreCase(tmp)) || ("on".equalsIgnoreCase(tmp)) : false;

            String authName = (String) prePrepareProperties.get("pusauthname");
            String authPass = (String) prePrepareProperties.get("pusauthpass");
            // Credentials are copied only when authentication is enabled and neither field is
            // blank after trimming; otherwise the result has no credential keys.
            if (useAuthentication) {
                if ((authName.trim().length() == 0) || (authPass.trim().length() == 0)) {
                    String errorCode = "single.url.monitor.script.empty.authentication.field";
                    throw new IllegalPropertyValueException(errorCode, errorCode);
                }
                properties.put("pusauthname", authName);
                properties.put("pusauthpass", authPass);
            }
            properties.put("useAuthentication", String.valueOf(useAuthentication));

            String description = (String) prePrepareProperties.get("pstdescription");
            // A missing description is stored as an empty string.
            if ((description == null) || (description.length() == 0)) {
                description = "";
            }

            if (description.length() > URL_VALIDATION_DESCRIPTION_LENGTH) {
                String errorCode = "single.url.monitor.script.long.description.field";
                throw new IllegalPropertyValueException(errorCode, errorCode, new String[]{String.valueOf(URL_VALIDATION_DESCRIPTION_LENGTH)});
            }

            properties.put("pstdescription", String.valueOf(description));

            String strURL = (String) prePrepareProperties.get("pustarget");
            // A blank URL is rejected before the length and scheme checks.
            if (strURL.trim().length() == 0) {
                String errorCode = "single.url.monitor.script.empty.url.field";
                throw new IllegalPropertyValueException(errorCode, errorCode);
            }

            if (strURL.length() > URL_VALIDATION_TARGET_URL_LENGTH) {
                String errorCode = "single.url.monitor.script.long.url.field";
                throw new IllegalPropertyValueException(errorCode, errorCode, new String[]{String.valueOf(URL_VALIDATION_TARGET_URL_LENGTH)});
            }

            String sHttp = "http://";
            String sHttps = "https://";
            if ((!strURL.startsWith(sHttp)) && (!strURL.startsWith(sHttps))) {
                strURL = new StringBuffer().append(sHttp).append(strURL).toString();
            }

            // a double quote is not allowed in the URL
            if (strURL.indexOf(34) > -1) {
                String errorCode = "single.url.monitor.script.illegal.chars.in.url.alert";
                throw new IllegalPropertyValueException(errorCode, errorCode);
            }

            // The URL is stored with the prefix already added.
            properties.put("pustarget", strURL);

            if (isCreate) {
                // A new alias must be non-blank, free of the characters in SPECIAL_CHARACTERS, at
                // most 70 characters and not yet used in the profile.
                String alias = (String) prePrepareProperties.get("pname");
                if (alias.trim().length() == 0) {
                    String errorCode = "single.url.monitor.script.empty.alias.field";
                    throw new IllegalPropertyValueException(errorCode, errorCode);
                }

                if (StringUtils.matchSpecialCharacters(alias, SPECIAL_CHARACTERS)) {
                    // This error has an empty message and carries only its code.
                    throw new IllegalPropertyValueException("", "single.url.monitor.script.contains.special.chars");
                }

                if (alias.length() > URL_VALIDATION_TRANSACTION_LENGTH) {
                    String errorCode = "single.url.monitor.script.long.alias.field";
                    throw new IllegalPropertyValueException(errorCode, errorCode, new String[]{String.valueOf(URL_VALIDATION_TRANSACTION_LENGTH)});
                }

                TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
                URLMonitorApi urlAPI = new URLMonitorApi(tacClientsContext);
                // Asks the remote service whether a monitor with this alias already runs in the
                // target profile.
                if (urlAPI.isTranRunsInProfile(alias, profileName)) {
                    String errorCode = "single.url.monitor.script.alias.field.is.alredy.in.use";
                    throw new IllegalPropertyValueException(errorCode, errorCode, new String[]{alias});
                }

                properties.put("pname", alias);
            } else {
                // Updates keep the stored alias, so a monitor cannot be renamed through
                // validation.
                properties.put("pname", getProperties().get("pname"));
            }

            // At least one host must remain after conversion; the error names the monitor and the
            // profile.
            String[] hosts = ArrayUtilities.stringToStringArray(prePrepareProperties.get("plocationlist"));
            if ((hosts == null) || (hosts.length == 0)) {
                throw new IllegalPropertyValueException("At least one host must be selected", "single.url.monitor.script.no_hosts", new String[]{(String) properties.get("pname"), profileName});
            }

            // Hosts are kept as an array in the validated map.
            properties.put("plocationlist", hosts);

            return properties;
        } catch (Exception e) {
            // Validation errors pass through; any other failure, such as a non-numeric threshold,
            // is logged and reported as an unexpected-error code.
            if ((e instanceof IllegalPropertyValueException)) {
                throw ((IllegalPropertyValueException) e);
            }

            String s = "single.url.monitor.script.unexpected.error";
            logger.error(s, e);
            throw new IllegalPropertyValueException(s, s);
        }
    }

    /**
     * Replaces the bean's hosts with the list the profile service reports as applicable, so the
     * bean's profile name must be set before this call.
     */
    private void convertUserHostsToApplicableHosts(URLMonitorBean bean) throws Exception {
        String[] hosts = bean.getHosts();
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ActiveAgentProfileApi aaProfApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);
        hosts = aaProfApi.getApplicableHosts(bean.getProfileName(), hosts);
        bean.setHosts(hosts);
    }

    /**
     * Returns the monitor names known remotely for the given profile; these names are the
     * identifiers later passed to importObject.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObjectData) throws Exception {
        TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
        URLMonitorApi api = new URLMonitorApi(context);
        return api.getSingleUrlMonitorList(parentObjectData.getUniqueName());
    }

    /**
     * Checks that this monitor's unique name still appears in the remote list for its profile, and
     * writes an audit entry when it does not.
     */
    public boolean isValidObject() throws Exception {
        // The remote list is cast to String[], so the service must return an array of strings.
        String[] allMonitors = (String[]) getImportListFromRemoteRepository((EnterpriseObject) getTreeNode().getParent().getDataObject());

        Set set = ArrayUtil.toSet(allMonitors);
        boolean isValid = set.contains(getUniqueName());
        if (!isValid) {
            TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
            AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_DELETE, profile.getUniqueName(), getUserTokenWrapper(), "scriptprofile.synchronize.profiledoesntexist", new Object[]{getUniqueName()});
        }

        return isValid;
    }

    /**
     * Overwrites stored properties with the remote monitor's current values, converted to
     * milliseconds, then writes a synchronize audit entry.
     */
    public void synchronizeObject() throws Exception {
        // The profile is identified here by the parent node's RID, while create, update and delete
        // use the parent's name.
        String profileName = getTreeNode().getParent().getRID();
        String monitorName = getUniqueName();
        URLMonitorBean bean = getMonitorBean(profileName, monitorName);
        Map map = buildLDAPMapFromBean(bean);
        getProperties().putAll(map);
        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE, profile.getUniqueName(), getUserTokenWrapper(), "scriptprofile.synchronize", new Object[]{getUniqueName()}, AuditLogManager.getAuditResources().getFormattedProperties(getType(), getProperties(), VariantsManager.getInstance().getVariants(getTreeNode()), getUserTokenWrapper().getLocale(), profile.getAuditLogFormatter()));
    }

    /**
     * Builds a new tree node for a remote monitor named by the identifier; the node's name and RID
     * are both set to that name.
     */
    public TreeNode importObject(EnterpriseObject whereToCreate, Object remoteRepositoryIdentifier) throws Exception {
        TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
        String profileName = whereToCreate.getUniqueName();
        String monitorName = (String) remoteRepositoryIdentifier;
        URLMonitorBean bean = getMonitorBean(profileName, monitorName);
        Map map = buildLDAPMapFromBean(bean);
        // Imported properties come from buildLDAPMapFromBean, so thresholds are stored in
        // milliseconds like every other saved monitor.
        newNode.getProperties().putAll(map);
        newNode.setName(monitorName);
        newNode.setRID(monitorName);
        TopazProfile profile = (TopazProfile) whereToCreate;
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE, profile.getUniqueName(), getUserTokenWrapper(), "scriptprofile.import", new Object[]{getUniqueName()}, AuditLogManager.getAuditResources().getFormattedProperties(getType(), newNode.getProperties(), VariantsManager.getInstance().getVariants(getTreeNode()), getUserTokenWrapper().getLocale(), profile.getAuditLogFormatter()));
        return newNode;
    }

    /**
     * Returns remote monitor names that have no matching RID in the directory tree, which are the
     * ones still open to import; for example remote A, B, C with a tree RID of B leaves A and C.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception {
        Set profileNamesSet = ArrayUtil.toSet(objectsFromRemoteRepository);
        for (int i = 0; i < objectsFromDirectoryService.length; i++) {
            profileNamesSet.remove(objectsFromDirectoryService[i].getRID());
        }
        return profileNamesSet.toArray();
    }

    /**
     * Authorizes a monitor that has no tree node yet, using the parent profile's globalid and the
     * remote identifier as the monitor name.
     */
    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObjectData, Object remoteRepositoryIdentifier, Operation operation) throws Exception {
        int id = Integer.parseInt((String) parentObjectData.getProperties().get("globalid"));
        TasResourceItem tasResourceItem = Monitor.getMonitor(getUserTokenWrapper().getCustomerID(), id, (String) remoteRepositoryIdentifier);
        return new AuthorizationQueryDataBean(tasResourceItem, operation);
    }

    /**
     * Reads one monitor's full settings from the remote service as a bean with thresholds in
     * seconds.
     */
    private URLMonitorBean getMonitorBean(String profileName, String monitorName) throws Exception {
        TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
        URLMonitorApi api = new URLMonitorApi(context);
        return api.createUrlMonitorBean(profileName, monitorName);
    }

    private void updateLicensing(LicenseData licenseData, TopazProfile profile) throws RemoteRepositoryException, LicensingException {
        // Licensing is updated only for a running profile.
        if (profile.isProfileRunning()) {
            profile.updateLicensing(licenseData);
        }
    }

    private void checkLicensing(TopazProfile profile, LicenseData licenseData) throws RemoteRepositoryException, LicensingException {
        // The user token is cast before the running test, so the token must be a TACClientsContext
        // even when the profile is stopped.
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        if (!profile.isProfileRunning()) {
            return;
        }
        profile.checkLicensing(tacClientsContext, licenseData);
    }

    /**
     * Create license data counts one URL for a single-URL monitor.
     */
    private LicenseData createLicenseDataForCreate() {
        LicenseData licenseData = new LicenseData();
        licenseData.setNumberOfURLS(1);
        licenseData.setSingleURLMonitor(true);
        return licenseData;
    }

    private LicenseData createLicenseDataForDelete() {
        LicenseData licenseData = new LicenseData();
        licenseData.setSingleURLMonitor(true);
        licenseData.setNumberOfURLS(1);
        return licenseData;
    }

    /**
     * Applies new thresholds sent in a shared map whose keys are this monitor's unique name plus a
     * suffix, and sends the update without validating it.
     */
    public void updateThresholdValues(Map props) throws RemoteRepositoryException {
        // For a monitor named m1 the keys are m1_ok, m1_poor and m1_timeout.
        String lessString = (String) props.get(new StringBuffer().append(getUniqueName()).append("_").append("ok").toString());
        String greaterString = (String) props.get(new StringBuffer().append(getUniqueName()).append("_").append("poor").toString());
        String poorString = (String) props.get(new StringBuffer().append(getUniqueName()).append("_").append("timeout").toString());
        // Only the ok key decides whether this monitor is affected; poor and timeout may still be
        // null.
        if (lessString == null) {
            return;
        }

        // The stored property map must be a HashMap for this clone; the clone keeps the update
        // away from the live properties until updateOnRemoteRepository succeeds.
        Map clonedMap = (Map) ((HashMap) getProperties()).clone();
        clonedMap.put("ok", lessString);
        clonedMap.put("poor", greaterString);
        clonedMap.put("timeout", poorString);
        // The clone is a different object from getProperties(), so the new thresholds are read as
        // seconds.
        updateOnRemoteRepository(clonedMap);
    }

    /**
     * Validates this monitor's thresholds from the shared map without sending anything, and copies
     * the three keyed values into retMap only when validation passes.
     */
    public void prepareThresholdsForUpdate(Map props, Map retMap) throws IllegalPropertyValueException, EnterpriseObjectException {
        String lessString = (String) props.get(new StringBuffer().append(getUniqueName()).append("_").append("ok").toString());
        String greaterString = (String) props.get(new StringBuffer().append(getUniqueName()).append("_").append("poor").toString());
        String poorString = (String) props.get(new StringBuffer().append(getUniqueName()).append("_").append("timeout").toString());
        if (lessString == null) {
            return;
        }

        Map clonedMap = (Map) ((HashMap) getProperties()).clone();
        clonedMap.put("ok", lessString);
        clonedMap.put("poor", greaterString);
        clonedMap.put("timeout", poorString);
        String profileName = getTreeNode().getParent().getName();
        // Any invalid threshold throws here, before retMap is changed.
        validateProperties(clonedMap, false, profileName);
        retMap.put(new StringBuffer().append(getUniqueName()).append("_").append("ok").toString(), lessString);
        retMap.put(new StringBuffer().append(getUniqueName()).append("_").append("poor").toString(), greaterString);
        retMap.put(new StringBuffer().append(getUniqueName()).append("_").append("timeout").toString(), poorString);
    }
}

/*
 * Manages a script monitor that sits under a profile node in the enterprise tree. It validates
 * wizard properties, then creates, copies, updates, deletes, imports and synchronizes the script
 * through script and profile APIs that subclasses supply. Create and update pick the CRS or the
 * MMS path by whether the prepared map carries CRS_SCRIPT_NAME, while copy picks its path by the
 * configured application name. Each path ends in a shared finish method that records the result on
 * this object or the new node and writes audit entries. Licensing data is filled by a check before
 * upload and is applied only while the profile is running. The prepare methods must run before the
 * remote methods, because the remote methods read only the keys those prepare methods emit.
 */
package com.pelletra.subsystems.topazprofiles;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.exception.ExceptionType;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectDirectoryServiceUtils;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectInterface;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.FileUtils;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base for script monitors. Subclasses supply the script and profile APIs, verification,
 * both upload variants, copy licensing, the building of transaction child nodes and the handling
 * of a usage error during copy; the rest of the lifecycle is shared here.
 */
public abstract class ScriptMonitorBase extends EnterpriseObject {

	private static Log logger = LogFactory.getEasyLog(ScriptMonitorBase.class);

	/**
	 * Message key for an empty required property; the offending property key is passed as its only
	 * parameter.
	 */
	public static final String ERROR_EMPTY_PROPERTY_VALUE = "scriptmonitor.error_empty_property_value";
	public static final String ERROR_RESERVED_SCRIPT_PREFIX = "scriptmonitor.error.reserved.script.prefix";
	/**
	 * Keys under which values are read from incoming property maps and stored in this object's
	 * properties; the create, update and finish methods all rely on the same names.
	 */
	public static final String SCRIPT_MONITOR_TRANSACTION_THRESHOLD = "ptransactionthreshold";
	public static final String SCRIPT_MONITOR_TRANSACTION_BREAKDOWNS = "ptransactionbreakdowngroup";
	/**
	 * The five breakdown flags arrive as "on" or "true" from input and are turned into "true" or
	 * "false" strings by prepareAndValidateScriptMonitorProperties; on this object a disabled flag
	 * is stored as null or left unset, never as "false".
	 */
	public static final String SCRIPT_MONITOR_ENABLE_BREAKDOWNS = "enableBreakdowns";
	public static final String SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS = "enableJ2EEBreakdowns";
    public static final String SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS = "enableSiebelBreakdowns";
	public static final String SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR = "reportAdditionalError";
    public static final String SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN = "performComponentBreakdown";
	public static final String SCRIPT_MONITOR_NAME_ATTRIB = "pname";
	public static final String SCRIPT_MONITOR_DESCRIPTION_ATTRIB = "pscriptdescription";
	public static final String SCRIPT_MONITOR_LOCATION_ATTRIB = "plocationlist";
	public static final String SCRIPT_MONITOR_PROFILE_NAME = "pprofilename";
	/**
	 * Holds a File: the uploaded script file on the MMS path, and the downloaded script directory
	 * on the CRS path, where it is also the directory deleted on failures.
	 */
	public static final String SCRIPT_MONITOR_FILE = "pscriptfile";
	public static final String RELOAD_SCRIPT_FILE = "reloadScriptFileCheckBox";
	public static final String DOWNLOAD_DIR = "downloadDir";
	public static final String NODE_WITH_TRANSACTIONS = "SCRIPT_NODE_WITH_TRANSACTIONS";

	/**
	 * Global-replace threshold keys: when ScriptUtils reports a global replace, these three values
	 * are used instead of per-transaction preparation.
	 */
	protected static final String GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB = "thresh_ok";
	protected static final String GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB = "thresh_poor";
	protected static final String GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB = "thresh_timeout";

	public static final String SCRIPT_MONITOR_TRANSACTION_DESCRIPTION = "pstdescription";

	/**
	 * CRS keys. The create validator accepts all four or none, and the update validator does the
	 * same except that the version may be empty. A non-null CRS_SCRIPT_NAME in the prepared map
	 * selects the CRS create and update paths.
	 */
	public static final String CRS_SCRIPT_NAME ="crsscriptname";
	public static final String CRS_SCRIPT_ID ="crsscriptid";
	public static final String CRS_SCRIPT_VERSION="crsscriptversion";
	public static final String CRS_PROJECT_NAME = "crsprojectname";

	public ScriptMonitorBase(String type) {
        super(type);
    }



    /**
     * Reports view, remove, copy and synchronize as supported; every other operation returns
     * false.
     */
    public boolean isOperationSupported(Operation operation) {
        return Operation.OPERATION_VIEW == operation
                || Operation.OPERATION_REMOVE == operation
                || Operation.OPERATION_COPY == operation
                || Operation.OPERATION_SYNCHRONIZE == operation;
    }

    /**
     * Returns true for remove, copy, update and synchronize; view and any other operation return
     * false.
     */
    public boolean isCascading(Operation operation) {
        return Operation.OPERATION_REMOVE == operation
                || Operation.OPERATION_COPY == operation
                || Operation.OPERATION_UPDATE == operation
                || Operation.OPERATION_SYNCHRONIZE == operation;
    }

    /**
     * Builds the base property map shared by creation and update. A key appears in the result only
     * when it is present in the input, so the result can be merged with the CRS and transaction
     * maps without adding empty entries. It throws when the script name ends in a space, or when
     * it differs from the name this object already stores, which stops a reload from changing the
     * script's name.
     */
    protected HashMap prepareAndValidateScriptMonitorProperties(Map properties) throws IllegalPropertyValueException {
        HashMap result = new HashMap();

        // Build base properties
        String description = (String) properties.get(SCRIPT_MONITOR_DESCRIPTION_ATTRIB);
        // An empty description is dropped rather than stored, so it never reaches the finish
        // methods.
        if (!StringUtils.isEmpty(description)) {
            result.put(SCRIPT_MONITOR_DESCRIPTION_ATTRIB, description);
        }

        // The name is optional here: creation checks for it beforehand, and on update a missing
        // name means no new file was chosen.
        String newOriginalName = (String) properties.get(SCRIPT_MONITOR_NAME_ATTRIB);
        if (!StringUtils.isEmpty(newOriginalName)) {
            // If the script file is of the zip or obs format the name of
            // the script will be extracted from the zip's <script_name>.usr file
            if (newOriginalName.toLowerCase().endsWith(".zip")
                    || newOriginalName.toLowerCase().endsWith(".obs")) {
                // Only names ending in .zip or .obs, checked case-insensitively, are reduced with
                // FileUtils.basename; every other name is kept exactly as given.
                newOriginalName = FileUtils.basename(newOriginalName);
            }
            // Only a trailing space is rejected; leading and inner spaces pass through to the
            // result.
            if (newOriginalName.endsWith(" ")) {
                throw new IllegalPropertyValueException("Space is not allowed in the end of the script file name",
                        "script.name.space.in.end", new String[]{newOriginalName});
            }
            // When this object has no stored name the comparison is skipped. Otherwise the names
            // are compared ignoring case: "Login" against a stored "login" passes, while "Login"
            // against "Logout" throws the reload-mismatch error.
            String oldOriginalName = (String) getProperties().get(SCRIPT_MONITOR_NAME_ATTRIB);
            // Restates the guard above and is evaluated only when assertions are enabled.
            assert !StringUtils.isEmpty(newOriginalName);
            if (!StringUtils.isEmpty(oldOriginalName) && !oldOriginalName.equalsIgnoreCase(newOriginalName)) {
                throw new IllegalPropertyValueException(
                        "The uploaded script name is not as the original (consider adding a new script).",
                        "script.reload.different.from.old");
            }
            result.put(SCRIPT_MONITOR_NAME_ATTRIB, newOriginalName);
        }

        // The file object is passed through as is; nothing here checks that it exists.
        File file = (File) properties.get(SCRIPT_MONITOR_FILE);
        if (file != null) {
            result.put(SCRIPT_MONITOR_FILE, file);
        }

        // The set of updated property keys is read from the input map under this key. Hosts enter
        // the result only when the location key is in that set, and
        // finishUpdateOnRemoteRepositoryOperation pushes hosts only when the key is present.
        Set updatedProperties = (Set) properties.get("enterpriseobject.updated_properties");
        if (updatedProperties.contains(SCRIPT_MONITOR_LOCATION_ATTRIB)) {
            // The location value is converted to a String array by ArrayUtilities before it is
            // stored.
            String[] hosts = ArrayUtilities.stringToStringArray(properties.get(SCRIPT_MONITOR_LOCATION_ATTRIB));
            result.put(SCRIPT_MONITOR_LOCATION_ATTRIB, hosts);
        }
        // A flag present in the input becomes "true" when its value equals "on" or "true" and
        // "false" otherwise: "on" gives "true" and "off" gives "false". An absent flag stays
        // absent from the result.
        if (properties.get(SCRIPT_MONITOR_ENABLE_BREAKDOWNS) != null) {
            String value = (!properties.get(SCRIPT_MONITOR_ENABLE_BREAKDOWNS).equals("on")
                    && !properties.get(SCRIPT_MONITOR_ENABLE_BREAKDOWNS).equals("true")) ? "false" : "true";
            result.put(SCRIPT_MONITOR_ENABLE_BREAKDOWNS, value);
        }
        // Same "on"/"true" normalisation, for the J2EE breakdown flag.
        if (properties.get(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS) != null) {
            String value = (!properties.get(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS).equals("on")
                    && !properties.get(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS).equals("true")) ? "false" : "true";
            result.put(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS, value);
        }
        // Same normalisation, for the Siebel breakdown flag.
        if(properties.get(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS)!=null)
        {
            String value = (!properties.get(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS).equals("on")
                    && !properties.get(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS).equals("true")) ? "false" : "true";
            result.put(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS, value);
        }

        // Same normalisation, for the component breakdown flag.
        if(properties.get(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN)!=null)
        {
            String value = (!properties.get(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN).equals("on")
                    && !properties.get(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN).equals("true")) ? "false" : "true";
            result.put(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN, value);
        }
        // Same normalisation, for the additional-error reporting flag.
        if (properties.get(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR) != null) {
            String value = (!properties.get(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR).equals("on")
                    && !properties.get(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR).equals("true")) ? "false" : "true";
            result.put(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR, value);

        }

        // The breakdown group value is copied unchanged, with no conversion.
        if (properties.get(SCRIPT_MONITOR_TRANSACTION_BREAKDOWNS) != null) {
            result.put(SCRIPT_MONITOR_TRANSACTION_BREAKDOWNS, properties.get(SCRIPT_MONITOR_TRANSACTION_BREAKDOWNS));
        }

        return result;
    }


    /**
     * This method gathers properties from create wizard and return a combined map
     * of properties required for the script and its transaction creation requests (from the LDAP and Topaz APIs)
     *
     * @param parentData - the parent node in the hirarchi tree
     * @param preCreateProperties - pre-update gathered from the web or created by a work
     * @return Map of not null creation properties
     * @throws com.pelletra.subsystems.common.IllegalPropertyValueException
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map preCreateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        // Creation requires a name, unlike update, where a missing name only means that no new
        // file was chosen.
        String scriptOriginalName = (String) preCreateProperties.get(SCRIPT_MONITOR_NAME_ATTRIB);
        if (StringUtils.isEmpty(scriptOriginalName)) {
            throw new IllegalPropertyValueException("Script original name must have value",
                    ERROR_EMPTY_PROPERTY_VALUE, new String[]{SCRIPT_MONITOR_NAME_ATTRIB});
        }

        // CRS validation runs before the base properties; when the CRS set is partial or has empty
        // values, it deletes the download directory before throwing.
        Map crsProperties = prepareAndValidateCrsPropertiesForCreation(preCreateProperties);

        // Build base requests for the script
        Map createProperties = prepareAndValidateScriptMonitorProperties(preCreateProperties);

        // The base map and the CRS map share no keys, so the merge order does not change any
        // value.
        createProperties.putAll(crsProperties);

        return createProperties;
    }

	/**
	 * Script API used for every remote script call in this class.
	 */
	protected abstract BaseScriptApi getScriptApi();

	/**
	 * Profile API used for host filtering, profile IDs and import listings.
	 */
	protected abstract ScriptAgentProfileApi getProfileApi();

	/**
	 * Called on both create paths just before the upload; an exception here stops the create
	 * before anything is uploaded.
	 */
	protected abstract void verifyScript(String scriptName, String profileName) throws RemoteRepositoryException;

	/**
	 * Uploads the script and returns the id that the finish step stores as "globalid";
	 * destScriptFolder comes from the LicenseData filled by the licensing check.
	 */
	protected abstract int uploadScriptFile(File file, String scriptName, String profileName, boolean breakdowns,
	                                        boolean reportAdditionalError, boolean performComponentBreakdown,
	                                        boolean enableJ2EEBreakdowns, boolean enableSiebelBreakdowns,
	                                        File destScriptFolder)
			throws RemoteRepositoryException;

	/**
	 *
	 * @param profile
	 * @return true if profile is running and false if profile is not running
	 * @throws RemoteRepositoryException
	 */
	protected boolean isProfileRunning(TopazProfile profile) throws RemoteRepositoryException {
		// This overridable check is used by updateLicensing and
		// finishCopyOnRemoteRepositoryOperation; deleteOnRemoteRepository asks the profile
		// directly instead.
		return profile.isProfileRunning();
	}

	/**
     * @param parentNode
     * @param properties - actual round-tripping of the above method output properties - just use it
     * @throws com.pelletra.subsystems.common.RemoteRepositoryException
     *
     */
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        // The CRS path is chosen only by a non-null CRS_SCRIPT_NAME, which
        // prepareAndValidateCrsPropertiesForCreation adds only when all four CRS values are
        // non-empty.
        String scriptName = (String) properties.get(CRS_SCRIPT_NAME);
        if (scriptName !=  null) {
	        createOnRemoteCrsRepository(parentNode, properties);
        } else {
            createOnRemoteMMSRepository(parentNode, properties);
        }
    }

    public void createOnRemoteCrsRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        // The parent's unique name serves as the profile name in every remote call on this path.
        String profileName = parentNode.getUniqueName();
	    String scriptName = (String) properties.get(CRS_SCRIPT_NAME);
        String crsScriptId = (String) properties.get(CRS_SCRIPT_ID);
	    String crsScriptVersion = (String) properties.get(CRS_SCRIPT_VERSION);
	    String crsProjectName = (String) properties.get(CRS_PROJECT_NAME);
	    File scriptDownloadDir = (File) properties.get(SCRIPT_MONITOR_FILE);

	    // The download hook runs first, before licensing, verification and upload, all of which
	    // receive the same directory; the default does nothing.
	    prepareDownloadedDataFromCRS(scriptDownloadDir, scriptName, crsScriptId);
        // LicenseData is filled by the check and later provides the upload destination folder and
        // the licensing update in the finish step.
        LicenseData licenseData = new LicenseData();
	    try {
		    // The CRS licensing variant removes the download directory before rethrowing; a
		    // LicensingException is then wrapped so that callers see only
		    // RemoteRepositoryException.
		    checkLicensingForCrsScript(parentNode, scriptName, scriptDownloadDir, licenseData);
	    } catch (LicensingException ex) {
		    throw new RemoteRepositoryException(ex);
	    }

        // Flags are read with ScriptUtils.getBooleanProperty from the prepared map, where the
        // prepare step stored them as "true" or "false" strings.
        boolean enableBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_BREAKDOWNS);
        boolean enableJ2EEBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS);
        boolean enableSiebelBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS);
        boolean performComponentBreakdown = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN);
        boolean reportAdditionalError = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR);

	    try {
		    // If verification fails, the download directory is removed and the same exception is
		    // rethrown, so nothing is uploaded.
		    verifyScript(scriptName, profileName);
	    } catch (RemoteRepositoryException rre) {
		    deleteCrsScriptDownloadDir(scriptDownloadDir);
		    throw rre;
	    }
        // The returned id becomes this object's "globalid" in the finish step.
        int scriptId = uploadCrsScriptFile(scriptDownloadDir, scriptName, crsScriptId, crsScriptVersion, crsProjectName, profileName, enableBreakdowns, reportAdditionalError, performComponentBreakdown, enableJ2EEBreakdowns, enableSiebelBreakdowns, licenseData.getDestFolder());

        // The finish step stores name, CRS data, flags and description on this object, pushes
        // hosts, applies licensing while the profile runs and writes audit entries.
        finishCreateOnRemoteRepositoryOperation(scriptName, scriptId, licenseData, parentNode, properties);
    }

    public void createOnRemoteMMSRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        String profileName = parentNode.getUniqueName();
        File file = (File) properties.get(SCRIPT_MONITOR_FILE);
        // A non-empty name is required here; prepareAndValidatePropertiesForCreation enforces it
        // before this method runs.
        String originalScriptFileName = (String) properties.get(SCRIPT_MONITOR_NAME_ATTRIB);
        String scriptName = originalScriptFileName;
        // For .zip or .obs names the script name is the basename, matching the reduction done in
        // prepareAndValidateScriptMonitorProperties; other names are used unchanged.
        if (originalScriptFileName.toLowerCase().endsWith(
		        ".zip")
                || originalScriptFileName.toLowerCase().endsWith(
                ".obs")) {
            scriptName = FileUtils.basename(originalScriptFileName);
        }

        LicenseData licenseData = new LicenseData();
        try {
            // The default checkLicensing does nothing; subclasses may fill licenseData here, and
            // its destination folder is passed to the upload.
            checkLicensing(parentNode, scriptName, file, licenseData);
        } catch (LicensingException ex) {
            throw new RemoteRepositoryException(ex);
        }

        boolean enableBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_BREAKDOWNS);
        boolean enableJ2EEBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS);
        boolean enableSiebelBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS);
        boolean performComponentBreakdown = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN);
        boolean reportAdditionalError = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR);

        // Verification runs before the upload, so a script that verification rejects is never
        // sent.
        verifyScript(originalScriptFileName, profileName);
        int scriptId = uploadScriptFile(file, scriptName, profileName,
		        enableBreakdowns, reportAdditionalError, performComponentBreakdown,
                enableJ2EEBreakdowns, enableSiebelBreakdowns, licenseData.getDestFolder());

        finishCreateOnRemoteRepositoryOperation(scriptName, scriptId, licenseData, parentNode, properties);
    }

    public TreeNode copyOnRemoteRepository(EnterpriseObject destinationParent) throws RemoteRepositoryException {
        // The application name from ConfigManager chooses the path: "TMS", in any case, copies
        // through the MMS variant, and every other name copies through the CRS variant.
        String appName = ConfigManager.getInstance().getTopazAppName();

        if (appName.equalsIgnoreCase("TMS")) {
            return copyOnRemoteMMSRepository(destinationParent);
        } else {
            return copyOnRemoteCrsRepository(destinationParent);
        }

    }

    /**
     * Copy script on remote repository
     * @param destinationParent
     * @return the script node and its children representing the copied tree for update on the UI
     * @throws RemoteRepositoryException
     */
    public TreeNode copyOnRemoteCrsRepository(EnterpriseObject destinationParent) throws RemoteRepositoryException {
        // The source profile is the name of this node's parent. The destination profile is the
        // target node's data object, which licensing needs.
        TreeNode treeNode = getTreeNode();
        String sourceScript = treeNode.getProperty(SCRIPT_MONITOR_NAME_ATTRIB);
        TreeNode destinationNode = destinationParent.getTreeNode();
        TopazProfile destinationProfile = (TopazProfile) destinationNode.getDataObject();
        String sourceProf = treeNode.getParent().getName();
        String destProf = destinationNode.getName();

        BaseScriptApi scriptMonitorApi = getScriptApi();
	    String crsScriptId="";
	    try {
		    // Looks up the CRS id of the source script; an API failure is logged and raised as
		    // SCRIPT_COPY_FAILURE with the script, the source profile and the destination profile
		    // as its three parameters.
		    crsScriptId = scriptMonitorApi.getCrsScriptId(sourceScript, sourceProf);
	    } catch (TACApiException e) {
		    logger.warn("Failed copying script monitor" + sourceScript + " from " + sourceProf + " to " + destProf +
				    ".Internal tac api error.", e);
		    String params[] = new String[3];
		    params[0] = sourceScript;
		    params[1] = sourceProf;
		    params[2] = destProf;
		    throw new RemoteRepositoryException("Failed copying script monitor", e,
				    "SCRIPT_COPY_FAILURE",
				    ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,
				    params);

	    }
	    // An empty CRS id means the source script was not added from CRS, so this path refuses to
	    // copy it and raises NOT_CRS_SCRIPT_COPY_FAILURE with the same three parameters.
	    if (StringUtils.isEmpty(crsScriptId)) {
		   logger.warn("Failed copying script monitor " + sourceScript + " from profile \"" + sourceProf + "\" to " +
		                            "profile \"" + destProf + "\". The script was not added to the profile from " +
					   "Central Repository");
            String params[] = new String[3];
            params[0] = sourceScript;
            params[1] = sourceProf;
            params[2] = destProf;
            throw new RemoteRepositoryException("Failed copying script monitor",
                    "NOT_CRS_SCRIPT_COPY_FAILURE",
                    ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,
                    params);
	    }

	    // Hosts are read from the source node before the copy and applied to the copy afterwards.
	    String[] hosts = ArrayUtilities.stringToStringArray(treeNode.getPropertyArray(SCRIPT_MONITOR_LOCATION_ATTRIB));

        LicenseData licenseData = new LicenseData();

        TransactionBean[] transactions = null;

		// The copy node is built from this node, and its data object receives this object's user
		// token wrapper, so its later remote calls run with the same user token.
		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(treeNode, false, true);
		ScriptMonitorBase scriptMonitor = (ScriptMonitorBase) newNode.getDataObject();
		scriptMonitor.setUserTokenWrapper(getUserTokenWrapper());

        try {
            // in case of exception transactions may contains script transactions
            transactions = getScriptTransactions(sourceProf, sourceScript);
	        // Licensing is checked against the destination profile before the remote copy, so the
	        // copy is not attempted when the check fails.
	        checkLicensingForCopy(transactions, destinationProfile, licenseData);
	        scriptMonitorApi.copyCrsScript(sourceProf, sourceScript, destProf);
            // Hosts are set through the copy's object, which narrows them to those applicable for
            // the destination profile.
            scriptMonitor.updateScriptHostsWithWork(destProf, sourceScript, hosts);
        } catch (UsageException ex) {
	        logger.warn("Failed copying script monitor" + sourceScript + " from " + sourceProf + " to " + destProf, ex);
            String[] params = {sourceScript};
            // A usage error goes to the subclass handler with the script name as its only
            // parameter; if the handler returns without throwing, execution continues to the
            // finish step.
            handleScriptExistsException(ex, params);
        } catch (TACApiException t) {
	        logger.warn("Failed copying script monitor" + sourceScript + " from " + sourceProf + " to " + destProf +
			        ".Internal tac api error.", t);
	        String params[] = new String[3];
	        params[0] = sourceScript;
	        params[1] = sourceProf;
	        params[2] = destProf;
	        // Any other API error becomes a partially recoverable SCRIPT_COPY_FAILURE that names
	        // the script and both profiles.
	        throw new RemoteRepositoryException("Failed copying script monitor", t,
			        "SCRIPT_COPY_FAILURE",
			        ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,
			        params);
        }   catch (LicensingException ex) {
	        throw new RemoteRepositoryException(ex);
        }


        // Attaches the transactions fetched before the copy to the new node, applies licensing to
        // a running destination profile and audits the copy.
        finishCopyOnRemoteRepositoryOperation(newNode, transactions, licenseData, destinationParent);

		return newNode;
    }

    /**
     * Copy script on remote repository
     * @param destinationParent
     * @return the script node and its children representing the copied tree for update on the UI
     * @throws RemoteRepositoryException
     */
    public TreeNode copyOnRemoteMMSRepository(EnterpriseObject destinationParent) throws RemoteRepositoryException {
        // Same flow as the CRS copy without the CRS id lookup, and the remote copy is made with
        // copyScript instead of copyCrsScript.
        TreeNode treeNode = getTreeNode();
        TreeNode destinationNode = destinationParent.getTreeNode();
		TopazProfile destinationProfile = (TopazProfile) destinationNode.getDataObject();
        String sourceScript = treeNode.getProperty(SCRIPT_MONITOR_NAME_ATTRIB);
        String sourceProf = treeNode.getParent().getName();
        String destProf = destinationNode.getName();
        String[] hosts = ArrayUtilities.stringToStringArray(treeNode.getPropertyArray(SCRIPT_MONITOR_LOCATION_ATTRIB));

        BaseScriptApi scriptMonitorApi = getScriptApi();

        LicenseData licenseData = new LicenseData();
        TransactionBean[] transactions = null;

		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(treeNode, false, true);
		ScriptMonitorBase scriptMonitor = (ScriptMonitorBase) newNode.getDataObject();
		scriptMonitor.setUserTokenWrapper(getUserTokenWrapper());

        try {
            // in case of exception transactions may contains script transactions
	        transactions = getScriptTransactions(sourceProf, sourceScript);
	        // Licensing is checked against the destination before copyScript, so the remote copy
	        // is skipped when the check fails.
	        checkLicensingForCopy(transactions, destinationProfile, licenseData);
	        scriptMonitorApi.copyScript(sourceProf, sourceScript, destProf);
            scriptMonitor.updateScriptHostsWithWork(destProf, sourceScript, hosts);
        } catch (UsageException ex) {
	        logger.warn("Failed copying script monitor" + sourceScript + " from " + sourceProf + " to " + destProf, ex);
            String[] params = {sourceScript};
            // As on the CRS path, the subclass handler decides whether a usage error ends the
            // copy.
            handleScriptExistsException(ex, params);
        } catch (TACApiException t) {
	        logger.warn("Failed copying script monitor" + sourceScript + " from " + sourceProf + " to " + destProf +
			        ".Internal tac api error.", t);
	        String params[] = new String[3];
	        params[0] = sourceScript;
	        params[1] = sourceProf;
	        params[2] = destProf;
	        throw new RemoteRepositoryException("Failed copying script monitor", t,
			        "SCRIPT_COPY_FAILURE",
			        ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,
			        params);
        }   catch (LicensingException ex) {
	        throw new RemoteRepositoryException(ex);
        }

        finishCopyOnRemoteRepositoryOperation(newNode, transactions, licenseData, destinationParent);

		return newNode;
    }

    /**
     * Handles a usage error raised while copying a script, e.g. when the script already exists.
     *
     * @param ex
     * @param params
     * @throws RemoteRepositoryException
     */
    protected abstract void handleScriptExistsException(UsageException ex, String[] params) throws RemoteRepositoryException;

    /**
     * Turns a TACApiException into a RemoteRepositoryException. The API takes the script name
     * first and the profile name second, the reverse of this method's parameters.
     */
    private TransactionBean[] getScriptTransactions(String profileName, String scriptName) throws RemoteRepositoryException {
        BaseScriptApi scriptMonitorApi = getScriptApi();
        try {
            return scriptMonitorApi.getScriptTransactions(scriptName, profileName);
        } catch (TACApiException e) {
            logger.error("Failed fetching script " + scriptName + " transactions", e);
            throw new RemoteRepositoryException("Failed fetching script " + getUniqueName() + " transactions", e);
        }
    }

    /**
     * Narrows the requested hosts to those the profile API reports as applicable for the profile,
     * sends that list, and then stores the same narrowed list on this object, so the local
     * property matches what was sent.
     */
    private void updateScriptHosts(String profileName, String scriptName, String[] hosts) throws RemoteRepositoryException {
        BaseScriptApi scriptMonitorApi = getScriptApi();
        ScriptAgentProfileApi profileApi = getProfileApi();
        try {
            hosts = profileApi.getApplicableHosts(profileName, hosts);
            scriptMonitorApi.updateScriptHosts(scriptName, hosts, profileName);
            getProperties().put(SCRIPT_MONITOR_LOCATION_ATTRIB, hosts);
        } catch (TACApiException e) {
            logger.error("Failed updating script  " + getUniqueName() + " hosts", e);
            throw new RemoteRepositoryException("Failed updating script  " + getUniqueName() + " hosts", e);
        }
    }

    /**
     * Copy variant: hosts are narrowed for the destination profile, and the API receives both the
     * source profile, taken from this object's tree parent, and the destination profile.
     */
    private void updateScriptHostsWithWork(String destProfileName, String scriptName, String[] hosts) throws RemoteRepositoryException {
        BaseScriptApi scriptMonitorApi = getScriptApi();
        ScriptAgentProfileApi profileApi = getProfileApi();
        String sourceProfileName = getTreeNode().getParent().getName();
        try {
            hosts = profileApi.getApplicableHosts(destProfileName, hosts);
            scriptMonitorApi.updateScriptHostsWithWork(scriptName, hosts, sourceProfileName, destProfileName);
            getProperties().put(SCRIPT_MONITOR_LOCATION_ATTRIB, hosts);
        } catch (TACApiException e) {
            logger.error("Failed updating script  " + getUniqueName() + " hosts", e);
            throw new RemoteRepositoryException("Failed updating script  " + getUniqueName() + " hosts", e);
        }
    }

    /**
     * Same dispatch as on create: on update, CRS_SCRIPT_NAME is present only when
     * prepareAndValidateCrsPropertiesForUpdate found all four CRS values non-null and the id,
     * project and name non-empty.
     */
    public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
        String scriptName = (String) properties.get(CRS_SCRIPT_NAME);
        if (scriptName !=  null) {
            updateOnRemoteCrsRepository(properties);
        } else {
            updateOnRemoteMMSRepository(properties);
        }
    }

    public void updateOnRemoteCrsRepository(Map properties) throws RemoteRepositoryException {
        // The profile is the data object of this node's parent; its unique name is used in every
        // remote call.
        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
        String profileName = profile.getUniqueName();

        boolean enableBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_BREAKDOWNS);
        boolean enableJ2EEBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS);
        boolean enableSiebelBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS);
        boolean performComponentBreakdown = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN);
        boolean reportAdditionalError = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR);

        // The prepared map carries a name only when a new file was supplied, because the base
        // prepare step copies the name only when it is non-empty.
        String scriptName = (String) properties.get(SCRIPT_MONITOR_NAME_ATTRIB);
        String crsScriptVersion = (String) properties.get(CRS_SCRIPT_VERSION);
        if (!StringUtils.isEmpty(scriptName)) {
            // Upload script only if new file was chosen
            File scriptDownloadDir = (File) properties.get(SCRIPT_MONITOR_FILE);
            String crsScriptId = (String) properties.get(CRS_SCRIPT_ID);
            String crsProjectName = (String) properties.get(CRS_PROJECT_NAME);
	        // The same preparation hook as on create runs before the reload licensing check.
	        prepareDownloadedDataFromCRS(scriptDownloadDir, scriptName, crsScriptId);
            LicenseData licenseData = new LicenseData();
            EnterpriseObject parentNode = (EnterpriseObject) getTreeNode().getParent().getDataObject();
            try {
				// Order matters: licensing is checked first, then the existing transaction
				// children are removed, then the upload runs. When the licensing check fails, the
				// children stay in place.
				checkLicensingForReloadCrsScript(parentNode, scriptName, scriptDownloadDir, licenseData);
	            getTreeNode().deleteChildren();
		        int scriptId = uploadCrsScriptFile(scriptDownloadDir, scriptName,  crsScriptId, crsScriptVersion, crsProjectName, profileName, enableBreakdowns, reportAdditionalError, performComponentBreakdown, enableJ2EEBreakdowns, enableSiebelBreakdowns, licenseData.getDestFolder());
                // The id of the new upload replaces the stored "globalid".
                getProperties().put("globalid", String.valueOf(scriptId));
	            // Licensing is applied only while the parent profile is running.
	            updateLicensing(licenseData, (TopazProfile) parentNode);
			} catch (LicensingException ex) {
				throw new RemoteRepositoryException(ex);
			}
            // Audit log reload
	        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CREATE,
                    profileName, getUserTokenWrapper(), "scriptmonitor.scriptreloaded", new Object[]{scriptName});
            writeTransactionAuditMessages(getTreeNode(), profile);
        } else {
            // Without a reload, the stored name identifies the script for the transaction and host
            // updates.
            scriptName = (String) getProperties().get(SCRIPT_MONITOR_NAME_ATTRIB);
        }

        // Runs on both branches: transaction updates, hosts, breakdown flags, description and CRS
        // version.
        finishUpdateOnRemoteRepositoryOperation(scriptName, properties);
    }

    public void updateOnRemoteMMSRepository(Map properties) throws RemoteRepositoryException {
        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
        String profileName = profile.getUniqueName();

        boolean enableBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_BREAKDOWNS);
        boolean enableJ2EEBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS);
        boolean enableSiebelBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS);
        boolean performComponentBreakdown = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN);
        boolean reportAdditionalError = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR);

        // The MMS reload reads an uploaded file instead of a download directory and has no
        // download hook.
        File file = (File) properties.get(SCRIPT_MONITOR_FILE);
        String scriptName = (String) properties.get(SCRIPT_MONITOR_NAME_ATTRIB);
        if (!StringUtils.isEmpty(scriptName)) {
            // Upload script only if new file was chosen
            LicenseData licenseData = new LicenseData();
            EnterpriseObject parentNode = (EnterpriseObject) getTreeNode().getParent().getDataObject();
            try {
				// Same check, delete children, upload order as the CRS reload, using the plain
				// reload licensing check.
				checkLicensingForReload(parentNode, scriptName, file, licenseData);
	            getTreeNode().deleteChildren();
		        int scriptId = uploadScriptFile(file, scriptName, profileName, enableBreakdowns,
		                                reportAdditionalError, performComponentBreakdown,
		                                enableJ2EEBreakdowns, enableSiebelBreakdowns, licenseData.getDestFolder());
                getProperties().put("globalid", String.valueOf(scriptId));
	            updateLicensing(licenseData, (TopazProfile) parentNode);
			} catch (LicensingException ex) {
				throw new RemoteRepositoryException(ex);
			}
            // Audit log reload
	        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CREATE,
                    profileName, getUserTokenWrapper(), "scriptmonitor.scriptreloaded", new Object[]{scriptName});
            writeTransactionAuditMessages(getTreeNode(), profile);
        } else {
            scriptName = (String) getProperties().get(SCRIPT_MONITOR_NAME_ATTRIB);
        }

        finishUpdateOnRemoteRepositoryOperation(scriptName, properties);
    }

    /**
     * Indexes transactions by name so that tree children can be matched to remote beans; when two
     * beans share a name, the later one replaces the earlier.
     */
    private Map transactionsToNameMap(TransactionBean[] transactionBeans) {
        HashMap map = new HashMap();
        for (int i = 0; i < transactionBeans.length; i++) {
            map.put(transactionBeans[i].getName(), transactionBeans[i]);
        }
        return map;
    }

    /**
     * Matches each child transaction node to the remote bean of the same name and passes both the
     * bean and the properties to the child's updateTransaction. Afterwards the full bean array,
     * including beans that no child matched, is sent in one call, and audit entries are written
     * only after that call succeeds.
     */
    void updateTransactions(String profileName, String scriptName, Map properties) throws RemoteRepositoryException {
        ArrayList transactionsToAuditLog = new ArrayList();
        Collection transactions = getTreeNode().getChildren();
        TransactionBean[] transactionBeans = getScriptTransactions(profileName, scriptName);

        Map tarnsactionsMap = transactionsToNameMap(transactionBeans);

        Iterator iterator = transactions.iterator();
        while (iterator.hasNext()) {
            TreeNode transactionNode = (TreeNode) iterator.next();
            ScriptMonitorTransaction trans = (ScriptMonitorTransaction) transactionNode.getDataObject();
            TransactionBean transactionBean = (TransactionBean) tarnsactionsMap.get(transactionNode.getName());
            // A child with no remote bean of the same name aborts the whole update with
            // IllegalStateException before anything is sent; the log entry includes the node's
            // formatted properties.
            if (transactionBean == null) {
	            String error = "Topaz's LDAP repository is not synchronized with the relational database repository. "
			            + "Transaction " + transactionNode.getName()
	                                           + " was not found in relational repository. Perform 'synchronize' on profile and continue work";
                logger.error(error + " Profile name = " + profileName + " script name=" + scriptName+"transaction node properties= "+
                                           AuditLogManager.getAuditResources().getFormattedProperties(transactionNode.getType(), transactionNode.getProperties(), getUserTokenWrapper().getLocale()));
                throw new IllegalStateException(error);
            }

            // updateTransaction reports whether the change must be audited; those transactions are
            // collected and audited after the remote update.
            boolean isAuditLogNeeded = trans.updateTransaction(transactionBean, properties);
            if(isAuditLogNeeded) {
                transactionsToAuditLog.add(trans);
            }
        }

        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
        try {
            getScriptApi().updateTransactions(getUniqueName(), profile.getUniqueName(), transactionBeans);
        } catch (TACApiException e) {
            // The API's error code is carried into the RemoteRepositoryException.
            throw new RemoteRepositoryException("Failed updating transaction", e, e.getErrorCode());
        }

        Iterator iter = transactionsToAuditLog.iterator();
        while(iter.hasNext()) {
            ScriptMonitorTransaction trans = (ScriptMonitorTransaction) iter.next();
            AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE,
                    profile.getUniqueName(), getUserTokenWrapper(), "transaction.update", new Object[]{},
                    AuditLogManager.getAuditResources().getFormattedProperties(trans.getType(), trans.getProperties(),
                            VariantsManager.getInstance().getVariants(getTreeNode()), getUserTokenWrapper().getLocale(),
                            profile.getAuditLogFormatter()));
        }
    }

    public void deleteOnRemoteRepository() throws RemoteRepositoryException {
        // The transaction count used for licensing is fetched before the delete call, and
        // licensing for a running profile is updated only after the delete succeeds.
        LicenseData licenseData = prepareLicensingForScriptDelete();

        String scriptName = getUniqueName();
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
        String profileName = profile.getUniqueName();

        BaseScriptApi scriptMonitorApi = getScriptApi();

        try {
            scriptMonitorApi.deleteScript(scriptName, profileName);

            // Licensing is released only when the profile reports itself running, and that check
            // goes to the profile directly rather than through the overridable isProfileRunning.
            if(profile.isProfileRunning()) {
                profile.updateLicensingForStopOrDelete(tacClientsContext, licenseData);
            }
        } catch (TACApiException e) {
            throw new RemoteRepositoryException("Failed deleting ActiveAgent script", e);
        } catch (LicensingException ex) {
            throw new RemoteRepositoryException(ex);
        }
        // Audited only after the remote delete and the licensing update have both succeeded.
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_DELETE, profileName, getUserTokenWrapper(),
                "scriptmonitor.deleted", new Object[]{getPresentationName()});
    }

    /**
     * Writes the five flags onto this object's properties: true is stored as "true" and false as
     * null, so a disabled flag never reads as "false".
     */
    private void updateTransactionBreakdowns(boolean enableBreakdowns, boolean enableJ2EEBreakdowns,
	        boolean enableSiebelBreakdowns, boolean performComponentBreakdown, boolean reportAdditionalError) {
        Map props = getProperties();
        props.put(SCRIPT_MONITOR_ENABLE_BREAKDOWNS, enableBreakdowns ? Boolean.toString(enableBreakdowns) : null);
        props.put(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS, enableJ2EEBreakdowns ? Boolean.toString(enableJ2EEBreakdowns) : null);
        props.put(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS, enableSiebelBreakdowns ? Boolean.toString(enableSiebelBreakdowns) : null);
        props.put(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN, performComponentBreakdown ? Boolean.toString(performComponentBreakdown) : null);
        props.put(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR, reportAdditionalError ? Boolean.toString(reportAdditionalError) : null);



    }

    /**
     * Subclass hook that adds child transaction nodes for the given beans under the script node.
     */
    protected abstract void addTransactionsToNode(TreeNode scriptMonitorNode, TransactionBean[] transactions);

    /**
     * Fetches the transactions through the wrapped API call, adds them as children, and copies the
     * breakdown flags from the first transaction; with zero transactions the flags already on the
     * node stay as they were.
     */
    protected void buildScriptNode(String profileName, String scriptName, TreeNode scriptMonitorNode)
            throws RemoteRepositoryException {
        TransactionBean[] transactions = getScriptTransactions(profileName, scriptName);
        addTransactionsToNode(scriptMonitorNode, transactions);

        // The breakdown flags of the script are taken from its first transaction
        if (transactions.length > 0) {
            scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_ENABLE_BREAKDOWNS,
	                            transactions[0].isTransactionBreakdown() ? Boolean.toString(true) : null);
            scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS,
	                            transactions[0].isApplicationBreakdown() ? Boolean.toString(true) : null);
	        scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS,
	                            transactions[0].isSiebelBreakdown() ? Boolean.toString(true) : null);
	        scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN,
	                            transactions[0].isComponentBreakdown() ? Boolean.toString(true) : null);
            scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR,
	                            transactions[0].isTransactionBreakdownError() ? Boolean.toString(true) : null);
        }
    }

    /**
     * This method gathers properties from update wizard and return a combined map
     * of properties required for the script and its transaction update requests (from the LDAP and Topaz APIs)
     *
     * @param preUpdateProperties - pre-update gathered from the web or created by a work
     * @return Map of not null update properties
     * @throws IllegalPropertyValueException
     * @throws com.pelletra.subsystems.common.EnterpriseObjectException
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException, EnterpriseObjectException {
        // Build base properties
        HashMap result = prepareAndValidateScriptMonitorProperties(preUpdateProperties);

        // Handle script monitor transactions threshold
        if (ScriptUtils.isTransactionThresholdGlobalReplace(preUpdateProperties)) {
            // Global replace returns only the three threshold keys, or nothing when the ok value
            // is absent, and per-transaction preparation is then skipped entirely.
            result.putAll(handleGlobalReplaceForTransactionThresholds(preUpdateProperties));
        } else {
            // Otherwise each transaction child adds its own prepared properties to result.
            preparePropertiesForTransactionsUpdate(preUpdateProperties, result);
        }

        //handle crs
        Map crsProperties = prepareAndValidateCrsPropertiesForUpdate(preUpdateProperties);

        // CRS keys are merged last and overwrite any equal key produced by the steps above.
        result.putAll(crsProperties);

        return result;
    }

    /**
     * Each transaction child prepares update properties from the same input map, and they are
     * merged into result in iteration order, so when two children produce the same key the later
     * child's value is kept.
     */
    void preparePropertiesForTransactionsUpdate(Map preUpdateProperties, Map result)
	        throws IllegalPropertyValueException, EnterpriseObjectException {
        // Create transactions updated prepared properties by passing pre-update properties to th transactions msub-update request
        Collection children = getTreeNode().getChildren();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            TreeNode transactionNode = (TreeNode) iterator.next();
            EnterpriseObjectInterface trans = (EnterpriseObjectInterface) transactionNode.getDataObject();
            Map transRes = trans.prepareAndValidatePropertiesForUpdate(preUpdateProperties);
            result.putAll(transRes);
        }
    }


    /**
     * Validates the three threshold strings together with ScriptUtils.checkTransactionValues and
     * copies them only when the ok value is present; when ok is null, the poor and timeout values
     * are ignored and an empty map is returned.
     */
    private HashMap handleGlobalReplaceForTransactionThresholds(Map properties)
	        throws IllegalPropertyValueException {
        HashMap result = new HashMap();
        String okString = (String) properties.get(GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB);
        String poorString = (String) properties.get(GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB);
        String timeoutString = (String) properties.get(GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB);
        if (okString != null) {
            ScriptUtils.checkTransactionValues(okString, poorString, timeoutString, "false",
                    getUserTokenWrapper().getLocale());
            result.put(GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB, okString);
            result.put(GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB, poorString);
            result.put(GLOBAL_REPLACE_SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB, timeoutString);
        }
        return result;
    }

    /**
     * Override this method to support object renaming
     */
    public void updateObject(Map updatedProperties, DirectoryServices directoryServices) throws DirectoryServicesException {
        // A non-null name among the updated properties rewrites the directory entry under the
        // current unique name; otherwise the inherited update runs.
        if (updatedProperties.get(SCRIPT_MONITOR_NAME_ATTRIB) != null) {
            EnterpriseObjectDirectoryServiceUtils.rewriteObject(getTreeNode(), directoryServices, getUniqueName());
        } else {
            super.updateObject(updatedProperties, directoryServices);
        }
    }

    /**
     * Writes one transaction.add audit entry for each child of the given node, with the child's
     * name and formatted properties; variants are looked up from this object's tree node.
     */
    private void writeTransactionAuditMessages(TreeNode scriptNode,TopazProfile profile) {
        Collection transactions = scriptNode.getChildren();
        Iterator iterator = transactions.iterator();
        while (iterator.hasNext()) {
            TreeNode childNode = (TreeNode) iterator.next();
	        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(),
                    AuditLogManager.OPERATION_CHANGE, profile.getUniqueName(), getUserTokenWrapper(),
                    "transaction.add", new Object[]{childNode.getName()},
                    AuditLogManager.getAuditResources().getFormattedProperties(childNode.getType(), childNode.getProperties(),
                            VariantsManager.getInstance().getVariants(getTreeNode()), getUserTokenWrapper().getLocale(),
                            profile.getAuditLogFormatter()));
        }
    }


    //**********************************************
    // import functionality
    //**********************************************
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        // Import candidates are the script monitor names the profile API returns for the parent's
        // unique name.
        return getProfileApi().getScriptMonitorsNames(parentObject.getUniqueName());
    }

    public boolean isValidObject() throws Exception {
        // Valid when the parent's script name listing contains this object's unique name; an
        // invalid object is audited as a delete on the profile before false is returned.
        boolean isValid = getScriptApi().getProfileScriptNames(getTreeNode().getParent().getRID()).indexOf(getUniqueName()) > -1;
        if(!isValid) {
            TopazProfile profile = (TopazProfile)getTreeNode().getParent().getDataObject();
            AuditLogManager.AuditResourceMessage(
                profile.getAuditLogContext(), AuditLogManager.OPERATION_DELETE, profile.getUniqueName(), getUserTokenWrapper(),
                "scriptprofile.synchronize.profiledoesntexist", new Object[] {getUniqueName()});
        }
        return isValid;
    }

    public void synchronizeObject() throws Exception {
        // Synchronization drops all transaction children and then rebuilds name, hosts, globalid,
        // transactions and CRS data from the remote repository, using the parent's RID as the
        // profile name.
        getTreeNode().deleteChildren();
        buildScriptMonitorFromRemoteRepository(getTreeNode(), getTreeNode().getParent().getRID(), getUniqueName());

        TopazProfile profile = (TopazProfile)getTreeNode().getParent().getDataObject();
        // The rebuilt properties are audited as a change on the parent profile.
        AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE,
              profile.getUniqueName(), getUserTokenWrapper(),
                           "scriptprofile.synchronize", new Object[]{getUniqueName()},
                       AuditLogManager.getAuditResources().getFormattedProperties(getType(), getProperties(),
                          VariantsManager.getInstance().getVariants(getTreeNode()), getUserTokenWrapper().getLocale(),
                          profile.getAuditLogFormatter()));
    }


    /**
     * Fills a node from the remote state: hosts, the numeric script id as "globalid", and the
     * script name as both name and RID. setName must come before buildScriptNode, because that
     * overload reads the script name from the node.
     */
    private void buildScriptMonitorFromRemoteRepository(TreeNode newNode, String profileName, String scriptName)
	        throws Exception {
		String[] hosts = getScriptApi().getScriptHosts(scriptName, profileName);
	    int scriptId = getScriptApi().getScriptId(scriptName, profileName);
	    newNode.setProperty(SCRIPT_MONITOR_NAME_ATTRIB, scriptName);
	    newNode.setPropertyArray(SCRIPT_MONITOR_LOCATION_ATTRIB, hosts);
	    newNode.setProperty("globalid", Integer.toString(scriptId));
	    newNode.setName(scriptName);
	    newNode.setRID(scriptName);
	    buildScriptNode(newNode, profileName);
    }

    public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
		// A fresh node of this object's type receives the remote script named by the identifier,
		// which must be a String.
		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
        String scriptName = (String)remoteRepositoryIdentifier;
        String profileName = parentObject.getUniqueName();

        buildScriptMonitorFromRemoteRepository(newNode, profileName, scriptName);

        TopazProfile profile = (TopazProfile)parentObject;
        // The import is audited on the parent profile together with the new node's formatted
        // properties.
        AuditLogManager.AuditResourceMessage(
              profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE,
              profile.getUniqueName(), getUserTokenWrapper(),
              "scriptprofile.import", new Object[]{getUniqueName()},
            AuditLogManager.getAuditResources().getFormattedProperties(getType(), newNode.getProperties(),
              VariantsManager.getInstance().getVariants(getTreeNode()), getUserTokenWrapper().getLocale(),
              profile.getAuditLogFormatter()));

        return newNode;
    }

    /**
     * @param scriptMonitorNode - the new node under creation
     * @param profileName name of the monitor profile
     * @throws com.melsaro.topaz.admincenter.common.TACApiException
     */
    protected void buildScriptNode(TreeNode scriptMonitorNode, String profileName) throws TACApiException {
        // Unlike the other overload, this one calls the API directly, lets TACApiException
        // propagate, and also records CRS id, version and project name when the script has a CRS
        // id.
        String scriptName = scriptMonitorNode.getName();
        BaseScriptApi scriptMonitorApi = getScriptApi();
        TransactionBean[] transactions = scriptMonitorApi.getScriptTransactions(scriptName, profileName);
        addTransactionsToNode(scriptMonitorNode, transactions);

        // The breakdown flags of the script are taken from its first transaction
        if (transactions.length > 0) {
            scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_ENABLE_BREAKDOWNS,
	                            transactions[0].isTransactionBreakdown() ? Boolean.toString(true) : null);
            scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS,
	                            transactions[0].isApplicationBreakdown() ? Boolean.toString(true) : null);
	        scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS,
	                            transactions[0].isSiebelBreakdown() ? Boolean.toString(true) : null);
	        scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN,
	                            transactions[0].isComponentBreakdown() ? Boolean.toString(true) : null);
            scriptMonitorNode.getProperties().put(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR,
	                            transactions[0].isTransactionBreakdownError() ? Boolean.toString(true) : null);
        }
        // An empty CRS id marks a script that did not come from CRS; the three CRS properties are
        // then left unset.
        String crsScriptId = scriptMonitorApi.getCrsScriptId(scriptName, profileName);
        if (!StringUtils.isEmpty(crsScriptId)) {
            String crsScriptVersion = scriptMonitorApi.getCrsScriptVersion(scriptName, profileName);
            String crsScriptProjectName =  scriptMonitorApi.getCrsScriptProjectName(scriptName, profileName);
            scriptMonitorNode.getProperties().put(CRS_SCRIPT_ID, crsScriptId);
            scriptMonitorNode.getProperties().put(CRS_SCRIPT_VERSION, crsScriptVersion);
            scriptMonitorNode.getProperties().put(CRS_PROJECT_NAME, crsScriptProjectName);
        }

    }

    /**
     * Returns the remote names that no directory node has as its RID: remote A, B and C against
     * directory RID B give A and C, in the set's order.
     */
    public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception {
        Set profileNamesSet = ArrayUtil.toSet(objectsFromRemoteRepository);

        for (int i = 0; i < objectsFromDirectoryService.length; i++) {
            profileNamesSet.remove(objectsFromDirectoryService[i].getRID());
        }
        return profileNamesSet.toArray();
    }

     /**
      * Asks a profile API built from the user token how many transactions the delete removes and
      * stores that count in a fresh LicenseData; an API error becomes RemoteRepositoryException
      * with the same message.
      */
     protected LicenseData prepareLicensingForScriptDelete() throws RemoteRepositoryException {
            String scriptName = getUniqueName();

           LicenseData licenseData = new LicenseData();

           TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();

           ScriptAgentProfileApi profileApi = ScriptAgentProfileApi.getScriptAgentProfileApi(
                                                                        tacClientsContext);
           TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
           String profileName = profile.getUniqueName();
           try
           {
               licenseData.setNumberOfTransactions(profileApi.getNumberOfTransactionsForDelete(scriptName,profileName));

           } catch (TACApiException e)
           {
               throw new RemoteRepositoryException(e.getMessage(), e);
           }
           return licenseData;
       }

    /**
     * Default: no licensing check, and licenseData is left as created; subclasses may override it
     * to fill the data.
     */
    protected void checkLicensing(EnterpriseObject parentNode, String scriptName, File file, LicenseData licenseData)
            throws LicensingException, RemoteRepositoryException {
    }

    /**
     * Default reload check, which also does nothing; both reload paths call it, the CRS path
     * through a wrapper that adds cleanup.
     */
    protected void checkLicensingForReload(EnterpriseObject parentNode, String scriptName, File file, LicenseData licenseData)
            throws LicensingException, RemoteRepositoryException {
    }

    /**
     * Subclass check for copying the given transactions into the destination profile; it fills
     * licenseData for the later update in finishCopyOnRemoteRepositoryOperation.
     */
    protected abstract void checkLicensingForCopy(TransactionBean[] transactionBeans, TopazProfile topazProfile, LicenseData licenseData)
	        throws RemoteRepositoryException, LicensingException;

    private void updateLicensing(LicenseData licenseData, TopazProfile profile)
            throws LicensingException, RemoteRepositoryException {

        // Licensing is applied only while the profile is running; nothing changes for a stopped
        // profile.
        if (isProfileRunning(profile)) {
	        profile.updateLicensing(licenseData);
        }
    }

	//preparing request to the CMDB Dummy id.
	public ArrayList getKeysForCmdb(HashMap arguments) throws GenericEnterpriseException {
		// The node in the arguments map is replaced by a fresh node built from it, and the script
		// and profile names are read from that fresh node.
		TreeNode newNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.new");
		TransactionBean[] transactions = null;
		newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(newNode, false, true);
		ScriptMonitorBase scriptMonitor = (ScriptMonitorBase) newNode.getDataObject();
		scriptMonitor.setUserTokenWrapper(getUserTokenWrapper());

		String sourceScript = newNode.getProperty(SCRIPT_MONITOR_NAME_ATTRIB);
		String sourceProfile = newNode.getParent().getName();
		String profileName = newNode.getParent().getDataObject().getUniqueName();
		try {
			// A failure while fetching transactions is rethrown as GenericEnterpriseException with
			// the same message.
			transactions = getScriptTransactions(sourceProfile, sourceScript);
		} catch (RemoteRepositoryException e) {
			throw new GenericEnterpriseException(e.getMessage(), e);
		}
		long profileID;
		try {
			// Any failure while looking up the profile ID becomes IllegalStateException carrying
			// only the profile name.
			profileID = getProfileApi().getProfileID(profileName);
		} catch (Exception e) {
			throw new IllegalStateException("cant get profile id for: " + profileName);
		}
		ArrayList keysList = new ArrayList();
		// One key map per transaction: the step id is the transaction id, the group id is the
		// profile id, and app_id is fixed at -1; three transactions therefore give three maps.
		for (int i = 0; i < transactions.length; i++) {
			TransactionBean transactionBean = transactions[i];
			int transactionID = transactionBean.getId();

			HashMap keysMap = new HashMap();
			keysMap.put("bp_step_id", new Long(transactionID));
			keysMap.put("bp_group_id", new Long(profileID));
			keysMap.put("app_id", new Long(-1));

			keysList.add(keysMap);
			logger.info("created keys for dummy type " + getCmdbDummyType() + " for session name = " + profileName +
					            " for tx id = " + transactionID);
		}
		// An empty list is only logged and returned; it is not treated as an error.
		if (keysList.size() == 0) {
			logger.info("No dummies were created for script monitor = " + sourceScript + " of profile = " +
					            sourceProfile);
		}
		return keysList;
	}

	/**
	 * Type string paired with the key maps built by getKeysForCmdb.
	 */
	public String getCmdbDummyType() {
		return "dummy_bp_step";
	}

	/**
	 * extracted edit general properties from createOnRemoteRepository.
	 *
	 * @param scriptName
	 * @param scriptId
	 * @param licenseData
	 * @param parentNode
	 * @param properties
	 * @throws RemoteRepositoryException
	 */
	protected void finishCreateOnRemoteRepositoryOperation(String scriptName, int scriptId,
			LicenseData licenseData, EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
		String profileName = parentNode.getUniqueName();
		// Hosts are pushed only when at least one is given, and the pushed list is narrowed to the
		// hosts applicable for the profile.
		String[] hosts = ArrayUtilities.stringToStringArray(properties.get(SCRIPT_MONITOR_LOCATION_ATTRIB));
		boolean enableBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_BREAKDOWNS);
		boolean enableJ2EEBreakdowns = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS);
		boolean enableSiebelBreakdowns = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS);
		boolean performComponentBreakdown = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN);
		boolean reportAdditionalError = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR);

		// The upload id is stored as "globalid" before any other property.
		getProperties().put("globalid", String.valueOf(scriptId));
		if (hosts.length > 0) {
			updateScriptHosts(profileName, scriptName, hosts);
		}
		// Presentation and unique name become the script name, which the audit entry below reads.
		setPresentationName(scriptName);
		setUniqueName(scriptName);
		String crsScriptId = (String) properties.get(CRS_SCRIPT_ID);
		String crsScriptVersion = (String) properties.get(CRS_SCRIPT_VERSION);
		String crsProjectName = (String) properties.get(CRS_PROJECT_NAME);
		// CRS values are stored only when id, version and project are all non-empty; a partial set
		// stores none of them.
		if (!StringUtils.isEmpty(crsScriptId) && !StringUtils.isEmpty(crsScriptVersion)
				&& !StringUtils.isEmpty(crsProjectName)) {
			getProperties().put(CRS_SCRIPT_ID, crsScriptId);
			getProperties().put(CRS_SCRIPT_VERSION, crsScriptVersion);
			getProperties().put(CRS_PROJECT_NAME, crsProjectName);
		}
		getProperties().put(SCRIPT_MONITOR_NAME_ATTRIB, scriptName);
		// Flags are stored only when true, so a false flag leaves no property on this object.
		if (enableBreakdowns) {
			getProperties().put(SCRIPT_MONITOR_ENABLE_BREAKDOWNS, Boolean.toString(enableBreakdowns));
		}
		if (enableJ2EEBreakdowns) {
			getProperties()
					.put(SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS, Boolean.toString(enableJ2EEBreakdowns));
		}
		if (enableSiebelBreakdowns) {
			getProperties().put(SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS,
					Boolean.toString(enableSiebelBreakdowns));
		}
		if (performComponentBreakdown) {
			getProperties().put(SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN,
					Boolean.toString(performComponentBreakdown));
		}
		if (reportAdditionalError) {
			getProperties()
					.put(SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR, Boolean.toString(reportAdditionalError));
		}
		// The description is stored only when the prepared map carries one; prepare drops empty
		// descriptions.
		if (properties.get(SCRIPT_MONITOR_DESCRIPTION_ATTRIB) != null) {
			getProperties()
					.put(SCRIPT_MONITOR_DESCRIPTION_ATTRIB, properties.get(SCRIPT_MONITOR_DESCRIPTION_ATTRIB));
		}

		try {
			// A licensing failure is wrapped and stops before the audit entries are written.
			updateLicensing(licenseData, ((TopazProfile) parentNode));
		} catch (LicensingException ex) {
			throw new RemoteRepositoryException(ex);
		}
		// Audit log script adding

		AuditLogManager.AuditResourceMessage(((TopazProfile) parentNode).getAuditLogContext(),
				AuditLogManager.OPERATION_CREATE, profileName, getUserTokenWrapper(),
				"activeagent.profile.script.added", new Object[]{getPresentationName()},
				AuditLogManager.getAuditResources().getFormattedProperties(getType(), getProperties(),
						VariantsManager.getInstance().getVariants(getTreeNode()),
						getUserTokenWrapper().getLocale(), ((TopazProfile) parentNode).getAuditLogFormatter()));
		// Writes one transaction.add entry for each current child of this object's node.
		writeTransactionAuditMessages(getTreeNode(), ((TopazProfile) parentNode));
	}


	/**
	 * update monitor object properties
	 *
	 * @param scriptName
	 * @param properties
	 * @throws RemoteRepositoryException
	 */
	protected void finishUpdateOnRemoteRepositoryOperation(String scriptName, Map properties)
			throws RemoteRepositoryException {
		TopazProfile profile = (TopazProfile) getTreeNode().getParent().getDataObject();
		String profileName = profile.getUniqueName();

		// Transactions are updated first, so a failing transaction update stops before hosts,
		// flags and description change on this object.
		updateTransactions(profileName, scriptName, properties);

		// Flags are written to this object only when ScriptUtils.doTransactionBreakdowns reports
		// that the breakdown settings apply.
		boolean transactionBreakdowns = ScriptUtils.doTransactionBreakdowns(properties);
		boolean enableBreakdowns = ScriptUtils.getBooleanProperty(properties, SCRIPT_MONITOR_ENABLE_BREAKDOWNS);
		boolean enableJ2EEBreakdowns = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_ENABLE_J2EE_BREAKDOWNS);
		boolean enableSiebelBreakdowns = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_ENABLE_SIEBEL_BREAKDOWNS);
		boolean performComponentBreakdown = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_PERFORM_COMPONENT_BREAKDOWN);
		boolean reportAdditionalError = ScriptUtils.getBooleanProperty(properties,
				SCRIPT_MONITOR_REPORT_ADDITIONAL_ERROR);

		// The key's presence is enough to push hosts; prepare adds it only when the location was
		// among the updated properties.
		if (properties.containsKey(SCRIPT_MONITOR_LOCATION_ATTRIB)) {
			String[] hosts = ArrayUtilities.stringToStringArray(properties.get(SCRIPT_MONITOR_LOCATION_ATTRIB));
			updateScriptHosts(profileName, scriptName, hosts);
		}
		if (transactionBreakdowns) {
			updateTransactionBreakdowns(enableBreakdowns, enableJ2EEBreakdowns, enableSiebelBreakdowns,
			                        performComponentBreakdown, reportAdditionalError);
		}

		if (properties.get(SCRIPT_MONITOR_DESCRIPTION_ATTRIB) != null) {
			getProperties()
					.put(SCRIPT_MONITOR_DESCRIPTION_ATTRIB, properties.get(SCRIPT_MONITOR_DESCRIPTION_ATTRIB));
		}
		String crsScriptVersion = (String) properties.get(CRS_SCRIPT_VERSION);
		// Only the version is refreshed; the stored CRS id and project name are kept.
		if (!StringUtils.isEmpty(crsScriptVersion)) {
			getProperties()
					.put(CRS_SCRIPT_VERSION, crsScriptVersion);
		}
		// The update is audited with this object's properties after all local changes.
		AuditLogManager.AuditResourceMessage(profile.getAuditLogContext(), AuditLogManager.OPERATION_CHANGE,
				profileName, getUserTokenWrapper(), "scriptmonitor.monitorupdated", new Object[]{scriptName},
				AuditLogManager.getAuditResources().getFormattedProperties(getType(), getProperties(),
						VariantsManager.getInstance().getVariants(getTreeNode()),
						getUserTokenWrapper().getLocale(), profile.getAuditLogFormatter()));
		return;
	}

	/**
	 * handle copy {@link com.pelletra.subsystems.topazprofiles.ScriptMonitorBase#copyOnRemoteRepository(com.pelletra.subsystems.common.EnterpriseObject)}
	 * @param newNode
	 * @param transactions
	 * @param licenseData
	 * @param destinationParent
	 * @throws RemoteRepositoryException
	 */
	protected void finishCopyOnRemoteRepositoryOperation(TreeNode newNode,
			TransactionBean[] transactions, LicenseData licenseData, EnterpriseObject destinationParent)
			throws RemoteRepositoryException {
		TreeNode destinationNode = destinationParent.getTreeNode();
		TopazProfile destinationProfile = (TopazProfile) destinationNode.getDataObject();
		String destProf = destinationNode.getName();

		// Attaches the transactions fetched before the copy to the new node before licensing, so
		// the audit entries written later list them.
		addTransactionsToNode(newNode, transactions);
		try {
			// Destination licensing is applied only while the destination profile is running.
			if (isProfileRunning(destinationProfile)) {
				destinationProfile.updateLicensing(licenseData);
			}
		} catch (LicensingException ex) {
			throw new RemoteRepositoryException(ex);
		}
		// The copy is audited as a create on the destination profile, using the new node's name
		// and properties.
		AuditLogManager.AuditResourceMessage(destinationProfile.getAuditLogContext(),
				AuditLogManager.OPERATION_CREATE,
				destProf, getUserTokenWrapper(),
				"activeagent.profile.script.added",
				new Object[]{newNode.getName()},
				AuditLogManager.getAuditResources().getFormattedProperties(getType(),
						newNode.getProperties(),
						VariantsManager.getInstance().getVariants(getTreeNode()),
						getUserTokenWrapper().getLocale(), destinationProfile.getAuditLogFormatter()));
		writeTransactionAuditMessages(newNode, destinationProfile);
	}

	/********************************************
	 * Crs API
	 *******************************************/

	/**
	 * create the relevant properties when script is uploads from Central Repository
	 * @param prePrepareProperties
	 * @return result map
	 * @throws IllegalPropertyValueException
	 */
	private Map prepareAndValidateCrsPropertiesForCreation(Map prePrepareProperties) throws IllegalPropertyValueException {
		HashMap result = new HashMap();
		String scriptName = (String) prePrepareProperties.get(SCRIPT_MONITOR_NAME_ATTRIB);
		String crsScriptId = (String) prePrepareProperties.get(CRS_SCRIPT_ID);
		String crsScriptVersion = (String) prePrepareProperties.get(CRS_SCRIPT_VERSION);
		String crsProjectName = (String) prePrepareProperties.get(CRS_PROJECT_NAME);
		String crsScriptName = (String) prePrepareProperties.get(CRS_SCRIPT_NAME);
		File downloadedDir = (File) prePrepareProperties.get(SCRIPT_MONITOR_FILE);
		// All four CRS values null means an upload without CRS and yields an empty map. All four
		// non-null with any of them empty, or only some of them non-null, deletes the download
		// directory and throws; id and version set with project and name null is such a mixed
		// case.
		if (crsScriptId != null && crsScriptVersion != null && crsProjectName != null && crsScriptName != null) {
			if (StringUtils.isEmpty(crsScriptId) || StringUtils.isEmpty(crsScriptVersion) || StringUtils.isEmpty(crsProjectName)
					|| StringUtils.isEmpty(crsScriptName)) {
				deleteCrsScriptDownloadDir(downloadedDir);
				throw new IllegalPropertyValueException("Missing CRS properties",
						"scriptmonitor.validate.crs.upload.properties.error", new String[]{scriptName});
			}

			result.put(CRS_SCRIPT_ID, crsScriptId);
			result.put(CRS_SCRIPT_VERSION, crsScriptVersion);
			result.put(CRS_PROJECT_NAME, crsProjectName);
			result.put(CRS_SCRIPT_NAME, crsScriptName);
		} else if (!(crsScriptId == null && crsScriptVersion == null && crsProjectName == null && crsScriptName == null)) {
			deleteCrsScriptDownloadDir(downloadedDir);
			throw new IllegalPropertyValueException("Missing CRS properties",
					"scriptmonitor.validate.crs.upload.properties.error", new String[]{scriptName});
		}

		return result;
	}

	/**
	 * create the relevant properties when CRS script updates
	 * @param prePrepareProperties
	 * @return map contains CRS properties
	 * @throws IllegalPropertyValueException
	 */
	private Map prepareAndValidateCrsPropertiesForUpdate(Map prePrepareProperties) throws IllegalPropertyValueException {
		HashMap result = new HashMap();
		String crsScriptId = (String) prePrepareProperties.get(CRS_SCRIPT_ID);
		String crsScriptVersion = (String) prePrepareProperties.get(CRS_SCRIPT_VERSION);
		String crsProjectName = (String) prePrepareProperties.get(CRS_PROJECT_NAME);
		String crsScriptName = (String) prePrepareProperties.get(CRS_SCRIPT_NAME);
		File downloadedDir = (File) prePrepareProperties.get(SCRIPT_MONITOR_FILE);
		// Same rules as on create, except that the version may be empty.
		if (crsScriptId != null && crsScriptVersion != null && crsProjectName != null && crsScriptName != null) {
			// The name is returned whenever the four values pass, but id, version and project are
			// copied only when the version is non-empty, so
			// finishUpdateOnRemoteRepositoryOperation then keeps the stored version.
			if (StringUtils.isEmpty(crsScriptId) || StringUtils.isEmpty(crsProjectName) || StringUtils.isEmpty(crsScriptName)) {
				deleteCrsScriptDownloadDir(downloadedDir);
				throw new IllegalPropertyValueException("Missing CRS properties",
						"scriptmonitor.validate.crs.update.properties.error");
			}
			result.put(CRS_SCRIPT_NAME, crsScriptName);
			if (!StringUtils.isEmpty(crsScriptVersion)) {
				result.put(CRS_SCRIPT_ID, crsScriptId);
				result.put(CRS_SCRIPT_VERSION, crsScriptVersion);
				result.put(CRS_PROJECT_NAME, crsProjectName);
			}
		}
		else if (!(crsScriptId == null && crsScriptVersion == null && crsProjectName == null && crsScriptName == null)) {
			deleteCrsScriptDownloadDir(downloadedDir);
			throw new IllegalPropertyValueException("Missing CRS properties",
					"scriptmonitor.validate.crs.update.properties.error");
		}

		return result;
	}

	/**
	 * delete the Topaz temp script directory
	 *
	 * @param scriptDownloadDir
	 */
	protected void deleteCrsScriptDownloadDir(File scriptDownloadDir) {
		// Null means there is no directory to remove; deletion errors are only logged, so cleanup
		// does not replace the exception the caller is about to throw.
		if (scriptDownloadDir == null) {
			return;
		}
		try {
			com.melsaro.util.io.FileUtils.deleteDirectory(scriptDownloadDir.getCanonicalPath());
		} catch (Exception e) {
			logger.warn("Enable to delete script temp directory: " + scriptDownloadDir.getAbsolutePath(), e);
		}
	}

	protected void prepareDownloadedDataFromCRS(File scriptDownloadDir, String scriptName, String crsScriptId)
			throws RemoteRepositoryException {
		// Does nothing by default; subclasses may prepare the downloaded script data
	}

	/**
	 * CRS upload hook; like uploadScriptFile it returns the id stored as "globalid", and it also
	 * receives the CRS id, version and project name.
	 */
	protected abstract int uploadCrsScriptFile(File file, String scriptName, String crsScriptId, String version,
	                                           String crsProjectName, String profileName, boolean enableBreakdowns,
	                                           boolean reportAdditionalError,
	                                           boolean performComponentBreakdown, boolean enableJ2EEBreakdowns,
	                                           boolean enableSiebelBreakdowns, File destScriptFolder)
			throws RemoteRepositoryException;

	/**
     * Check licensing for crs script
     * @param parentNode
     * @param scriptName
     * @param scriptDownloadFolder
     * @param licenseData
     * @throws com.pelletra.subsystems.common.RemoteRepositoryException
     * @throws com.pelletra.subsystems.common.LicensingException
     */
    protected void checkLicensingForCrsScript(EnterpriseObject parentNode, String scriptName, File scriptDownloadFolder, LicenseData licenseData)
            throws RemoteRepositoryException, LicensingException {
        try {
            // Runs the plain licensing check and removes the download directory before rethrowing
            // either exception type.
            checkLicensing(parentNode, scriptName, scriptDownloadFolder, licenseData);
        } catch (LicensingException e) {
            deleteCrsScriptDownloadDir(scriptDownloadFolder);
            throw e;
        } catch (RemoteRepositoryException e) {
            deleteCrsScriptDownloadDir(scriptDownloadFolder);
            throw e;
        }
    }

	/**
     * Check licensing when reloading crs script
     * @param parentNode
     * @param scriptName
     * @param scriptDownloadFolder
     * @param licenseData
     * @throws com.pelletra.subsystems.common.LicensingException
     * @throws com.pelletra.subsystems.common.RemoteRepositoryException
     */
    protected void checkLicensingForReloadCrsScript(EnterpriseObject parentNode, String scriptName, File scriptDownloadFolder, LicenseData licenseData)
            throws LicensingException, RemoteRepositoryException {
        try {
            // Reload counterpart: the plain reload check, with the same cleanup before rethrowing.
            checkLicensingForReload(parentNode, scriptName, scriptDownloadFolder, licenseData);
        } catch (LicensingException e) {
            deleteCrsScriptDownloadDir(scriptDownloadFolder);
            throw e;
        } catch (RemoteRepositoryException e) {
            deleteCrsScriptDownloadDir(scriptDownloadFolder);
            throw e;
        }
    }

    /**
     * Link type paired with getCmdbDummyType.
     */
    public String getCmdbDummyLinkType() {
        return "depends_on";
    }

}

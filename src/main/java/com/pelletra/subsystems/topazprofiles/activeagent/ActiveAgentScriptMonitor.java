/*
 * Backs a monitor node that sits under an "AAProfile" tree node and manages its scripts through
 * the TAC client APIs. Each remote call casts the user token from getUserTokenWrapper() to
 * TACClientsContext and gets the matching API from it. UsageException failures become recoverable
 * RemoteRepositoryExceptions, and other TACApiException failures become plain repository or
 * licensing errors. Creation and update first check that the script may run on the chosen hosts,
 * then hand off to the base class. Uploads verify or reuse an unpacked script folder, push it,
 * then rebuild this node's script subtree, while licensing checks go through the parent profile.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.topazprofiles.ScriptMonitorBase;
import com.pelletra.subsystems.topazprofiles.TopazProfile;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.Monitor;
import com.melsaro.topaz.admincenter.api.licensing.LicensingApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentHosts;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorUsageException;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.URLMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

public class ActiveAgentScriptMonitor extends ScriptMonitorBase {

	/**
	 * Shared by all instances: validation rejections are logged at debug, failed uploads at error
	 * and failed host checks at warn.
	 */
	private static Log logger = LogFactory.getEasyLog(ActiveAgentScriptMonitor.class);

    /**
     * Message key attached to the IllegalPropertyValueException raised when the host check rejects
     * a script; its parameters are the script name and the comma-joined host presentation names.
     */
    public static final String ERROR_SCRIPT_NOT_VERIFIED_FOR_HOST = "bpmscriptmonitor.error.notverifiedonhost";
	public static final String JNDI_NAME_TAG = "aasm";
	public static final String OBJNAME = "ActiveAgentScriptMonitor";
    /**
     * Keys returned by getExternableProperties; pname and plocationlist are also the keys read
     * during creation and update validation below.
     */
    static final String[] externableProperties = {
			"pname",
			"pscriptdescription",
			"plocationlist",
			"enableBreakdowns",
            "enableJ2EEBreakdowns",
            "enableSiebelBreakdowns",
            "reportAdditionalError",
            "performComponentBreakdown"
			};

	/**
	 * Hands OBJNAME to the base constructor as this object's type name.
	 */
	public ActiveAgentScriptMonitor() {
        super(OBJNAME);
    }


	public String[] getExternableProperties () 
	{
		return externableProperties;
	}
	
	
	
	public String getNameTag()
	{
		return JNDI_NAME_TAG;
	}
	
	
	/**
     * Determine if a given object type is a legal parent to this object type.
     * @param type a String representing the object type name.
     * @return true if that type is a valid parent for this object type, false otherwise.
	 */
	public boolean isTypeValidParent(String type)
	{          
		return ("AAProfile".equals(type));           
	}
	
	
	/**
	 * Builds the authorization query from the parent profile's "globalid" and this node's RID. An
	 * empty globalid returns AUTHORIZED with no lookup; otherwise, for example, "42" gives
	 * profileId 42 and the monitor resource is fetched for the current customer. Any failure is
	 * wrapped in EnterpriseObjectException.
	 */
	public AuthorizationQueryData getAuthorizationQueryData (Operation operation) throws EnterpriseObjectException
	{
        try
        {
            TreeNode monitor = getTreeNode();
            TreeNode profileNode = monitor.getParent();
            String globalId = profileNode.getProperty("globalid");
            if(globalId.equals(""))
            {
                return AuthorizationQueryDataBean.AUTHORIZED;
            }
            // A non-numeric id such as "abc" throws NumberFormatException here, which the catch
            // below wraps.
            int profileId = Integer.parseInt(profileNode.getProperty("globalid"));        
            TasResourceItem tasResourceItem = Monitor.getMonitor(getUserTokenWrapper().getCustomerID(),profileId,monitor.getRID());
            return new AuthorizationQueryDataBean(tasResourceItem, operation );
        }
        catch(Exception e)
        {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData ",e);
        }
	}


    /**
     * Object type name reported for authorization; the transaction child class reports
     * "Transaction" instead.
     */
    public String getAuthorizationObjectType()
    {
        return "Monitor";
    }


    /**
     * Validates a new monitor's properties before creation. The host check runs first, using the
     * parent's unique name as the profile name, so a host rejection is reported even when the name
     * would also break the reserved-prefix rule. A name such as "SelfServLogin" is then refused
     * with the reserved-prefix key and "SelfServ" as parameter. A null or empty name skips the
     * prefix check and goes straight to base validation.
     */
    public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties)
    throws IllegalPropertyValueException, EnterpriseObjectException
    {
        // The plocationlist value is turned into an array for the host check, which does nothing
        // when the result is null or empty.
        String[] hosts = ArrayUtilities.stringToStringArray(prePrepareProperties.get("plocationlist"));
        String scriptName = (String)prePrepareProperties.get("pname");
        checkScriptVerificationForHosts( scriptName , hosts, parentData.getUniqueName());
        if(!StringUtils.isEmpty(scriptName) && scriptName.startsWith("SelfServ"))
        {
            String s = "Transaction file names cannot begin with the string 'SelfServ'. Rename the transaction file, and then upload it again.";
            throw new IllegalPropertyValueException(s,
                    "scriptmonitor.error.reserved.script.prefix",
                    new String[] { "SelfServ"  });
        }
        // Reached only when both checks pass; the base class produces the returned property map.
        return super.prepareAndValidatePropertiesForCreation( parentData, prePrepareProperties);
    }


    /**
     * On update the script name is this node's own unique name and the profile name is the parent
     * node's RID, whereas creation uses the parent's unique name. Only the incoming host list is
     * checked before the base class handles the rest.
     */
    public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
            throws IllegalPropertyValueException, EnterpriseObjectException {

        String[] hosts = ArrayUtilities.stringToStringArray(preUpdateProperties.get("plocationlist"));
        String scriptName = getUniqueName();
        checkScriptVerificationForHosts(scriptName , hosts, getTreeNode().getParent().getRID());
        return super.prepareAndValidatePropertiesForUpdate(preUpdateProperties);
    }


    /**
     * Appends one child per transaction bean, in array order. Each child is built as an
     * ActiveAgentScriptMonitorTransaction node and given this monitor's user token, so its own
     * authorization lookup uses the same customer. An empty array adds nothing.
     */
    protected void addTransactionsToNode(TreeNode scriptMonitorNode, TransactionBean[] transactions) {
        TransactionBean bean;
        for(int i=0; i< transactions.length;i++)
        {
            bean = transactions[i];
            TreeNode transactionNode = ActiveAgentScriptMonitorTransaction.buildTransactionTreeNode(bean);
            transactionNode.setUserTokenWrapper(getUserTokenWrapper());
            scriptMonitorNode.addWithoutClone(transactionNode);
        }
    }

    /**
     * Deletes the named script from the given profile remotely; any TACApiException becomes a
     * RemoteRepositoryException with the same message and cause.
     */
    protected void deleteScript(String scriptName, String profileName) throws RemoteRepositoryException {
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
        try {
            scriptMonitorApi.deleteScript(scriptName, profileName);
        } catch (TACApiException e) {
            throw new RemoteRepositoryException(e.getMessage(), e);
        }
    }

    /**
     * Uploads a script package and returns the remote script id. When destFolder is null, the
     * packed file is verified first and the folder returned by verifyPackedScript is uploaded. A
     * caller that already holds a verified folder passes it in, which skips a second verification.
     * The five flags are passed through unchanged.
     */
    protected int uploadScriptFile(File scriptFile,
                                   String scriptName,
                                   String profileName,
                                   boolean enableBreakdowns,
                                   boolean reportAdditionalError,
                                   boolean performComponentBreakdown,
                                   boolean enableJ2EEBreakdowns,
                                   boolean enableSiebelBreakdown,
                                   File destFolder) throws RemoteRepositoryException {
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
        try {
            if (destFolder == null) {
                destFolder = scriptMonitorApi.verifyPackedScript(scriptName, scriptFile);
            }

            int scriptId = scriptMonitorApi.uploadScript(scriptName,
                                                destFolder,
                                                profileName,
                                                enableBreakdowns,
                                                reportAdditionalError,
                                                performComponentBreakdown,
                                                enableJ2EEBreakdowns,
                                                enableSiebelBreakdown
                                                );

            // Runs only after uploadScript returns, so a failed upload never reaches the node
            // rebuild.
            buildScriptNode(profileName, scriptName, ActiveAgentScriptMonitor.this.getTreeNode());
            return scriptId;
        } catch (UsageException e) {
            logger.debug("Script properties did not pass validation.", e);
            throw new RemoteRepositoryException("Script properties did not pass validation.",
                    e,
                    e.getErrorCode(),
                    ExceptionType.RECOVERABLE_EXCEPTION);
        } catch (TACApiException e) {
            logger.error("Failed Uploading script", e);
            throw new RemoteRepositoryException("Failed Uploading script", e, e.getErrorCode());
        }
    }

    /**
     * Always throws: turns a name-collision UsageException into a partially recoverable repository
     * exception with the name-exists key and the caller's params.
     */
    protected void handleScriptExistsException(UsageException ex, String[] params) throws RemoteRepositoryException {
        throw new RemoteRepositoryException("Script already exists",
                                ex,
                                "AA_SCRIPT_MONITOR_NAME_ALREADY_EXISTS",
                                ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,
                                params);
    }


    /**
     * Checks that the name is not already used in the profile and returns normally only when it is
     * free. A UsageException means the name exists and becomes a recoverable error with the name
     * as parameter. Any other API failure becomes a partially recoverable error under a separate
     * key.
     */
    protected void verifyScript(String name, String profileName) throws RemoteRepositoryException {
        try {
            TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
            ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
            scriptMonitorApi.verifyUniqueScriptName(name, profileName);
        } catch (UsageException e) {
            logger.debug("Script with name " + name + " already exists", e);
            String[] params = new String[] {name};
            throw new RemoteRepositoryException("name already exists",
                    e,
                    "AA_SCRIPT_MONITOR_NAME_ALREADY_EXISTS",
                    ExceptionType.RECOVERABLE_EXCEPTION,
                    params);
        } catch (TACApiException e) {
              String[] params = new String[] {name};
              logger.error("Failed validating script name ", e);
              throw new RemoteRepositoryException("Failed validating script name ",
                                                  e,
                                                  "AA_SCRIPT_MONITOR_FAILED_TO_VALIDATE_SCRIPT_NAME",
                                                  ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,
                                                  params);
        }
    }

    /**
     * Hook used by the base class; each call builds the script API from the current user token.
     */
    protected BaseScriptApi getScriptApi() {
        return ScriptMonitorApi.getScriptMonitorApi(
                (TACClientsContext) getUserTokenWrapper().getUserToken()
        );
    }


    /**
     * Hook used by the base class; each call builds the profile API from the current user token.
     */
    protected ScriptAgentProfileApi getProfileApi() {
        return ActiveAgentProfileApi.getProfileApi(
                    (TACClientsContext) getUserTokenWrapper().getUserToken()
        );
    }

     /**
      * Builds the query from a parent object and a remote identifier instead of this object's tree
      * node. The profile id comes from the parent's "globalid", and remoteRepositoryIdentifier
      * must be a String. Unlike the one-argument form, there is no empty-id shortcut and
      * exceptions propagate unwrapped.
      */
     public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject, Object remoteRepositoryIdentifier, Operation operation) throws Exception {
           int profileId = Integer.parseInt(parentObject.getTreeNode().getProperty("globalid"));
           TasResourceItem tasResourceItem = Monitor.getMonitor(getUserTokenWrapper().getCustomerID(),profileId, (String) remoteRepositoryIdentifier);
           return new AuthorizationQueryDataBean(tasResourceItem, operation );
    }

    /**
     * Narrows the base import list to scripts that are not single-URL scripts. Collecting into a
     * HashSet drops duplicate names, and the returned array has no defined order. For example, a
     * base list {"A","U","A"} where "U" is a single-URL script yields {"A"}.
     */
    public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
        String[] allScripts = (String[])super.getImportListFromRemoteRepository(parentObject);
        HashSet set = new HashSet();
        for (int i = 0; i < allScripts.length; i++) {
            if (!URLMonitorApi.isSingleURLScript(allScripts[i])) {
                set.add(allScripts[i]);
            }
        }
        return (String[]) set.toArray(new String[set.size()]);
    }

     /**
      * Asks the remote API whether scriptName may run on the listed hosts within profileName. It
      * does nothing when the name or profile is empty or no hosts are given. A
      * ScriptMonitorUsageException becomes an IllegalPropertyValueException naming the hosts. Any
      * other API failure is logged as a warning and wrapped in EnterpriseObjectException, with the
      * script, hosts and profile in the message.
      */
     private void checkScriptVerificationForHosts(
            String scriptName,
            String[] hosts,
            String profileName)
            throws IllegalPropertyValueException, EnterpriseObjectException {

        if(   StringUtils.isEmpty(scriptName)
           || StringUtils.isEmpty(profileName)
           || hosts == null
           || hosts.length == 0
         ){
            return;
        }

        TACClientsContext tacClientsContext           = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ScriptMonitorApi aaScriptApi                  = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
        ActiveAgentHosts aaHosts                = ActiveAgentHosts.getHostsApi(tacClientsContext);
        String[] presentationNames = null;
        try {
            // Presentation names are fetched before the validity check so that the rejection
            // message below can list them.
            presentationNames = aaHosts.getHostPresentationNames(hosts);
            aaScriptApi.checkScriptsValidityOnHosts(new String[]{ scriptName}, hosts, profileName);
        } catch (ScriptMonitorUsageException usageException) {
            // The names come from the full host array, so the message lists every selected host,
            // not only the rejected ones.
            String hostsNames = ArrayUtilities.stringArrayToString(presentationNames, "," );
            throw new IllegalPropertyValueException("Script " + scriptName + " is verified for private pop data collector only. You can not assign it to a regular data collector. An attempt was done to load it to the following data collectors that contains regular pop hosts: " + hostsNames,
                   ActiveAgentScriptMonitor.ERROR_SCRIPT_NOT_VERIFIED_FOR_HOST,
                   new String[]{scriptName, hostsNames});

        } catch (TACApiException ex) {
            final String msg = "Failed validating if script is allowed on host. script name = "
                    + scriptName + " hosts= " + ArrayUtilities.stringArrayToString(hosts, ",")
                    + " profile= " + profileName;
            logger.warn(msg,ex);
            throw new EnterpriseObjectException(msg,ex);
        }
    }

    /**
     * Licensing check for a new upload. The package is verified first, and a script of the type
     * that needs a separate license is refused when isCitrixLicensed is false, whether or not the
     * profile is running. Only for a running parent profile are the verified folder,
     * setBpmTransaction(true) and the script name stored in licenseData and the profile's own
     * check run. A verification UsageException is recoverable; other API failures become a
     * LicensingException.
     */
    protected void checkLicensing(EnterpriseObject parentNode, String scriptName, File file, LicenseData licenseData) throws LicensingException, RemoteRepositoryException {
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
        LicensingApi licensingApi = LicensingApi.getLicensingApi(tacClientsContext);
        File destFolder = null;
        try {
            destFolder = scriptMonitorApi.verifyPackedScript(scriptName, file);
            if (scriptMonitorApi.isCitrixScript(destFolder, scriptName) && !licensingApi.isCitrixLicensed()) {
                throw new LicensingException("There is no valid citrix license.", "CITRIX_NOT_LICENSED");
            }
        } catch (UsageException ex) {
            throw new RemoteRepositoryException(ex.getMessage(), ex, ex.getErrorCode(), ExceptionType.RECOVERABLE_EXCEPTION);
        } catch (TACApiException e) {
            throw new LicensingException(e.getMessage(), e, "ERROR_OCCURRED_GETTING_LICENSE_DATA");
        }

        // The parent must be a TopazProfile; any other EnterpriseObject type throws
        // ClassCastException here.
        TopazProfile profile = (TopazProfile)parentNode;
        if (!isProfileRunning(profile)){
            return;
        } else {
            licenseData.setDestFolder(destFolder);
            licenseData.setBpmTransaction(true);
            licenseData.setScriptName(scriptName);
            profile.checkLicensing(tacClientsContext, licenseData);
        }
    }


    /**
     * Licensing check for reloading an existing script. Unlike checkLicensing, it returns before
     * verifying anything when the profile is not running. Otherwise it verifies the package and
     * stores the count from getNumberOfNewReloadedTransactions as the number of transactions. It
     * then runs the profile's licensing check with the folder, flag and name. Only
     * ScriptMonitorUsageException is mapped to a recoverable repository error.
     */
    protected void checkLicensingForReload(EnterpriseObject parentNode, String scriptName, File filePath, LicenseData licenseData) throws LicensingException, RemoteRepositoryException {
        TopazProfile profile = (TopazProfile)parentNode;
        if (!isProfileRunning(profile)){
            return;
        }
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
        ActiveAgentProfileApi aaProfileApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);
        try {
            File destFolder = scriptMonitorApi.verifyPackedScript(scriptName, filePath);
            licenseData.setDestFolder(destFolder);
            int number  = aaProfileApi.getNumberOfNewReloadedTransactions(profile.getUniqueName(), destFolder, scriptName);
            licenseData.setNumberOfTransactions(number);
            licenseData.setBpmTransaction(true);
            licenseData.setScriptName(scriptName);
            profile.checkLicensing(tacClientsContext, licenseData);
        } catch (ScriptMonitorUsageException ex) {
            throw new RemoteRepositoryException(ex.getMessage(), ex, ex.getErrorCode(), ExceptionType.RECOVERABLE_EXCEPTION);
        } catch (TACApiException ex) {
            throw new LicensingException(ex.getMessage(), ex);
        }
    }


    /**
     * Takes the base class's delete license data and sets setBpmTransaction(true) before returning
     * it.
     */
    protected LicenseData prepareLicensingForScriptDelete() throws RemoteRepositoryException{
        LicenseData licenseData =  super.prepareLicensingForScriptDelete();
        licenseData.setBpmTransaction(true);
        return licenseData;
    }

   /**
    * Licenses a copy of transactions into another profile: the count is the array length, so three
    * beans give 3. licenseData is updated either way, but the check runs only when the destination
    * profile is running.
    */
   protected void checkLicensingForCopy(TransactionBean[] transactions, TopazProfile destinationProfile, LicenseData licenseData) throws RemoteRepositoryException, LicensingException {
        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        licenseData.setNumberOfTransactions(transactions.length);
        licenseData.setBpmTransaction(true);        
        if (isProfileRunning(destinationProfile)){
            destinationProfile.checkLicensing(tacClientsContext, licenseData);
        }
   }

    /**
     * CRS variant of uploadScriptFile with the same verify-or-reuse folder step, error mapping and
     * node rebuild. It also sends the CRS script id, version and project name to uploadCrsScript
     * along with the flags.
     */
    protected int uploadCrsScriptFile(File scriptDownloadDir,
                                      String scriptName,
                                      String crsScriptId,
                                      String crsScriptVersion,
                                      String crsProjectName,
                                      String profileName,
                                      boolean enableBreakdowns,
                                      boolean reportAdditionalError,
                                      boolean performComponentBreakdown,
                                      boolean enableJ2EEBreakdowns,
                                      boolean enableSiebelBreakdown,
                                      File destUsrFolder) throws RemoteRepositoryException {

        TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
        ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);

        try {
            if (destUsrFolder == null) {
                destUsrFolder = scriptMonitorApi.verifyPackedScript(scriptName, scriptDownloadDir);
            }
            int scriptId = scriptMonitorApi.uploadCrsScript(scriptName,
                                                crsScriptId,
                                                crsScriptVersion,
                                                crsProjectName,
                                                destUsrFolder,
                                                profileName,
                                                enableBreakdowns,
                                                reportAdditionalError,
                                                performComponentBreakdown,
                                                enableJ2EEBreakdowns,
                                                enableSiebelBreakdown
                                                );

            buildScriptNode(profileName, scriptName, ActiveAgentScriptMonitor.this.getTreeNode());
            return scriptId;
        }catch (UsageException e) {
            logger.debug("Script properties did not pass validation.", e);
            throw new RemoteRepositoryException("Script properties did not pass validation.",
                    e,
                    e.getErrorCode(),
                    ExceptionType.RECOVERABLE_EXCEPTION);
        } catch (TACApiException e) {
            logger.error("Failed Uploading script", e);
            throw new RemoteRepositoryException("Failed Uploading script", e, e.getErrorCode());
        }
    }

    /**
     * Prepares recently downloaded data from CRS.
     * The USR file is looked up either directly in the downloaded folder or in a subfolder named after the script,
     * and a USR file named after crsScriptId is renamed to the name of the script.
     * @param destFolder - path to the CRS package (folder).
     */
    protected void prepareDownloadedDataFromCRS(File destFolder, String scriptName, String crsScriptId) throws RemoteRepositoryException{
        File usrFolder = null;
        try{
            // Folder choice, for example with destFolder "/tmp/dl", crsScriptId "17" and
            // scriptName "Login": if "/tmp/dl/17.usr" or "/tmp/dl/Login.usr" exists, "/tmp/dl" is
            // chosen. Otherwise the subfolder "/tmp/dl/Login" is used without checking that it
            // exists.
            if ( new File(destFolder.getCanonicalPath() + File.separator + crsScriptId + ".usr").exists() ) {
                usrFolder = destFolder;
            } else if ( new File(destFolder.getCanonicalPath() + File.separator + scriptName + ".usr").exists() ) {
                usrFolder = destFolder;
            } else {
                usrFolder = new File(destFolder.getCanonicalPath() + File.separator + scriptName);
            }

            //rename usr file name to name of the script
            File usrFileById = new File(usrFolder.getCanonicalPath() + File.separator + crsScriptId + ".usr");
            // Continuing the example, "17.usr" in the chosen folder is renamed to "Login.usr";
            // when it is absent, "Login.usr" must already be there.
            if ( usrFileById.exists() ) {
                File usrFileByName = new File(usrFolder.getCanonicalPath() + File.separator + scriptName + ".usr");
                usrFileById.renameTo(usrFileByName);
            } else {
                if (!new File(usrFolder.getCanonicalPath() + File.separator + scriptName + ".usr").exists()) {
                    String error = "Corrupted script structure: there is no USR file.";
                    logger.error(error);
                    // The download folder is passed to deleteCrsScriptDownloadDir before throwing,
                    // both here and when getCanonicalPath raises IOException.
                    deleteCrsScriptDownloadDir(destFolder);
                    throw new RemoteRepositoryException(error);
                }
            }
        } catch (IOException ioe){
            String error = "Failed to find USR file. Reason:" + ioe.getMessage();
            logger.error(error);
            deleteCrsScriptDownloadDir(destFolder);
            throw new RemoteRepositoryException(error,ioe);
        }
    }
}

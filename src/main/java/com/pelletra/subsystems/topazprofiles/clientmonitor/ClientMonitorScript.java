/*
 * Represents a client-monitor script as a node in the profile tree and supplies the client-monitor
 * specifics for script monitors: authorization lookups, script-name checks, uploads of local or
 * CRS-downloaded scripts, transaction child nodes and licensing. Remote calls go through a
 * ClientMonitorScriptApi or ClientMonitorProfileApi obtained from the TACClientsContext held in
 * the user token wrapper. Both upload paths store the new script id as the "globalid" property and
 * then rebuild the script's tree node under the profile. Authorization lookups parse the profile's
 * "globalid" as an integer, so that value must be present and numeric. Remote failures are
 * rethrown as RemoteRepositoryException with a message key and a recoverability level.
 */
package com.pelletra.subsystems.topazprofiles.clientmonitor;

import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.topazprofiles.ScriptMonitorBase;
import com.pelletra.subsystems.topazprofiles.TopazProfile;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.CMMonitor;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorScriptApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.io.File;

public class ClientMonitorScript extends ScriptMonitorBase {
	/**
	 * Name tag returned by getNameTag; transactions of these scripts use "cmsmt" instead.
	 */
	public static final String JNDI_NAME_TAG = "cmsm";
	public static final String OBJNAME = "ClientMonitorScript";
	private static Log logger = LogFactory.getEasyLog(ClientMonitorScript.class);

	public ClientMonitorScript() {
		super(OBJNAME);
	}

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}

	/**
	 * Only a node of type "ClientMonitorProfile" may hold this script; any other type, including
	 * null, gives false.
	 */
	public boolean isTypeValidParent(final String type) {
		return "ClientMonitorProfile".equals(type);
	}

	public String getAuthorizationObjectType() {
		return "CMMonitor";
	}

	/**
	 * Builds the authorization query from the script's own tree node. Its parent is taken as the
	 * profile, whose "globalid" (for example "42") is parsed to 42 and passed with the customer id
	 * and the node's RID to CMMonitor.getMonitor. Any failure, such as a missing parent or a
	 * non-numeric id, is wrapped in EnterpriseObjectException.
	 */
	public AuthorizationQueryData getAuthorizationQueryData(final Operation operation) throws EnterpriseObjectException {
		try {
			final TreeNode monitor = getTreeNode();
			final TreeNode profileNode = monitor.getParent();
			final int profileId = Integer.parseInt(profileNode.getProperty("globalid"));
			final TasResourceItem tasResourceItem = CMMonitor.getMonitor(getUserTokenWrapper().getCustomerID(),
					profileId, monitor.getRID());
			return new AuthorizationQueryDataBean(tasResourceItem, operation);
		} catch (Exception e) {
			throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		}
	}

	/**
	 * Asks the script API whether originalName is free within profileName. A UsageException is
	 * reported as a recoverable name-already-exists error, and any other TACApiException becomes a
	 * partially recoverable validation failure. Both carry originalName as their only message
	 * parameter.
	 */
	protected void verifyScript(final String originalName, final String profileName) throws RemoteRepositoryException {
		try {
			final TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
			final ClientMonitorScriptApi scriptApi = ClientMonitorScriptApi.getClientMonitorScriptApi(context);
			scriptApi.verifyUniqueScriptName(originalName, profileName);
		} catch (UsageException e) {
			logger.debug(new StringBuffer().append("Script with name ").append(originalName).append(" already exists")
					.toString(), e);
			final String[] params = { originalName };
			throw new RemoteRepositoryException("name already exists", e,
					"CLIENTMONITORSCRIPT_NAME_ALREADY_EXISTS", ExceptionType.RECOVERABLE_EXCEPTION, params);
		} catch (TACApiException e) {
			final String[] params = { originalName };
			logger.error("Failed validating script name ", e);
			throw new RemoteRepositoryException("Failed validating script name ", e,
					"CLIENTMONITORSCRIPT_FAILED_TO_VALIDATE_SCRIPT_NAME",
					ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION, params);
		}
	}

	/**
	 * Uploads a local script through ClientMonitorScriptApi.loadScript with the breakdown flags
	 * and returns the id that the API assigns.
	 */
	protected int uploadScriptFile(final File scriptFile, final String scriptName, final String profileName,
			final boolean enableBreakdowns, final boolean reportAdditionalError,
			final boolean performComponentBreakdown, final boolean enableJ2EEBreakdowns,
			final boolean enableSiebelBreakdowns, final File destFolder) throws RemoteRepositoryException {
		try {
			final TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
			final ClientMonitorScriptApi scriptApi = ClientMonitorScriptApi.getClientMonitorScriptApi(context);
			final int scriptId = scriptApi.loadScript(scriptName, scriptFile, profileName, enableBreakdowns,
					reportAdditionalError, performComponentBreakdown, enableJ2EEBreakdowns);
			// Records the assigned id as this object's "globalid" property, then rebuilds the
			// script's tree node from the profile and script names.
			getProperties().put("globalid", String.valueOf(scriptId));
			buildScriptNode(profileName, scriptName, getTreeNode());
			return scriptId;
		} catch (UsageException e) {
			throw new RemoteRepositoryException("Error in uploadScriptFile", e, e.getErrorCode(),
					ExceptionType.RECOVERABLE_EXCEPTION);
		} catch (Exception e) {
			throw new RemoteRepositoryException("Error in uploadScriptFile", e);
		}
	}

	/**
	 * Always throws: a script-exists usage error becomes a partially recoverable
	 * name-already-exists error that carries the caller's params.
	 */
	protected void handleScriptExistsException(final UsageException ex, final String[] params)
			throws RemoteRepositoryException {
		throw new RemoteRepositoryException("Script already exists", ex, "CLIENTMONITORSCRIPT_NAME_ALREADY_EXISTS",
				ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION, params);
	}

	/**
	 * Creates one ClientMonitorTransaction node per bean, gives it this object's user token
	 * wrapper and attaches it directly, not as a clone, under the script node. An empty array adds
	 * nothing.
	 */
	protected void addTransactionsToNode(final TreeNode scriptMonitorNode, final TransactionBean[] transactions) {
		for (int i = 0; i < transactions.length; i++) {
			final TransactionBean transaction = transactions[i];
			final TreeNode transactionNode = ClientMonitorTransaction.buildTransactionTreeNode(transaction);
			transactionNode.setUserTokenWrapper(getUserTokenWrapper());
			scriptMonitorNode.addWithoutClone(transactionNode);
		}
	}

	/**
	 * Both API getters cast the current user token to TACClientsContext, so a token of any other
	 * type throws ClassCastException.
	 */
	protected BaseScriptApi getScriptApi() {
		return ClientMonitorScriptApi
				.getClientMonitorScriptApi((TACClientsContext) getUserTokenWrapper().getUserToken());
	}

	protected ScriptAgentProfileApi getProfileApi() {
		return ClientMonitorProfileApi
				.getProfileApi((TACClientsContext) getUserTokenWrapper().getUserToken());
	}

	/**
	 * Builds an authorization query for a script that has no tree node of its own yet. The profile
	 * id comes from the parent object's "globalid", and the remote identifier must be a String
	 * monitor id. Unlike the one-argument overload, this one lets failures propagate unwrapped.
	 */
	public AuthorizationQueryData getAuthorizationQueryData(final EnterpriseObject parentObject,
			final Object remoteRepositoryIdentifier, final Operation operation) throws Exception {
		final int customerId = getUserTokenWrapper().getCustomerID();
		final int profileId = Integer.parseInt(parentObject.getTreeNode().getProperty("globalid"));
		CMMonitor.getMonitor(customerId, profileId, (String) remoteRepositoryIdentifier);
		final TasResourceItem tasResourceItem = CMMonitor.getMonitor(customerId,
				profileId, (String) remoteRepositoryIdentifier);
		return new AuthorizationQueryDataBean(tasResourceItem, operation);
	}

	/**
	 * Starts from the base class's delete licensing data and flags it as a client-monitor
	 * transaction.
	 */
	protected LicenseData prepareLicensingForScriptDelete() throws RemoteRepositoryException {
		final LicenseData licenseData = super.prepareLicensingForScriptDelete();
		licenseData.setCmTransaction(true);
		return licenseData;
	}

	protected void checkLicensing(EnterpriseObject parentNode, final String scriptName, final File file,
			final LicenseData licenseData) throws LicensingException, RemoteRepositoryException {
		final TopazProfile profile = (TopazProfile) parentNode;
		// Licensing is checked only when the target profile is running; otherwise nothing is set
		// and the method returns.
		if (!isProfileRunning(profile)) {
			return;
		}
		final TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
		// With no file, the script name identifies what is being licensed. The file, which may be
		// null, is still stored as the destination folder.
		if (file == null) {
			licenseData.setScriptName(scriptName);
		}
		licenseData.setDestFolder(file);
		licenseData.setCmTransaction(true);
		profile.checkLicensing(tacClientsContext, licenseData);
	}

	protected void checkLicensingForCopy(final TransactionBean[] transactions, final TopazProfile destinationProfile,
			final LicenseData licenseData) throws RemoteRepositoryException, LicensingException {
		final TACClientsContext tacClientsContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
		// Counts every copied transaction and sets the client-monitor flag before the running
		// check, so licenseData is updated even when the destination profile is stopped and no
		// check is made.
		licenseData.setNumberOfTransactions(transactions.length);
		licenseData.setCmTransaction(true);
		if (!isProfileRunning(destinationProfile)) {
			return;
		}
		destinationProfile.checkLicensing(tacClientsContext, licenseData);
	}

	/**
	 * Follows the same flow as uploadScriptFile, but the script comes from a CRS download
	 * directory identified by id, version and project. The returned id is stored in "globalid" and
	 * the script node is rebuilt in the same way.
	 */
	protected int uploadCrsScriptFile(final File scriptDownloadDir, final String scriptName, final String crsScriptId,
			final String crsScriptVersion, final String crsProjectName, final String profileName,
			final boolean enableBreakdowns, final boolean reportAdditionalError,
			final boolean performComponentBreakdown, final boolean enableJ2EEBreakdowns,
			final boolean enableSiebelBreakdown, final File destObsFolder) throws RemoteRepositoryException {
		try {
			final TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
			final ClientMonitorScriptApi scriptApi = ClientMonitorScriptApi.getClientMonitorScriptApi(context);
			final int scriptId = scriptApi.loadCrsScript(scriptDownloadDir, scriptName, crsScriptId, crsScriptVersion,
					crsProjectName, profileName, enableBreakdowns, reportAdditionalError,
					performComponentBreakdown, enableJ2EEBreakdowns);
			getProperties().put("globalid", String.valueOf(scriptId));
			buildScriptNode(profileName, scriptName, getTreeNode());
			return scriptId;
		} catch (UsageException e) {
			throw new RemoteRepositoryException("Error in uploadScriptFile", e, e.getErrorCode(),
					ExceptionType.RECOVERABLE_EXCEPTION);
		} catch (Exception e) {
			throw new RemoteRepositoryException("Error in uploadScriptFile", e);
		}
	}

	/**
	 * Locates the downloaded .obs file and strips its extension in place. For directory /tmp/dl
	 * and name Login, it first tries /tmp/dl/Login.obs, which would become /tmp/dl/Login, and then
	 * /tmp/dl/Login/Login.obs, which would become /tmp/dl/Login/Login.
	 */
	protected void prepareDownloadedDataFromCRS(final File scriptDownloadDir, final String scriptName,
			final String crsScriptId) throws RemoteRepositoryException {
		File scriptFile = null;
		File obsFile = null;
		try {
			obsFile = new File(new StringBuffer().append(scriptDownloadDir.getCanonicalPath())
					.append(File.separator).append(scriptName).append(".obs").toString());
			if (obsFile.exists()) {
				scriptFile = obsFile;
			} else {
				obsFile = new File(new StringBuffer().append(scriptDownloadDir.getCanonicalPath())
						.append(File.separator).append(scriptName).append(File.separator).append(scriptName)
						.append(".obs").toString());
				if (obsFile.exists()) {
					scriptFile = obsFile;
				}
			}
			// If neither path exists, the download directory is deleted. The exception thrown here
			// is then caught by the clause below, which deletes the directory and rewraps the
			// error with the "Failed to get script file" prefix.
			if (scriptFile == null) {
				deleteCrsScriptDownloadDir(scriptDownloadDir);
				throw new RemoteRepositoryException("Corrupted script structure: the script file is null");
			}
			final String oldScriptName = scriptFile.getCanonicalPath();
			// lastIndexOf picks the final ".obs", which is the extension because both candidate
			// paths end with it.
			final int obsExtIndex = oldScriptName.lastIndexOf(".obs");
			final String newScriptName = oldScriptName.substring(0, obsExtIndex);
			final File renamedFile = new File(newScriptName);
			scriptFile.renameTo(renamedFile);
		} catch (Exception e) {
			deleteCrsScriptDownloadDir(scriptDownloadDir);
			throw new RemoteRepositoryException(new StringBuffer().append("Failed to get script file. Reason: ")
					.append(e.getMessage()).toString(), e);
		}
	}
}

/*
 * Manages a client monitor profile as an enterprise object, adding audit logging, authorization
 * lookup and license accounting to the create, delete, enable and disable steps of TopazProfile.
 * The licensing path fills a shared LicenseData: checkLicensing first stores the package name and
 * a CMLicensingAdapter, then checks transactions and trace routes. Each check runs only when its
 * flag in LicenseData is set, and a count of -9999999 is computed and written back before use.
 * enableObject holds the shared license lock across the check, the enable and the update.
 * updateLicensingForStopOrDelete negates the counts before updating.
 */
package com.pelletra.subsystems.topazprofiles.clientmonitor;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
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
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.security.monitoring.api.resources.CMProfile;
import com.melsaro.topaz.admincenter.adapters.license.CMLicensingAdapter;
import com.melsaro.topaz.admincenter.adapters.license.CMLicensingAdapterFactory;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

import java.util.Map;

    public class ClientMonitorProfile extends TopazProfile {
    	/**
    	 * Type name handed to the TopazProfile constructor.
    	 */
    	public static final String OBJNAME = "ClientMonitorProfile";
    	/**
    	 * Short tag returned by getNameTag.
    	 */
    	public static final String JNDI_NAME_TAG = "cmp";	
    	
        public ClientMonitorProfile() {
            super(OBJNAME);
        }

        public String getNameTag() {
            return JNDI_NAME_TAG;
        }

        public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentObject, Map properties)
            throws IllegalPropertyValueException, EnterpriseObjectException {

            // Adds no checks of its own to the inherited preparation and validation.
            return super.prepareAndValidatePropertiesForCreation(parentObject, properties);
        }


        /**
         * Builds the authorization query from the profile's own "globalid" property, parsed as an
         * int, together with the user's customer id.
         */
        public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
            try {
            	
            	int globalId = Integer.parseInt((String)getProperties().get("globalid"));
                TasResourceItem tasResourceItem = CMProfile.getCMProfile(getUserTokenWrapper().getCustomerID(), globalId);
				return new AuthorizationQueryDataBean(tasResourceItem, operation);
            } catch (Exception e) {
                // Any failure is wrapped here, including a missing or non-numeric globalid
                // (parseInt throws NumberFormatException) and a failed CMProfile lookup.
                throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
            }
        }

        public String getAuthorizationObjectType() {
            return "CMProfile";
        }

        public void createOnRemoteRepository(EnterpriseObject parentObject, Map properties) throws RemoteRepositoryException {
            super.createOnRemoteRepository (parentObject, properties);
            // The audit entry is written only after the inherited create returns; if that create
            // throws, nothing is logged.
            writeCreateToAuditLog(properties, AuditLogManager.CLIENT_MONITOR_CONTEXT, "client.monitor.profile.created");
        }

        public void deleteOnRemoteRepository() throws RemoteRepositoryException {
            // The inherited delete runs first, so a failed delete leaves no audit entry.
            super.deleteOnRemoteRepository();
            //Handle auditing event
            writeDeleteToAuditLog(AuditLogManager.CLIENT_MONITOR_CONTEXT, "client.monitor.profile.deleted");
        }

        /**
         * Creates the profile through the client monitor profile API bound to the caller's context
         * and returns the id that API yields.
         */
        protected int createProfile(String profileName,int monitorId,String newProfileSchema,String pkgName,String desc) throws Exception {
            UserTokenWrapper authorizationTokenWrapper  = getUserTokenWrapper();
            // The user token must be a TACClientsContext; any other token type fails with
            // ClassCastException.
            TACClientsContext context  = (TACClientsContext)authorizationTokenWrapper.getUserToken();
            ClientMonitorProfileApi profileApi = ClientMonitorProfileApi.getProfileApi(context);

            try {
                return profileApi.createNewProfile(profileName,pkgName,monitorId,newProfileSchema,desc);
            } catch (TACApiException ex) {
                // API errors become unrecoverable repository errors that keep the API's error
                // code; other exceptions propagate unchanged.
                throw new RemoteRepositoryException(ex.getMessage(), ex, ex.getErrorCode(),ExceptionType.UNRECOVERABLE_EXCEPTION);
            }
        }

        protected ProfileApi getProfileApi () {
            UserTokenWrapper authorizationTokenWrapper  = getUserTokenWrapper();
            TACClientsContext context  = (TACClientsContext)authorizationTokenWrapper.getUserToken();
            return ClientMonitorProfileApi.getProfileApi(context);

        }
    public AuditLog.ConfigurationOperationContext getAuditLogContext() {
        return AuditLogManager.CLIENT_MONITOR_CONTEXT;
    }

    public AuditLogResources.PropertyFormatter getAuditLogFormatter() {
        return null;
    }

    /**
     * Counts are collected before the inherited disable and passed to updateLicensingForDisable
     * afterwards; if collecting them fails, the profile is not disabled.
     */
    public void disableObject() throws RemoteRepositoryException {
        LicenseData licenseData = prepareLicensingDataForDisable();
        super.disableObject();
        updateLicensingForDisable(licenseData);
    }
    
    public void enableObject() throws RemoteRepositoryException {
        // The whole check, enable and update sequence holds the shared license lock, so concurrent
        // enables cannot both pass the check against the same free capacity.
        synchronized (EnterpriseObject.getLicenseSyncObject())
        {
            //Check Licensing Restrictions
            LicenseData licenseData = new LicenseData();
            // Both flags are set so both resource kinds are checked and then updated; the counts
            // are not set here.
            licenseData.setCmTransaction(true);
            licenseData.setCmTraceRoute(true);
            try {
                checkLicensingForEnable(licenseData);
                super.enableObject();
                // Runs only if the licensing check and the enable both succeeded. It re-enters the
                // same lock, which Java monitors allow.
                updateLicensing(licenseData);
            }catch (LicensingException e) {
                throw new RemoteRepositoryException(e);
            }
        }
    }

    public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parentObject,
            Object remoteRepositoryIdentifier, Operation operation) throws Exception {
        int accountId                 = getUserTokenWrapper().getCustomerID();
        // The repository identifier must be a String profile name; it is resolved to a numeric
        // profile id through the profile API.
        int id =  getProfileApi().getProfileID((String)remoteRepositoryIdentifier);
		TasResourceItem tasResourceItem = CMProfile.getCMProfile(accountId, id);
		return new AuthorizationQueryDataBean(tasResourceItem, operation);
    }

    public String[] getImportableChildrenTypes() throws Exception {
        // Trace routes and scripts are the child types that can be imported under this profile.
        return new String[]{"ClientMonitorTraceRoute","ClientMonitorScript"};
    }

	public void checkLicensing(TACClientsContext context, LicenseData licenseData) throws LicensingException, RemoteRepositoryException {
		// Must run first because both checks below read the package name and the adapter it stores
		// in licenseData.
		setGeneralLicensingInfo(licenseData, context);
		checkTransactionLicensing(context, licenseData);
		checkTraceRouteLicensing(licenseData);

	}

	private void checkTransactionLicensing(TACClientsContext context, LicenseData licenseData) throws LicensingException {
		// Skipped unless the caller marked transactions as part of this operation.
		if (!licenseData.isCmTransaction())
			return;

		// The client monitor profile API is passed where a ScriptAgentProfileApi is expected, so
		// it serves as one for counting transactions.
		ClientMonitorProfileApi profileApi = ClientMonitorProfileApi.getProfileApi(context);

		int numOfTransactions = licenseData.getNumberOfTransactions();
		// -9999999 marks a count that still has to be calculated
		if (numOfTransactions == -9999999)
		{
			numOfTransactions = getNumberOfTransactions (licenseData, profileApi);
			// Stored back so that the error parameters and a later updateLicensing use the same
			// computed count.
			licenseData.setNumberOfTransactions(numOfTransactions);		
		}
		try {
			// The adapter is the CMLicensingAdapter placed by setGeneralLicensingInfo. When the
			// count is refused, the helper below always throws.
			if (!((CMLicensingAdapter)licenseData.getLicenseAdapter()).isEnableCMTransactionAllowed(licenseData.getPackageName(), numOfTransactions))
			{
				createTransactionLicensingException(licenseData);
			}
		} catch (LicenseException e) {
			// Adapter failures are reported under the generic "LICENSING_ERROR" code.
			throw new LicensingException (e.getMessage(), e, "LICENSING_ERROR");
		}
	}

	/**
	 * Never returns normally: it throws either the expired-license exception or a not-licensed
	 * exception for CM transactions.
	 */
	private void createTransactionLicensingException(LicenseData licenseData) throws LicenseException, LicensingException {
		CMLicensingAdapter cmLicensingAdapter = (CMLicensingAdapter)licenseData.getLicenseAdapter();
		ResourceLicenseInformation resourceLicenseInfo = cmLicensingAdapter.getLicenseInformationCMTransaction(licenseData.getPackageName());

		if (resourceLicenseInfo.isLicenseExpired())
		{
			// An expired license takes precedence over a plain capacity shortfall.
			throw handleLicenseExpired(resourceLicenseInfo);
		}

		// Error parameters come from the license information and the requested transaction count.
		String[] licensingErrorParams = extractParametersFromLicenseInformation(resourceLicenseInfo, licenseData.getNumberOfTransactions(), "");
		String errCode = "CM_TRANSACTION_RESOURCE_NOT_LICENSED";
		LicensingException licError = new LicensingException("Resource not licensed", errCode, licensingErrorParams);
		throw licError;
	}

	private void checkTraceRouteLicensing(LicenseData licenseData) throws LicensingException {
		// Skipped unless the caller marked trace routes as part of this operation.
		if (!licenseData.isCmTraceRoute())
			return;

		int numOfTraceRoute = licenseData.getNumTraceRoute();
		// -9999999 marks a count that still has to be calculated
		if (numOfTraceRoute == -9999999)
		{
			numOfTraceRoute = getNumberOfWebTrace(licenseData);
			// Stored back for the error parameters and a later update, as with transactions.
			licenseData.setNumTraceRoute(numOfTraceRoute);
		}
		try {
			if (!((CMLicensingAdapter)licenseData.getLicenseAdapter()).isEnableCMTraceRoutesAllowed(licenseData.getPackageName(), numOfTraceRoute))
			{
				createTraceRouteLicensingException(licenseData);
			}
		} catch (LicenseException e) {
			throw new LicensingException (e.getMessage(), e, "LICENSING_ERROR");
		}
	}

	/**
	 * Counterpart of createTransactionLicensingException for trace routes. It always throws.
	 */
	private void createTraceRouteLicensingException(LicenseData licenseData) throws LicenseException, LicensingException {
		CMLicensingAdapter cmLicensingAdapter = (CMLicensingAdapter)licenseData.getLicenseAdapter();
		ResourceLicenseInformation resourceLicenseInfo = cmLicensingAdapter.getLicenseInformationCMTraceRoutes(licenseData.getPackageName());

		if (resourceLicenseInfo.isLicenseExpired())
		{
			throw handleLicenseExpired(resourceLicenseInfo);
		}

		String[] licensingErrorParams = extractParametersFromLicenseInformation(resourceLicenseInfo, licenseData.getNumTraceRoute(), "");
		String errCode = "CM_TRACE_ROUTE_RESOURCE_NOT_LICENSED";
		LicensingException licError = new LicensingException("Resource not licensed", errCode, licensingErrorParams);
		throw licError;
	}

	public void checkLicensingForResource(TACClientsContext context, LicenseData licenseData, String resourceType) throws LicensingException, RemoteRepositoryException {
		// At most one flag is set: "ClientMonitorScript" checks a single transaction and
		// "ClientMonitorTraceRoute" a single trace route. Any other type leaves both flags false,
		// so only the package and adapter are set.
		licenseData.setCmTransaction(resourceType.equals("ClientMonitorScript"));
		licenseData.setCmTraceRoute(resourceType.equals("ClientMonitorTraceRoute"));
		// Both counts are fixed at 1, the cost of one new resource. Setting them also keeps the
		// -9999999 recount from running.
		licenseData.setNumberOfTransactions(1);
		licenseData.setNumTraceRoute(1);

		checkLicensing(context, licenseData);
	}

    public void updateLicensing(LicenseData licenseData) throws LicensingException {
		// Uses the same lock as enableObject, so updates never interleave with an enable sequence.
		synchronized (EnterpriseObject.getLicenseSyncObject())
		{
			updateTransactionLicensing(licenseData);
			updateTraceRouteLicensing(licenseData);
		}
    }

	private void updateTransactionLicensing(LicenseData licenseData) throws LicensingException {

		if (!licenseData.isCmTransaction())
			return;

		// Sends the package's transaction count to the adapter. When the call comes from
		// updateLicensingForStopOrDelete, that count is negative.
		try {
			((CMLicensingAdapter)licenseData.getLicenseAdapter()).updateCMTransactionsInUse(licenseData.getPackageName(), licenseData.getNumberOfTransactions());
		} catch (LicenseException e) {
			throw new LicensingException("Failed updating transactions in use. profile name= " + this.getUniqueName() + " package name= " + licenseData.getPackageName(), e);
		}
	}

	private void updateTraceRouteLicensing(LicenseData licenseData) throws LicensingException {

		if (!licenseData.isCmTraceRoute())
			return;

		// Same as the transaction update, using the trace route count and adapter call.
		try {
			((CMLicensingAdapter)licenseData.getLicenseAdapter()).updateCMTraceRoutesInUse(licenseData.getPackageName(), licenseData.getNumTraceRoute());
		} catch (LicenseException e) {
			throw new LicensingException("Failed updating transactions in use. profile name= " + this.getUniqueName() + " package name= " + licenseData.getPackageName(), e);
		}
	}


    public void updateLicensingForStopOrDelete(TACClientsContext context, LicenseData licenseData) throws LicensingException {

		// negative counts release the resources in use
		int deltaTransactions = 0 - licenseData.getNumberOfTransactions();
		int deltaTraceRoutes = 0 - licenseData.getNumTraceRoute();
		// Package and adapter are set here directly because this path does not go through
		// checkLicensing.
		String profilePackageName = (String) getProperties().get("packageName");
		CMLicensingAdapter cmLicensingAdapter = CMLicensingAdapterFactory.getCMLicensingAdapter(context);

		licenseData.setPackageName(profilePackageName);
		licenseData.setNumberOfTransactions(deltaTransactions);
		licenseData.setNumTraceRoute(deltaTraceRoutes);
		licenseData.setLicenseAdapter(cmLicensingAdapter);

		updateLicensing(licenseData);
    }

	/**
	 * Builds counts for disableObject with both flags set. It reads the transaction count by
	 * profile name and the trace route count from getNumberOfWebTrace.
	 */
	private LicenseData prepareLicensingDataForDisable() throws RemoteRepositoryException {
		UserTokenWrapper authorizationTokenWrapper  = getUserTokenWrapper();
		TACClientsContext context  = (TACClientsContext)authorizationTokenWrapper.getUserToken();

		LicenseData licenseData = new LicenseData();
		licenseData.setCmTraceRoute(true);
		licenseData.setCmTransaction(true);

		String profileName = getUniqueName();
		ScriptAgentProfileApi profileApi = ScriptAgentProfileApi.getScriptAgentProfileApi(context);
		try {
			licenseData.setNumberOfTransactions(profileApi.getNumberOfTransactions(profileName));		
			licenseData.setNumTraceRoute(getNumberOfWebTrace(licenseData));		

		} catch (TACApiException e) {
			// Both failure kinds become RemoteRepositoryException, which makes disableObject stop
			// before the inherited disable runs.
			throw new RemoteRepositoryException(e.getMessage(), e);
		} catch (LicensingException e) {
			throw new RemoteRepositoryException(e);
		}
		
		return licenseData;
	}

	private void setGeneralLicensingInfo(LicenseData licenseData, TACClientsContext context) {
		// The package name comes from the profile's "packageName" property. The adapter is created
		// for the given context on every call.
		String profilePackageName = (String) getProperties().get("packageName");
		CMLicensingAdapter cmLicensingAdapter = CMLicensingAdapterFactory.getCMLicensingAdapter(context);

		licenseData.setPackageName(profilePackageName);
		licenseData.setLicenseAdapter(cmLicensingAdapter);
	}


	/**
	 * Picks the count by what licenseData names. With no destination folder and no script, it
	 * returns the profile's whole transaction count. With only a script name, it returns the
	 * script's new transactions that the profile does not yet count. With a destination folder, it
	 * returns the new transactions for that folder.
	 */
	protected int getNumberOfTransactions(LicenseData licenseData, ScriptAgentProfileApi profileApi) throws LicensingException {

		String profileName =  getUniqueName();
		try {
			int returnValue = 0;
			
			if (licenseData.getDestFolder()==null && licenseData.getScriptName()==null)
				returnValue = profileApi.getNumberOfTransactions(profileName);
			else if (licenseData.getDestFolder()==null)
			{
				UserTokenWrapper authorizationTokenWrapper  = getUserTokenWrapper();
				TACClientsContext context  = (TACClientsContext)authorizationTokenWrapper.getUserToken();
				// The script API needs the caller's context, taken from the user token as
				// elsewhere in this class.
				ClientMonitorScriptApi cmScriptApi = ClientMonitorScriptApi.getClientMonitorScriptApi(context);
				
				String[] newScriptTransactions = cmScriptApi.getNewScriptTransactions(licenseData.getScriptName());
				returnValue = profileApi.getNumberOfNewTransactions(profileName, newScriptTransactions);
			
			} else if (licenseData.getDestFolder()!=null)				
			{
				returnValue = profileApi.getNumberOfNewTransactions(profileName, licenseData.getDestFolder());
			}
				
			return returnValue;
		} catch (TACApiException e) {
			// API failures surface as licensing failures so that licensing callers handle one
			// exception type.
			throw new LicensingException (e.getMessage(), e);
		}
	}	
	
	public void updateObject(Map updateProperties, DirectoryServices directoryServices) throws DirectoryServicesException {

        // When the check reports a profile name change, the tree node is rewritten under the new
        // "profileName" value; otherwise the node is updated in place.
        boolean updateTree = checkAndUpdateProfileNameInTreeNode(updateProperties);
		if (updateTree) {
			String newUpdatedProfileName = (String)updateProperties.get("profileName");
			EnterpriseObjectDirectoryServiceUtils.rewriteObject(this.getTreeNode(), directoryServices, newUpdatedProfileName);
		} else {
			EnterpriseObjectDirectoryServiceUtils.updateObject(this.getTreeNode(), directoryServices);
		}
	}
	
}

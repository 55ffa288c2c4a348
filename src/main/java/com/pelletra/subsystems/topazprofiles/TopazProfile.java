package com.pelletra.subsystems.topazprofiles;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectInterface;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.topazprofiles.activeagent.ProfileProperties;
import com.pelletra.subsystems.topazprofiles.activeagent.SingleURLMonitor;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.WebtraceApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @categoryName   : Topaz
 * @description    : Abstract class representing business process profiles.<BR>
 * @includeApi
 */
public abstract class TopazProfile extends EnterpriseObject implements ProfileProperties{

	//----------------------------------------------------------------------------
	// Constants and variables
	//----------------------------------------------------------------------------
	private final String HOSTS_SCRIPTS_MATRIX="hostsScripts";
	// The supported operations for this object
	private static Set supportedOperations;

	//the properties that we will try to find in external storage
	static final String[] externableProperties; 

	private static Log logger = LogFactory.getEasyLog(TopazProfile.class);

	public static final String PROFILE_ALREADY_RUNNING="PROFILE_ALREADY_RUNNING";
	public static final String PROFILE_NOT_RUNNING = "PROFILE_NOT_RUNNING";
	
	private static final String PACKAGE_CREATE_SUFFIX = ".in.package";
	private static final String PACKAGE_DELETE_SUFFIX = ".from.package";

	private static final String HOST_MONITOR_SEPERATOR = "_ss_";
	private static final String HOST_MONITOR_KET = "host_monitor_";


	static
	{
		supportedOperations = new HashSet();
		supportedOperations.add(Operation.OPERATION_VIEW);
		supportedOperations.add(Operation.OPERATION_ADD);
		supportedOperations.add(Operation.OPERATION_UPDATE);
		supportedOperations.add(Operation.OPERATION_REMOVE);
		supportedOperations.add(Operation.OPERATION_COPY);
		supportedOperations.add(Operation.OPERATION_CUT);
		supportedOperations.add(Operation.OPERATION_DISABLE);
		supportedOperations.add(Operation.OPERATION_ENABLE);
		supportedOperations.add(Operation.OPERATION_SYNCHRONIZE);
		externableProperties = new String[] {"profileName","offset","databaseId","globalid","profileStatus"};
	}

	//------------------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------------------

	/**
	* The class constructor.
	* @param type The object family.
	*/ 
	protected TopazProfile(String type)
	{
		super(type);
	}

	//------------------------------------------------------------------------
	// Public methods
	//------------------------------------------------------------------------


	public String[] getExternableProperties(){
		return externableProperties;
	}
	/**
	 * @description Answers if the given operation is supported
	 * @param	operation - the operation to be checked
	 * 
	 * @return  - boolean - true if operation is supported, otherwise returns false
	 */
	public boolean isOperationSupported(Operation operation)
	{
		return(supportedOperations.contains(operation));
	}

	/**
	* @description Gets if the given operation is cascading or not
	* @param 	operation - the given operation
	* 
	* @return  - boolean - if the operation is cascading
	*/
	public boolean isCascading(Operation operation)
	{
		return (Operation.OPERATION_REMOVE.equals(operation) || Operation.OPERATION_UPDATE.equals(operation) || Operation.OPERATION_CUT.equals(operation));

	}

	/**
	 * Return true if the passed in type is a valid for cut and past if this is the parent node 
	 * s@ee(EnterpriseObject#isTypeValidParent)
	 * @param type string representing the type to be checked
	 * 
	 * @return  - boolean - true if type is valid parent, otherwise returns false
	 */
	public boolean isTypeValidParent(String type){
		if (("MContainer".equals(type)) || 
				("SSEnterprise".equals(type)))
			return true;
		else 
			return false;
	}

	public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException  {
		ScriptAgentProfileApi profileApi = ScriptAgentProfileApi.getScriptAgentProfileApi((TACClientsContext)getUserTokenWrapper().getUserToken());
		String oldProfileName = getUniqueName();
		// The stored offset must be a parseable integer string; the update fails with
		// NumberFormatException before any remote call otherwise.
		int oldOffset = Integer.parseInt((String)getProperties().get("offset"));
		String profileName = (String)properties.get("profileName");
		String offsetAsString = (String)properties.get("offset");
		String oldRemark = (String)getProperties().get("remark");
		String remark = (String)properties.get("remark");

		int offset = oldOffset;
		// A missing offset in the update keeps the current one, so the comparison below triggers
		// no remote change.
		if (offsetAsString!=null){
			offset = Integer.parseInt(offsetAsString);	
		}

		try{
			// Remark is sent only when newly set or different; a null remark in the update never
			// clears an existing one.
			if (remark!=null && (oldRemark==null)){
				profileApi.setProfileRemark(oldProfileName, remark);
				getProperties().put("remark", remark);
			}
			else {
				if (remark!=null && (!remark.equals(oldRemark))){
					profileApi.setProfileRemark(oldProfileName, remark);
					getProperties().put("remark", remark);
				}
			}
			if (oldOffset!=offset){
				profileApi.setProfileGMTOffset(oldProfileName,offset);
				getProperties().put("offset", offsetAsString);
			}
			// Runs before the rename, so it must use the old profile name that still exists
			// remotely.
			setIgnoreOutlierThresholds(properties, oldProfileName);

			//Global thresholds replace
			if (ScriptUtils.isUpdateTransactionThresholds(properties) || ScriptUtils.isTransactionThresholdGlobalReplace(properties)){
				updateProfileThresholds(properties);
			}
			//host monitor info
			Map monitorsHostsMap = (Map)properties.get(HOST_MONITOR_KET);
			if(monitorsHostsMap != null)
				updateMonitorsHosts(monitorsHostsMap);
			//Rename profile
			if (profileName != null && (!oldProfileName.equals(profileName))){
				profileApi.renameProfile(oldProfileName, profileName);
				AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CHANGE,profileName,getUserTokenWrapper(),"activeagent.profile.namechanged", new Object[] {oldProfileName,profileName});
			}

			// Pass on the new profile name to audit log
			String auditProfileName = (profileName != null) ? profileName : oldProfileName;
			AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CHANGE,auditProfileName,getUserTokenWrapper(),"activeagent.profile.edited",new Object[0],AuditLogManager.getAuditResources().getFormattedProperties(getType(),getProperties(),VariantsManager.getInstance().getVariants(getTreeNode()),getUserTokenWrapper().getLocale(),getAuditLogFormatter()));


		}catch (Exception e) {
			logger.error("Failed editing profile",e);
			throw new RemoteRepositoryException ("Failed editing profile " + getUniqueName(),e);
		}
	}

	private void updateProfileThresholds(Map properties) throws RemoteRepositoryException{
		Collection monitors = getTreeNode().getChildren();
		Iterator iterator = monitors.iterator();
		while (iterator.hasNext()){
			TreeNode monitor = (TreeNode) iterator.next();
			// Each child is dispatched on its data object type; children of other types are left
			// untouched.
			if(monitor.getDataObject() instanceof SingleURLMonitor){
				SingleURLMonitor singleUrl=(SingleURLMonitor)monitor.getDataObject();
				singleUrl.updateThresholdValues(properties);
			}else if(monitor.getDataObject() instanceof ScriptMonitorBase){
				ScriptMonitorBase monitorEObject = (ScriptMonitorBase)monitor.getDataObject();
				monitorEObject.updateTransactions(getUniqueName(),monitorEObject.getUniqueName(),properties);
			}
		}
	}

	private void setIgnoreOutlierThresholds( Map properties, String profileName) throws TACApiException{
		ScriptAgentProfileApi profileApi = ScriptAgentProfileApi.getScriptAgentProfileApi((TACClientsContext)getUserTokenWrapper().getUserToken());
		String ignoreOutlier=(String)properties.get("ignoreOutlierValues");
		// An empty or missing value leaves the flag untouched; any value other than "on" turns
		// ignoring off.
		if (!StringUtils.isEmpty(ignoreOutlier)){
			boolean ignore=ignoreOutlier.equals("on");
			profileApi.setIgnoreOutlierValues(profileName, ignore);
			getProperties().put("ignoreOutlierValues", properties.get("ignoreOutlierValues"));
		}
	}

	public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException,EnterpriseObjectException{
		Map result;
		result = validateProfilePropertiesForUpdate(preUpdateProperties);
		return result;
	}

	private Map handleGlobalReplaceForTransactionThresholds(Map properties) throws IllegalPropertyValueException{
		Map result = new HashMap();
		String okString = (String)properties.get("thresh_ok");
		String poorString = (String)properties.get("thresh_poor");
		String timeoutString = (String)properties.get("thresh_timeout");
		// The three thresholds are checked and copied only when the ok value is present; otherwise
		// an empty map is returned and nothing is replaced.
		if(okString != null){
			ScriptUtils.checkTransactionValues(okString, poorString, timeoutString, "false",getUserTokenWrapper().getLocale());
			result.put("thresh_ok", okString);
			result.put("thresh_poor", poorString);
			result.put("thresh_timeout", timeoutString);
		}
		return result;
	}

	/**
	* Makes any changes necessary on the remote repository in order to delete the
	* corresponding remote object.
	* @throws RemoteRepositoryException In case the delete operation on the remote repository failed.
	*/ 
	public void deleteOnRemoteRepository() throws RemoteRepositoryException{

		TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
		// A running profile can not be deleted
		boolean isProfileRunning = isProfileRunning();
		// Refuses deletion while the local status says running; isProfileRunning also throws if
		// the status was never synchronized.
		if (isProfileRunning){
			throw new RemoteRepositoryException("Running profile can not be deleted","RUNNING_PROFILE_CANNOT_BE_DELETED",ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION);
		}

		ProfileApi api = ProfileApi.getGeneralProfileApi(context);
		String profileName = getUniqueName();

		try{
			// A profile already gone from the remote repository is treated as deleted without
			// error, and the audit entry is still written.
			if (api.exists(profileName)){
				api.removeProfile(profileName);
			}
		}catch(TACApiException e){
			throw new RemoteRepositoryException ("Failed deleting profile from Business Availability Center repository",e);
		}

		AuditLogManager.AuditResourceMessage(AuditLogManager.ACTIVEAGENT_CONTEXT,AuditLogManager.OPERATION_DELETE,getUniqueName(),getUserTokenWrapper(),"activeagent.profile.deleted",new Object[]{getUniqueName()});
	}


	/**
	* Makes any changes necessary on the remote repository in order to cut this object and all of its descendants.
	* @param parentNode A TreeNode that represents the object from which we are cutting this object.
	* @return A TreeNode representing the changed object.
	* @throws RemoteRepositoryException In case the operation on the remote repository did not succeed.
	*/ 
	public TreeNode cutOnRemoteRepository(EnterpriseObject parentNode) throws RemoteRepositoryException {
		TreeNode treeNode;
		try{
			treeNode = getTreeNode();
			AuditLogManager.AuditResourceMessage(AuditLogManager.ACTIVEAGENT_CONTEXT,AuditLogManager.OPERATION_CHANGE,getUniqueName(),getUserTokenWrapper(),"activeagent.profile.cut",new Object[]{getPresentationName(),parentNode.getPresentationName()});
			// Returns the full subtree freshly reread at unlimited depth after the audit entry is
			// written; nothing is changed remotely here.
			return GenericEnterpriseServerApi.getInstance().getObject(treeNode.getID(), GenericEnterpriseServerApi.LEVEL_INFINITE, getUserTokenWrapper());
		}catch(GenericEnterpriseException e){
			throw new RemoteRepositoryException("Error in cut operation", e);
		}
	}

	/**
	* Makes any changes necessary on the remote repository in order to copy
	* this object and all of its descendants.
	* @param destinationParent An <code>EnterpriseObject</code> representing the object to which we are copying.
	* @return A TreeNode representing the copied object.
	* @throws RemoteRepositoryException In case the operation on the remote repository did not succeed.
	*/ 
	public TreeNode copyOnRemoteRepository(EnterpriseObject destinationParent) throws RemoteRepositoryException {

		TreeNode treeNode = getTreeNode();
		// The copy node is built from the current node before the new name is chosen and assigned
		// below.
		TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(treeNode,false, true);
		try {
			String baseName = treeNode.getProperty("profileName");
			String copiedProfileName = getNewProfileName(baseName);
			// we need to set all of the other properties as well
			returnTreeNode.setUserTokenWrapper(getUserTokenWrapper());
			returnTreeNode.setName(copiedProfileName);
			returnTreeNode.setRID(copiedProfileName);
			// Name, RID, pname and profileName are all set to the copied name so the new node is
			// consistent before remote creation.
			returnTreeNode.setProperty("pname",copiedProfileName);
			returnTreeNode.setProperty("profileName",copiedProfileName);

			EnterpriseObjectInterface eo = (EnterpriseObjectInterface) returnTreeNode.getDataObject();
			eo.createOnRemoteRepository(destinationParent, returnTreeNode.getProperties());

			TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
			ScriptAgentProfileApi api = ScriptAgentProfileApi.getScriptAgentProfileApi(context);

			// Alerts are copied only after the new profile exists, using the name the created
			// object ended up with.
			api.copyProfileAlerts(getUniqueName(), eo.getUniqueName());

		}
		catch (Exception e){
			String msg = "Failed copying profile: "+getUniqueName();
			logger.error(msg, e);
			String[] params  = new String[] {getUniqueName()};
			throw new RemoteRepositoryException(msg, e, "AA_PROFILE_COPY_FAILED",ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION,params );
		}

		return returnTreeNode;
	}

	/**
	 * Prepare the properties and validate them to be used in the actual creation
	 * @param parentData the data object of the object to which this object will be added 
	 * @param prePrepareProperties the properties of this object before they are prepared and validated
	 * @return a map that represents the prepared and validated properties to be used in the actual creation of the object. The prepared properties may differ from the submitted properties.
	 * @throws IllegalPropertyValueException
	 * @throws EnterpriseObjectException
	 */
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentData, Map prePrepareProperties) throws IllegalPropertyValueException,EnterpriseObjectException{
		return validateProfilePropertiesForCreation(prePrepareProperties);

	}

	/**
	 * @description Try to create the profile on the GMS server (via the admin api)
	 * @param parentData the parent object
	 * @param properties the properties to create by
	 */
	public void createOnRemoteRepository(EnterpriseObject parentData, Map properties) throws RemoteRepositoryException {
		int newProfileId;
		String schema = (String)properties.get("databaseId");
		String profileName = (String)properties.get("profileName");
		int offset = Integer.parseInt((String)properties.get("offset"));
		String packageName = (String)properties.get("packageName");
		String remark = (String) properties.get("remark");
		try{
			// Outlier setting is applied only after creation succeeds, since it addresses the
			// profile by name.
			newProfileId = createProfile(profileName, offset, schema, packageName, remark);
			setIgnoreOutlierThresholds(properties, profileName);
		}catch(BaseEnterpriseException ex){
			logger.error("Failed creating new profile", ex);
			throw new RemoteRepositoryException(ex);
		}catch (Exception e){
			logger.error("Failed creating new profile", e);
			throw new RemoteRepositoryException("Failed adding profile " + profileName, e);
		}
		String profileStatus;
		try {
			if (getProfileApi().isProfileRunning(newProfileId))
				profileStatus = "running";
			else
				profileStatus = "stopped";
		}catch (Exception e) {
			String error = "Failed checking profile activation status";
			logger.error(error, e);
			throw new RemoteRepositoryException(error,e);
		}

		// Local properties are set only after remote creation and the status check both succeed,
		// so a failure leaves this object unchanged.
		getProperties().put("profileStatus", profileStatus);
		// If we manage to create the profile in the remote repository, we set the properties
		getProperties().put("packageName", packageName);
		getProperties().put("globalid", String.valueOf(newProfileId));
		getProperties().put("profileName", profileName);
		getProperties().put("databaseId", schema);
		// Stores the raw offset string from the input rather than the parsed value; the prepared
		// map already holds a normalized integer string.
		getProperties().put("offset", properties.get("offset"));
		getProperties().put("remark", remark);

		setPresentationName(profileName); // presentation name is the profile name
		setUniqueName(profileName);
	}

	/**
	 * @description Validates that the profile name is not an dup of an existing profile name, and that the 
	 * GMS offset submitted has a correct value  
	 */
	private Map validateProfilePropertiesForCreation(Map map) throws IllegalPropertyValueException,EnterpriseObjectException {
		String profName = (String)map.get("profileName");
		// Empty name is rejected here with a specific message before character and length checks.
		if (StringUtils.isEmpty(profName)){
			throw new IllegalPropertyValueException ("Profile name must have value","aaprofile.error_empty_property_value",new String[]{"profileName"});
		}
		profName=validateProfileName(profName);

		// validate that the profile doesn't exist yet
		validateProfileExistance(profName);

		String schema = (String)map.get("databaseId");
		// A missing schema is normalized to an empty string rather than left null.
		if (schema == null){
			schema="";
		}
		int offset = validateAndGetGMSOffset((String)map.get("offset"));

		String packageName = (String)map.get("packageName");

		Map retMap = new HashMap();
		retMap.put("packageName", packageName);
		retMap.put("offset", Integer.toString(offset));
		retMap.put("databaseId", schema);
		// The name is already trimmed by validateProfileName; trim is repeated for profileName but
		// pname keeps the returned value.
		retMap.put("profileName", profName.trim());
		retMap.put("pname",profName);
		retMap.put("ignoreOutlierValues", map.get("ignoreOutlierValues"));
		retMap.put("remark", map.get("remark"));

		return retMap;

	}

	private void validateProfileExistance(String profName) throws IllegalPropertyValueException, EnterpriseObjectException {
		try{
			ProfileApi profileApi = ProfileApi.getGeneralProfileApi((TACClientsContext)getUserTokenWrapper().getUserToken());
			if (profileApi.exists(profName)){
				throw new IllegalPropertyValueException ("Profile already exists","aaprofile.error_active_agnet_profile_already_exists",new String[]{"profileName"});
			}
		}catch(TACApiException e){
			throw new EnterpriseObjectException("Failed checking profile name " + profName,e);
		}
	}

	/**
	 * @description Validates the properties submitted for update 
	 */
	private Map validateProfilePropertiesForUpdate(Map map) throws IllegalPropertyValueException, EnterpriseObjectException {
		Map retMap = new HashMap();
		String profName = (String)map.get("profileName");
		String schema = (String)map.get("databaseId");
		String offsetAsString = (String)map.get("offset");

		// A present offset is trimmed and range-checked; the parsed result is discarded and the
		// trimmed string is kept.
		if (offsetAsString!=null){
			offsetAsString = offsetAsString.trim();
			validateAndGetGMSOffset(offsetAsString);
		}

		// An empty but non-null offset is rejected by the check above, so only a parseable
		// offset reaches Integer.parseInt in updateOnRemoteRepository.
		if (offsetAsString!=null){
			retMap.put("offset", offsetAsString);
		}

		if (schema!=null){
			retMap.put("databaseId", schema);
		}

		retMap.put("remark", map.get("remark"));

		if (profName!=null){
			profName = validateProfileName(profName);
			retMap.put("profileName", profName);
			retMap.put("pname",profName);
			// Existence is checked only for a real rename; keeping the current name must not fail
			// as a duplicate of itself.
			if (!profName.equals(getUniqueName())){
				validateProfileExistance(profName);
			}
		}	

		if(ScriptUtils.isTransactionThresholdGlobalReplace(map)){
			Map thresholdsProperties = handleGlobalReplaceForTransactionThresholds(map);
			retMap.putAll(thresholdsProperties);
		}

		if(ScriptUtils.isUpdateTransactionThresholds(map)){
			Collection monitors = getTreeNode().getChildren();
			Iterator iterator = monitors.iterator();
			while (iterator.hasNext()){
				TreeNode monitor = (TreeNode) iterator.next();
				// Not an else-if: a data object that is both kinds would be prepared by both.
				if(monitor.getDataObject() instanceof SingleURLMonitor){
					SingleURLMonitor singleURLMonitor=(SingleURLMonitor)monitor.getDataObject();
					singleURLMonitor.prepareThresholdsForUpdate(map,retMap);
				}
				if(monitor.getDataObject() instanceof ScriptMonitorBase){
					ScriptMonitorBase monitorEObject = (ScriptMonitorBase)monitor.getDataObject();
					monitorEObject.preparePropertiesForTransactionsUpdate(map,retMap);
				}
			}
			// Marks that thresholds were part of this update for later processing.
			retMap.put("thresholdChanged", "true");
		}
		retMap.put("ignoreOutlierValues", map.get("ignoreOutlierValues"));

		// Returns null when the hosts matrix was not edited, leaving the host-monitor key absent
		// so the update skips host changes.
		Map hostsMonitorsMap = prepareMonitorsHostsMapFromUserInput(map);
		if(hostsMonitorsMap != null){
			validateMonitorsHosts(hostsMonitorsMap);
			retMap.put(HOST_MONITOR_KET,hostsMonitorsMap);
		}

		return retMap;
	}

	/**
	 * Performs the actual creation of the profile in remote repository
	 * To be implemented by subclasses
	 * @param profileName the name of the profile
	 * @param offset the gms offset 
	 * @param schema the profile schema
	 * @param pathToTopazPackage the package name
	 * @param remark Profile remark
	 * @return the globalid of the profile
	 * @throws Exception
	 */
	protected abstract int createProfile(String profileName, int offset, String schema, String pathToTopazPackage, String remark) throws Exception;

	/**
	 * @description Factory method to be implemented by subclasses for creating the appropriate profile api object 
	 * 
	 * @return - ProfileApi object
	 */
	protected abstract ProfileApi getProfileApi();
	/**
	 * @return the audit log context
	 */
	public abstract AuditLog.ConfigurationOperationContext getAuditLogContext();
	/**
	 * @return The property formatter for audit log
	 */
	public abstract AuditLogResources.PropertyFormatter getAuditLogFormatter();

	protected String getNewProfileName(String baseName) throws Exception {
		// here we will scan all the profiles and choose the next number.
		TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
		ProfileApi profileApi = ProfileApi.getGeneralProfileApi(context);
		baseName = baseName + ".";
		int i = 1;
		String newName;
		while (true) {
			newName = baseName + i;
			// Probes suffixes .1, .2, ... and stops at the first name the repository does not
			// report as existing; e.g. base "Prof" with "Prof.1" taken yields "Prof.2". Each probe
			// is a remote call.
			if (profileApi.exists(baseName + i)) {
				i++;
			} else {
				break;
			}
		}
		return newName;
	}

	/**
	 * @description Validates that the given profile offset is valid for the GMS server and the profile instance 
	 * @param The GMS offset (in minutes)
	 * 
	 * @return the int version of the correct offset
	 */
	protected int validateAndGetGMSOffset(String gmtOffsetText) throws IllegalPropertyValueException{
		int offset;
		try{
			// Any parse failure, including a null text, is reported as a missing value rather than
			// a format error.
			offset = Integer.parseInt(gmtOffsetText.trim());
		}catch(Exception e){
			throw new IllegalPropertyValueException("Offset must have value", "aaprofile.error_empty_property_value",new String[] {"offset"});
		}
		// Offset in minutes must lie between -720 and 780 inclusive, i.e. from -12 to +13 hours.
		if (offset > 780 || offset < -720){
			throw new IllegalPropertyValueException ("Illegal profile offset value", "aaprofile.error_illegal_offset_value",new String[]{"offset"});
		}
		return offset;
	}

	private String validateProfileName(String profName) throws IllegalPropertyValueException {
		// Rejects names containing any character in this class; a name that has one of them never
		// reaches the length check.
		String regexp="[\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C]";
		if (!StringUtils.isEmpty(profName) && !StringUtils.matchRegexp(profName,regexp)){
			GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
			Property maxLengthProp =  api.getPropertiesFor(PropertyMap.ALL_VARIANTS,getType()).getProperty(null,"profileName");
			// 245 is the fallback limit, used only when the property metadata for profileName is
			// absent; otherwise the configured input max length wins.
			int maxNameLength=245;

			if (maxLengthProp != null){
				maxNameLength = maxLengthProp.getInputMaxLength();
			}

			// Length is measured before trimming, so surrounding spaces count toward the limit.
			if (!StringUtils.isEmpty(profName) && profName.length()>maxNameLength){
				throw new IllegalPropertyValueException("Profile name is too long", "PROPERTY_VALIDATION_MAXLENGTH_FMT", new String[] { ""+maxNameLength});
			}
			// The returned name is trimmed, so callers store and compare the trimmed form.
			return profName.trim();
		}else{
			throw new IllegalPropertyValueException ("Profile name contains invalid chars","aaprofile.error_illegal_characters_in_name" );
		}
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#disableObject()
	 */
	@Override
	public void disableObject() throws RemoteRepositoryException {
		String profileName = getUniqueName();
		UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
		TACClientsContext context = (TACClientsContext) authorizationTokenWrapper.getUserToken();
		// Check if profile is disabled
		if (!isProfileRunning()) {
			String params[] = {profileName};
			throw new RemoteRepositoryException(profileName,"PROFILE_NOT_RUNNING",ExceptionType.RECOVERABLE_EXCEPTION,params);
		} else {
			stopProfile(context, profileName);
			// Local status changes only after the remote stop succeeds; a stop failure throws
			// before it.
			getProperties().put("profileStatus","stopped");
			AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CHANGE,getUniqueName(),getUserTokenWrapper(),"activeagent.profile.stopped");
		}
		
	}

	private void stopProfile(TACClientsContext context, String profileName)  throws RemoteRepositoryException {
		try {
			ProfileApi profileApi = ProfileApi.getGeneralProfileApi(context);
			profileApi.stopProfile(profileName);
		} catch (TACApiException ex) {
			throw new RemoteRepositoryException(ex.getMessage(),ex);
		}

	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#enableObject()
	 */
	@Override
	public void enableObject() throws RemoteRepositoryException {
		String profileName = getUniqueName();
		UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
		TACClientsContext context = (TACClientsContext) authorizationTokenWrapper.getUserToken();
		// Check if profile is already running
		if (isProfileRunning()) {
			throw new RemoteRepositoryException("",PROFILE_ALREADY_RUNNING,ExceptionType.RECOVERABLE_EXCEPTION,new String[] {profileName});
		}
		startProfile(context, profileName);
		getProperties().put("profileStatus","running");
		AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CHANGE,getUniqueName(),getUserTokenWrapper(),"activeagent.profile.started");
		
	}

	private void startProfile(TACClientsContext context, String profileName) throws RemoteRepositoryException{
		try {
			ProfileApi profileApi = ProfileApi.getGeneralProfileApi(context);
			profileApi.startProfile(profileName);
		} catch (TACApiException ex) {
			throw new RemoteRepositoryException(ex.getMessage(),ex);
		}

	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObject#getObjectsListFromDirectoryServices(com.pelletra.subsystems.common.EnterpriseObject, com.pelletra.api.directory.DirectoryServices)
	 */
	public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds) throws Exception {
		// Just pass the implementation for the super class. (we allow all profiles)
		return getObjectsListFromDirectoryServices(ds);

	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#getImportListFromRemoteRepository(EnterpriseObject)
	 */
	public Object[] getImportListFromRemoteRepository(EnterpriseObject parentObject) throws Exception {
		return getProfileApi().getProfilesList();
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#importObject(com.pelletra.subsystems.common.EnterpriseObject, java.lang.Object)
	 */
	public TreeNode importObject(EnterpriseObject parentObject, Object remoteRepositoryIdentifier) throws Exception {
		TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
		String profileName = (String)remoteRepositoryIdentifier;
		buildProfileFromRemoteRepository(newNode, profileName);

		AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CHANGE,getUniqueName(),getUserTokenWrapper(),"scriptprofile.import",new Object[]{getUniqueName()},AuditLogManager.getAuditResources().getFormattedProperties(getType(),newNode.getProperties(),VariantsManager.getInstance().getVariants(getTreeNode()),getUserTokenWrapper().getLocale(),getAuditLogFormatter()));

		return newNode;
	}	

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#isValidObject()
	 */
	public boolean isValidObject() throws Exception {
		boolean results =  getProfileApi().exists(getUniqueName());
		// A profile missing remotely is audited as deleted here, but the caller decides what to do
		// with the false result.
		if (!results)
		{
			AuditLogManager.AuditResourceMessage(AuditLogManager.DELETE_CONTEXT,AuditLogManager.OPERATION_DELETE,getUniqueName(),getUserTokenWrapper(),"scriptprofile.synchronize.profiledoesntexist",new Object[]{getUniqueName()});
		}
		return results;

	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObjectInterface#synchronizeObject()
	 */
	public void synchronizeObject() throws Exception {
		buildProfileFromRemoteRepository(getTreeNode(), getUniqueName());

		AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CHANGE,getUniqueName(),getUserTokenWrapper(),"scriptprofile.synchronize",new Object[]{getUniqueName()},AuditLogManager.getAuditResources().getFormattedProperties(getType(),getProperties(),VariantsManager.getInstance().getVariants(getTreeNode()),getUserTokenWrapper().getLocale(),getAuditLogFormatter()));

	}

	private void buildProfileFromRemoteRepository(TreeNode profileNode, String profileName) throws Exception {
		profileNode.setProperty("profileName", profileName);
		profileNode.setName(profileName);
		profileNode.setRID(profileName);
		String schema = getProfileApi().getProfileSchemaName(profileName);
		profileNode.setProperty("databaseId", schema);
		int offset = getProfileApi().getProfileGMTOffset(profileName);
		profileNode.setProperty("offset", Integer.toString(offset));
		int newProfileId = getProfileApi().getProfileID(profileName);
		profileNode.setProperty("globalid",Integer.toString(newProfileId));
		// Running status is queried by numeric id, so the id is fetched first.
		boolean isRunning = getProfileApi().isProfileRunning(newProfileId);
		if (isRunning){
			profileNode.setProperty("profileStatus","running");
		} else {
			profileNode.setProperty("profileStatus","stopped");
		}
		String remark = (String) getProfileApi().getProfileRemark(profileName);
		profileNode.setProperty("remark", remark);
		CustomerPackageTBO packageTBO = getProfileApi().getProfilePackage(profileName);
		// A profile with no package gets a null package name.
		String packageName = (packageTBO == null) ? null : packageTBO.getPackageName();
		profileNode.setProperty("packageName", packageName);
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObject#filterObjects(java.lang.Object[], com.pelletra.tree.TreeNode[])
	 */
	public Object[] filterObjects(Object[] objectsFromRemoteRepository, TreeNode[] objectsFromDirectoryService) throws Exception {
		// Removes names already present in the directory service, matched by RID, leaving only
		// profiles available for import.
		Set profileNamesSet = ArrayUtil.toSet(objectsFromRemoteRepository);
		for (int i = 0; i < objectsFromDirectoryService.length; i++) {
			profileNamesSet.remove(objectsFromDirectoryService[i].getRID());
		}
		return profileNamesSet.toArray();

	}


	public static Map profileToMonitorsHostsMap(TreeNode profileNode){
		Map resultMap = new HashMap();
		Iterator childIter = profileNode.getChildren().iterator();
		while(childIter.hasNext()){
			TreeNode child = (TreeNode)childIter.next();
			// Children without a location list contribute nothing; a monitor with hosts maps from
			// its id to the list of those hosts.
			String[] hosts = child.getPropertyArray("plocationlist");
			if(hosts == null)
				continue;
			//for each host create a matchin list
			for (int i = 0; i < hosts.length; i++) {
				addHostToMonitorsMap(resultMap, hosts[i], child.getID());
			}
		}
		return resultMap;
	}

	public static Map profileToHostsMonitorsMap(TreeNode profileNode){
		HashMap resultMap = new HashMap();
		Iterator childIter = profileNode.getChildren().iterator();
		while(childIter.hasNext()){
			TreeNode child = (TreeNode)childIter.next();
			String[] hosts = child.getPropertyArray("plocationlist");
			if(hosts == null)
				continue;
			//for each host create a matchin list
			for (int i = 0; i < hosts.length; i++) {
				// Inverse orientation of profileToMonitorsHostsMap: each host maps to the ids of
				// monitors assigned to it.
				addMonitorToHostsMap(resultMap, hosts[i], child.getID());
			}
		}
		return resultMap;
	}


	private static void addHostToMonitorsMap(Map resultMap, String host, String child) {
		List hostsList = (ArrayList)resultMap.get(child);
		if(hostsList == null){//first time
			hostsList = new ArrayList();
			resultMap.put(child, hostsList);
		}
		hostsList.add(host);
	}
	private static void addMonitorToHostsMap(HashMap resultMap, String host, String child) {
		ArrayList monitorList = (ArrayList)resultMap.get(host);
		if(monitorList == null){//first time
			monitorList  = new ArrayList();
			resultMap.put(host, monitorList);
		}
		monitorList.add(child);
	}
	public static String hostAndMonitorToId(String host, String monitorName, String monitorType) {
		// Layout is prefix + host + separator + monitor name + separator + type;
		// idToHostAndMonitorTypeArray relies on exactly this order.
		return HOST_MONITOR_KET + host + HOST_MONITOR_SEPERATOR + monitorName + HOST_MONITOR_SEPERATOR + monitorType;
	}

	private static String[] idToHostAndMonitorTypeArray(String id) {
		int seperatorLength = HOST_MONITOR_SEPERATOR.length();
		int indexOfFirstSeperator = id.indexOf(HOST_MONITOR_SEPERATOR);
		// Because the first and last separators are used, only the monitor name may itself contain
		// the separator; a host or type containing it would be split wrongly.
		int indexOfSecondSeperator = id.lastIndexOf(HOST_MONITOR_SEPERATOR);
		// Parses ids built by hostAndMonitorToId: the host runs from the end of the prefix to the
		// first separator, the type follows the last separator. Example:
		// "host_monitor_h1_ss_scriptA_ss_typeX" gives host "h1", name "scriptA", type "typeX".
		String host = id.substring(HOST_MONITOR_KET.length(), indexOfFirstSeperator);
		String monitorName = id.substring(indexOfFirstSeperator + seperatorLength,indexOfSecondSeperator);
		String monitorType = id.substring(indexOfSecondSeperator + seperatorLength);
		return new String[]{host,monitorName,monitorType};
	}

	private Map prepareMonitorsHostsMapFromUserInput(Map userInput) {
		Set updatedProperties = (Set)userInput.get("enterpriseobject.updated_properties");
		// The updated-properties set must be present in the input; the hosts matrix is rebuilt
		// only when it was among the edited properties, and null tells the caller nothing changed.
		if(!updatedProperties.contains(HOSTS_SCRIPTS_MATRIX))
			return null;
		Map monitorsHostsMap = new HashMap();
		Iterator iter = userInput.keySet().iterator();
		String key;
		while(iter.hasNext()){
			key = (String)iter.next();
			// Every user-input key with the host-monitor prefix is one checked cell of the hosts
			// matrix; unchecked cells send no key, so a monitor with none ends up absent from the
			// map.
			if(key.startsWith(HOST_MONITOR_KET)){
				String[] hostMonitorPair = idToHostAndMonitorTypeArray(key);
				String hostName = hostMonitorPair[0];
				String scriptName = hostMonitorPair[1];
				String monitorType = hostMonitorPair[2];
				// The monitor is looked up among this profile's children by type and name; the
				// result is used without a null check.
				TreeNode child = getTreeNode().findChildNodeByRID(monitorType,scriptName);
				addHostToMonitorsMap(monitorsHostsMap, hostName, child.getID());
			}
		}
		return monitorsHostsMap;
	}

	private void validateMonitorsHosts(Map moitorsHostsMap) throws IllegalPropertyValueException, EnterpriseObjectException {

		// Iterates all children, not only the keys present, so a monitor absent from the map is
		// validated with an empty host list.
		Iterator childIter = getTreeNode().getChildren().iterator();
		while(childIter.hasNext()){
			TreeNode child = (TreeNode)childIter.next();
			List hostsList=null;
			hostsList = (ArrayList)moitorsHostsMap.get(child.getID());
			String[] hosts = null;
			if(hostsList==null)
				hosts = new String[0];
			else
				hosts = (String[])hostsList.toArray(new String[hostsList.size()]);
			EnterpriseObjectInterface monitorEnterpriseObjectInterface = (EnterpriseObjectInterface)child.getDataObject();
			Map tmpMap = new HashMap();
			tmpMap.put("plocationlist", hosts);
			tmpMap.put("enterpriseobject.updated_properties",new StringSet(new String[]{"plocationlist"}));
			tmpMap = monitorEnterpriseObjectInterface.prepareAndValidatePropertiesForUpdate(tmpMap);
			// Each entry is replaced in place: the map's values change from host lists to the
			// monitor's prepared update properties, which updateMonitorsHosts later expects.
			moitorsHostsMap.put(child.getID(), tmpMap);
		}
	}

	private void updateMonitorsHosts(Map moitorsHostsMap) throws Exception{
		Iterator childIter = getTreeNode().getChildren().iterator();
		while(childIter.hasNext()){
			TreeNode child = (TreeNode)childIter.next();
			// Expects the map already transformed by validateMonitorsHosts, holding a properties
			// map for every child.
			Map monitorProperties = (Map)moitorsHostsMap.get(child.getID());
			EnterpriseObjectInterface monitorEnterpriseObjectInterface = (EnterpriseObjectInterface)child.getDataObject();
			Set currentHosts = ArrayUtil.toSet(ArrayUtilities.stringToStringArray(child.getProperties().get("plocationlist")));
			Set updatedHosts = ArrayUtil.toSet(ArrayUtilities.stringToStringArray(monitorProperties.get("plocationlist")));
			// Calls the monitor's remote update only when the host sets differ, compared as sets
			// so order and duplicates are ignored.
			if(!ArrayUtilities.compare(currentHosts, updatedHosts)){
				monitorEnterpriseObjectInterface.updateOnRemoteRepository(monitorProperties);
			}
		}
	}


	/**
	 * This method will check licensing with respect to what this profile does 
	 * @param context Current Topaz client context
	 * @param licenseData the license data
	 * @throws LicensingException if the profile cant run due to licensing problem.
	 */
	public void checkLicensing(TACClientsContext context, LicenseData licenseData) throws LicensingException, RemoteRepositoryException {
		// There is no out of the box behavior.
	}

	public void checkLicensingForResource(TACClientsContext context, LicenseData licenseData, String resourceType) throws LicensingException, RemoteRepositoryException {

	}

	/**
	 * check if an an operation is licensed
	 * @param op
	 * @throws EnterpriseObjectException 
	 */
	public void isOperationLicensed(Operation op,String resourceType) throws EnterpriseObjectException  {        

		// Licensing checking
		if (Operation.OPERATION_ADD.equals(op)){
			UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
			TACClientsContext context = (TACClientsContext) authorizationTokenWrapper.getUserToken();
			try {
				// Only a running profile is checked for licensing on add; a stopped one passes
				// without any check.
				if (isProfileRunning()) {
					LicenseData licenseData = new LicenseData();
					checkLicensingForResource(context,licenseData,resourceType);
				}
			} catch (LicensingException e) {
				throw new EnterpriseObjectException(e);
			} catch (RemoteRepositoryException e) {
				throw new EnterpriseObjectException(e);
			}		
		}
	}

	/**
	 * Gets the number of transactions of this profile, or of the new ones when a destination folder is set
	 */
	protected int getNumberOfTransactions(LicenseData licenseData,ScriptAgentProfileApi profileApi) throws LicensingException {
		String profileName = getUniqueName();
		try {
			int numberOfTransactions;
			// With no destination folder all transactions are counted; otherwise only those that
			// would be new in that folder.
			if (licenseData.getDestFolder()==null){
				numberOfTransactions = profileApi.getNumberOfTransactions(profileName);
			}else {
				numberOfTransactions = profileApi.getNumberOfNewTransactions(profileName, licenseData.getDestFolder());
			}
			return numberOfTransactions; 
		} catch (TACApiException e) {
			throw new LicensingException(e.getMessage(), e, "ERROR_OCCURRED_GETTING_LICENSE_DATA");
		}
	}

	protected String[] extractParametersFromLicenseInformation(ResourceLicenseInformation licenseInformation,	int numAdded, String scriptName) {
		// Order is fixed: allowed count, in-use count, number being added, and script name or
		// empty string.
		String[] parameters = new String[4];
		parameters[0] = String.valueOf(licenseInformation.getAllowed());
		parameters[1] = String.valueOf(licenseInformation.getInUse());
		parameters[2] = String.valueOf(numAdded);
		parameters[3] = (scriptName == null) ? "" : scriptName;
		return parameters;
	}


	public boolean isProfileRunning() throws RemoteRepositoryException {
		String profileStatus = (String) getProperties().get("profileStatus");
		// A missing status means the profile was never synchronized, so no running state is
		// assumed either way.
		if (StringUtils.isEmpty(profileStatus)){
			String error = "Profile doesn't have status property. Please synchronize profile. profile name=" + getUniqueName();
			logger.warn(error);
			throw new RemoteRepositoryException(error,"aaprofile.error_profile_not_synchronized",ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION);
		}
		// Any status other than exactly "running" counts as not running.
		return "running".equals(profileStatus);
	}

	/**
	 * Updates the licensing counters when an object was created successfully, or on successful import.
	 * @param licenseData
	 * @throws LicensingException
	 */
	public void updateLicensing(LicenseData licenseData) throws LicensingException {
		// Do nothing by default. Subclasses my override if needed
	}

	public void updateLicensingForStopOrDelete(TACClientsContext context, LicenseData licenseData) throws LicensingException {
		// Do nothing by default. Subclasses my override if needed
	}

	protected void updateLicensingForDisable(LicenseData licenseData) throws RemoteRepositoryException{
		UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
		TACClientsContext context = (TACClientsContext) authorizationTokenWrapper.getUserToken();
		try {
			updateLicensingForStopOrDelete(context, licenseData);
		} catch (LicensingException ex) {
			throw new RemoteRepositoryException(ex);
		}
	}

	protected void checkLicensingForEnable(LicenseData licenseData) throws RemoteRepositoryException,LicensingException{
		UserTokenWrapper authorizationTokenWrapper = getUserTokenWrapper();
		TACClientsContext context = (TACClientsContext) authorizationTokenWrapper.getUserToken();		
		if (isProfileRunning()) {
			throw new RemoteRepositoryException("",PROFILE_ALREADY_RUNNING,ExceptionType.RECOVERABLE_EXCEPTION,new String[] {getPresentationName()});
		}
		checkLicensing(context, licenseData);

	}

	protected int getNumberOfWebTrace(LicenseData licenseData) throws LicensingException {
		int numberOfWebTrace = licenseData.getNumWebTrace();
		// -9999999 marks a not yet initialized web trace count
		if (numberOfWebTrace == -9999999) {
			WebtraceApi webTraceApi;
			try {
				webTraceApi = WebtraceApi.getWebtraceApi((TACClientsContext) getUserTokenWrapper().getUserToken());
				numberOfWebTrace = webTraceApi.getNumberOfWebTracesInProfile(getUniqueName());
			} catch (TACApiException ex) {
				throw new LicensingException(ex.getMessage(), ex, "ERROR_OCCURRED_GETTING_LICENSE_DATA");
			}
			licenseData.setNumWebTrace(numberOfWebTrace);
		}
		return numberOfWebTrace;
	}

	/**
	 * Check and update the profile name if it differs
	 * @param properties profile properties
	 * @return true if the name of the profile has changed and updated
	 */
	protected boolean checkAndUpdateProfileNameInTreeNode(Map properties){
		String updateProfileName=(String)properties.get("profileName");
		// Compares against the unique name, which is not changed here; only pname, profileName and
		// presentation name are updated.
		if (!StringUtils.isEmpty(updateProfileName) && !getUniqueName().equals(updateProfileName)){
			getTreeNode().setProperty("pname",updateProfileName);
			getTreeNode().setProperty("profileName",updateProfileName);
			setPresentationName(updateProfileName);
			return true;
		}
		return false;
	}


	/**
	 * Write to audit log for profile creation
	 * @param properties 
	 * @param context audit log context
	 * @param messageId
	 */
	protected void writeCreateToAuditLog(Map properties, AuditLog.ConfigurationOperationContext context, String messageId) {
		AuditLogManager.AuditResourceMessage(getAuditLogContext(),AuditLogManager.OPERATION_CREATE,getUniqueName(),getUserTokenWrapper(),messageId,new Object[]{getPresentationName()},AuditLogManager.getAuditResources().getFormattedProperties(getType(),getProperties(),VariantsManager.getInstance().getVariants(getTreeNode()),getUserTokenWrapper().getLocale(),getAuditLogFormatter()));		
		String[] params = {getUniqueName(),(String)properties.get("packageName")};
		// A second entry records the profile's addition to its package under the message id plus
		// the package suffix.
		AuditLogManager.AuditResourceMessage(AuditLogManager.CUSTOMER_PACKAGE_CONTEXT,AuditLogManager.OPERATION_CREATE,(String)properties.get("profileName"),getUserTokenWrapper(),messageId+PACKAGE_CREATE_SUFFIX,params);
	}

	/**
	 * Write to audit log for profile deletion
	 * @param context audit log context
	 * @param messageId
	 */
	protected void writeDeleteToAuditLog(AuditLog.ConfigurationOperationContext context, String messageId) {
		AuditLogManager.AuditResourceMessage(AuditLogManager.DELETE_CONTEXT,AuditLogManager.OPERATION_DELETE,getUniqueName(),getUserTokenWrapper(),messageId,new String[]{getUniqueName()});
		String[] params = {getUniqueName(),(String)getProperties().get("packageName")};
		// Package name is read from the stored properties, so this must run before those
		// properties are cleared.
		AuditLogManager.AuditResourceMessage(AuditLogManager.CUSTOMER_PACKAGE_CONTEXT,AuditLogManager.OPERATION_DELETE,getUniqueName(),getUserTokenWrapper(),messageId+PACKAGE_DELETE_SUFFIX,params);
	}

	protected LicensingException handleLicenseExpired(ResourceLicenseInformation licenseInformation) {
		String errorCode = "LICENSE_EXPIRED";
		LicensingException licensingException = new LicensingException("Resource not licensed", errorCode);
		return licensingException;
	}

	public ArrayList getKeysForCmdb(HashMap arguments) throws GenericEnterpriseException {
		TreeNode newNode = (TreeNode)arguments.get("genericenterpriseserverapi.treenode.new");
		// Works on a fresh tree node copy so the argument node is not modified; the profile name
		// comes from its data object.
		newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(newNode,false, true);
		String profileName = newNode.getDataObject().getUniqueName();
		long profileID;
		try {
			profileID = getProfileApi().getProfileID(profileName);
		} catch (Exception e) {
			throw new IllegalStateException("cant get profile id for: " + profileName);
		}
		ArrayList keysList = new ArrayList();
		HashMap keysMap = new HashMap();
		keysMap.put("id",new Long(profileID));
		// Application id is always -1 in the returned key.
		keysMap.put("app_id",new Long(-1));
		keysList.add(keysMap);
		logger.info("got key of dummy type " + getCmdbDummyType()+ " for profile name = " + profileName + "profileId = " + profileID + ", application id -1");
		return keysList;
	}

	public String getCmdbDummyType() {
		return "dummy_bp_group";
	}
	public String getCmdbDummyLinkType() {
		return "depends_on";
	}
	

	
}

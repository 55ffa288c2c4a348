/*
 * A web trace monitor type within the profile tree. It can only sit under an "AAProfile" parent
 * node. Authorization data is built from the parent profile's numeric "globalid", the customer ID
 * from the user token, and the monitor's resource ID. Its licensing hooks set the web trace flag
 * and request a count of one before the base class does its checks. The profile API is obtained by
 * casting the user token to a TACClientsContext.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.topazprofiles.TopazProfile;
import com.pelletra.subsystems.topazprofiles.TraceMonitorBase;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.Monitor;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class WebtraceMonitor extends TraceMonitorBase
{

	// name to identify monitor type.
	public final static String NAME_TAG = "wtm";
	
	/**
	 * Passed to the base constructor as this monitor's object name.
	 */
	final static String OBJNAME = "WebtraceMonitor";
	
	public WebtraceMonitor(){
		super(OBJNAME);
	}
	/**
	 * 
	 *
	 * Informs us which type of parent nodes this monitor can be placed under.
  	 *
  	 * @param		parentType a String that names the parent type
	 * 
	 *
  	 * @return Returns true if the monitor type can be put under <strong>parentType</strong>
	 */
	public boolean isTypeValidParent(String parentType)
	{
		// The match is exact and case-sensitive. A null argument returns false, because the
		// constant is the receiver.
		return ("AAProfile".equals(parentType));
	}

	public String getNameTag(){
		return NAME_TAG;
	}
	
	/**
	 * 
	 * returns authorization data needed for this enterprise object
	 *
     *
     *
	 * @param operation
	 * @return	AuthorizationQueryData
	 * 
	 *
	 * @throws EnterpriseObjectException
	 *             something went wrong
	 */
	public AuthorizationQueryData getAuthorizationQueryData(
			Operation operation) throws EnterpriseObjectException
	{
		try
		{
			// Requires the monitor to be attached to a parent whose "globalid" property is
			// numeric. A missing parent, missing property or non-numeric value is caught below and
			// rethrown as EnterpriseObjectException.
			TreeNode monitor = this.getTreeNode();
			TreeNode pNode = monitor.getParent();
			int profileID = Integer.parseInt(pNode.getProperty("globalid"));
			TasResourceItem tas = Monitor.getMonitor(this.getUserTokenWrapper().getCustomerID(), profileID,
					monitor.getRID());
			AuthorizationQueryDataBean itemBean = new AuthorizationQueryDataBean(tas,
					operation);
			return itemBean;

		} catch (Exception e)
		{
			throw new EnterpriseObjectException(
					"unable to get AuthorizationQueryData ", e);
		}
	}
	
	public String getAuthorizationObjectType()
	{
		return "Monitor";
	}
	
	public AuthorizationQueryData getAuthorizationQueryData(
			EnterpriseObject parentObject,
			Object remoteRepositoryIdentifier, Operation operation) throws Exception
	{

		// Takes the profile ID from the given parent object rather than from this monitor's own
		// tree. Unlike the other overload, any exception, including a ClassCastException when the
		// identifier is not a String, propagates without wrapping.
		int profileID = Integer.parseInt(parentObject.getTreeNode().getProperty("globalid"));
		String ruid = (String)remoteRepositoryIdentifier;
		TasResourceItem tas = Monitor.getMonitor(this.getUserTokenWrapper().getCustomerID(), profileID,
				ruid);
		AuthorizationQueryDataBean itemBean = new AuthorizationQueryDataBean(tas,
				operation);
		return itemBean;
	}
	
    /**
     * A delete releases one web trace license unit.
     */
    protected LicenseData createLicenseDataForDelete() {

        LicenseData ld = new LicenseData();
        ld.setWebTrace(true);
        ld.setNumWebTrace(1);
        return ld;
    }
   
    
    /**
     * Only the web trace flag is set here. The count stays as the caller supplied it before the
     * base check.
     */
    protected void checkLicensing(EnterpriseObject profile,
            LicenseData licenseData) throws LicensingException, RemoteRepositoryException {

        licenseData.setWebTrace(true);
        super.checkLicensing(profile,licenseData);
    }
   
    
    /**
     * Copying always requests exactly one web trace, overriding any count already in licenseData.
     */
    protected void checkLicensingForCopy(LicenseData licenseData,
            TopazProfile destinationProfile) throws RemoteRepositoryException
    {

        licenseData.setWebTrace(true);
        licenseData.setNumWebTrace(1);
        super.checkLicensingForCopy(licenseData,destinationProfile);
    }

    /**
     * Adding a monitor requests one web trace, the same as the data built for delete.
     */
    protected LicenseData createLicenseDataForAdd(){

        LicenseData ld = new LicenseData();
        ld.setWebTrace(true);
        ld.setNumWebTrace(1);
        return ld;
    }
   
	
    protected ScriptAgentProfileApi getScriptAgentProfileApi()
    {
        // The user token must be a TACClientsContext, otherwise the cast throws
        // ClassCastException.
        return ActiveAgentProfileApi.getProfileApi((TACClientsContext)this.getUserTokenWrapper().getUserToken());
    }

}

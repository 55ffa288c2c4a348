/*
 * Represents a client-monitor trace-route monitor placed directly under a client-monitor profile.
 * Authorization maps the monitor to a CMMonitor resource from the customer id, the profile id and
 * the RID. The licensing hooks mark every license request as a client-monitor trace route. Add,
 * delete and copy each count exactly one trace route, while the plain licensing check only sets
 * the flag and leaves the count as the caller supplied it.
 */
package com.pelletra.subsystems.topazprofiles.clientmonitor;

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
import com.melsaro.security.monitoring.api.resources.CMMonitor;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class TraceRouteMonitor extends TraceMonitorBase {
	static final String	OBJNAME		= "ClientMonitorTraceRoute";
	public static final String NAME_TAG = "cmwtm";


	public TraceRouteMonitor() {
		super(OBJNAME);
	}

	public String getNameTag() {
		return NAME_TAG;
	}

	/**
	 * Only a "ClientMonitorProfile" node is accepted as parent; any other type, including null,
	 * gives false.
	 */
	public boolean isTypeValidParent(final String type) {
		return "ClientMonitorProfile".equals(type);
	}

	/**
	 * The monitor's parent node is taken as the profile. Its "globalid" is parsed and used with
	 * the RID for the CMMonitor lookup, and any failure is wrapped in EnterpriseObjectException.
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

	public String getAuthorizationObjectType() {
		return "CMMonitor";
	}

	/**
	 * Returns the profile API built from the user token, which must be a TACClientsContext or the
	 * cast fails.
	 */
	protected ScriptAgentProfileApi getScriptAgentProfileApi() {
		return ClientMonitorProfileApi
				.getProfileApi((TACClientsContext) getUserTokenWrapper().getUserToken());
	}

	/**
	 * Used when the monitor has no node of its own yet. The profile id is looked up through
	 * ClientMonitorProfileApi by the parent's unique name rather than read from a tree property,
	 * and the remote identifier must be a String. Exceptions propagate unwrapped.
	 */
	public AuthorizationQueryData getAuthorizationQueryData(final EnterpriseObject parentObject,
			final Object remoteRepositoryIdentifier, final Operation operation) throws Exception {
		final int customerId = getUserTokenWrapper().getCustomerID();
		final TACClientsContext context = (TACClientsContext) getUserTokenWrapper().getUserToken();
		final ClientMonitorProfileApi profileApi = ClientMonitorProfileApi.getProfileApi(context);
		final int profileId = profileApi.getProfileID(parentObject.getUniqueName());
		final TasResourceItem tasResourceItem = CMMonitor.getMonitor(customerId,
				profileId, (String) remoteRepositoryIdentifier);
		return new AuthorizationQueryDataBean(tasResourceItem, operation);
	}

	/**
	 * A delete request accounts for a single client-monitor trace route.
	 */
	protected LicenseData createLicenseDataForDelete() {
		final LicenseData licenseData = new LicenseData();
		licenseData.setCmTraceRoute(true);
		licenseData.setNumTraceRoute(1);
		return licenseData;
	}

	protected void checkLicensing(final EnterpriseObject profile, final LicenseData licenseData)
			throws LicensingException, RemoteRepositoryException {
		// Only the trace-route flag is set here; the number of trace routes stays as the caller
		// provided it when the base check runs.
		licenseData.setCmTraceRoute(true);
		super.checkLicensing(profile, licenseData);
	}

	protected void checkLicensingForCopy(final LicenseData licenseData, final TopazProfile destinationProfile)
			throws RemoteRepositoryException {
		// A copy always counts exactly one trace route against the destination profile.
		licenseData.setCmTraceRoute(true);
		licenseData.setNumTraceRoute(1);
		super.checkLicensingForCopy(licenseData, destinationProfile);
	}

	/**
	 * An add request, like a delete request, accounts for a single client-monitor trace route.
	 */
	protected LicenseData createLicenseDataForAdd() {
		final LicenseData licenseData = new LicenseData();
		licenseData.setCmTraceRoute(true);
		licenseData.setNumTraceRoute(1);
		return licenseData;
	}
}

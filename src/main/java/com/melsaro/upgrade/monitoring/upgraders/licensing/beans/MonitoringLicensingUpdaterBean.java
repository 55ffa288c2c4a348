package com.melsaro.upgrade.monitoring.upgraders.licensing.beans;

import com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdaterImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 *	monitoring upgrade bean for update the licensing
 *	@ejb.bean	name="topaz.upgrade.MonitoringUpgraderLicensing"
 *              display-name="topaz.upgrade.MonitoringUpgraderLicensing"
 *              type="Stateless"
 *              transaction-type="Container"
 *	@ejb.transaction type="NotSupported"
 *	@ejb.permission-group	name="topaz"
 *
 *	@jboss.container-configuration	name="Topaz Stateless Bean Container"
 *
 *	@jboss.security-domain	value="secure-login-mulePrincipalsMap"
 *@ejb.bean-lifecycle-callbacks
 *       ejb-create="true"
 *
 */
public class MonitoringLicensingUpdaterBean
	extends MonitoringLicensingUpdaterImpl
	implements SessionBean
	{
	
	
		
	/**
	 * The container calls this once per pooled instance, matching the no-argument create() on the
	 * home interface. It takes no state and does nothing, since all behaviour comes from the
	 * inherited implementation class.
	 */
	public void ejbCreate () throws CreateException, RemoteException
		{
		}
	}

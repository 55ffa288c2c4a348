package com.melsaro.upgrade.monitoring.upgraders.permissions.beans;

import com.melsaro.upgrade.monitoring.upgraders.permissions.MonitoringUserPermissionsUpgraderImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 *	@ejb.bean	name="topaz.upgrade.MonitoringUpgraderPermissions"
 *              display-name="topaz.upgrade.MonitoringUpgraderPermissions"
 *              stateless="true"
 *              transaction-type="Container"
 *	@ejb.transaction type="NotSupported"
 *	@ejb.permission-group	name="topaz"
 *
 *	@jboss.container-configuration	name="Topaz Stateless Bean Container"
 *
 *	@jboss.security-domain	value="secure-login-mulePrincipalsMap"
 */
public class MonitoringUserPermissionsUpgraderBean
	extends MonitoringUserPermissionsUpgraderImpl
	implements SessionBean
	{
	
	
	/** 
	 * @ejb.create-method view-type="remote"
	 */
	public void ejbCreate () throws CreateException, RemoteException
		{
		}
	}

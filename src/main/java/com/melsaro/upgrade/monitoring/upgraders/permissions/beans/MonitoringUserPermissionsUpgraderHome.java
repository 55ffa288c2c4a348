/*
 * Home interface for the user-permissions upgrader session bean; the factory looks it up in JNDI
 * and calls create to obtain the remote upgrader.
 */
package com.melsaro.upgrade.monitoring.upgraders.permissions.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 *	@ejb.home
 *		extends="com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome"
 *		remote-class="com.melsaro.upgrade.monitoring.upgraders.permissions.beans.MonitoringUserPermissionsUpgraderRemote"
 *	@weblogic.ejb-type
 *		elements-cmp-home="false"
 *		
 *	}
 *
 */
public interface MonitoringUserPermissionsUpgraderHome
	extends TopazBizProcessHome
	{
	/**
	 * The returned remote view extends MonitoringUpgraderTBP.
	 */
	public MonitoringUserPermissionsUpgraderRemote create () throws RemoteException, CreateException;
	}

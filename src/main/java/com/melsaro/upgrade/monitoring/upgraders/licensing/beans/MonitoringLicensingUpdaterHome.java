/*
 * Home interface for the licensing updater session bean, adding to the base business-process home
 * a single factory method that returns its remote view.
 */
package com.melsaro.upgrade.monitoring.upgraders.licensing.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 *	@ejb.home
 *		extends="com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome"
 *		remote-class="com.melsaro.upgrade.monitoring.upgraders.licensing.beans.MonitoringLicensingUpdaterRemote"
 *	@weblogic.ejb-type
 *		elements-cmp-home="false"
 *		
 *	}
 *
 */
public interface MonitoringLicensingUpdaterHome
	extends TopazBizProcessHome
	{
	/**
	 * Throws CreateException when the container cannot create a bean instance.
	 */
	public MonitoringLicensingUpdaterRemote create () throws RemoteException, CreateException;
	}

package com.melsaro.monitoring.licensing;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * Remote business interface of the licensing synchronizer; callers release instances through
 * remove() from TopazBizProcess, as the JMX bean does.
 */
public interface MonitoringLicensingSynchronizerTBP	extends TopazBizProcess {
	
	/**
	 * Copies licensing information from Fresher to Topaz according to the given installation ID
	 * and ok's the O>monitoring license.
	 * @param installationID installation ID to update
	 * @throws RemoteException
	 * @throws Exception
	 */
	void updateLicenseData(int installationID) throws RemoteException, Exception;
	
	/**
	 * Copies licensing information from Fresher to Topaz according to the given installation ID
	 * and sets all in TempAdmin
	 * @param installationID installation ID to update
	 * @throws RemoteException
	 * @throws Exception
	 */
	void updateLicenseDataTMS(int installationID) throws RemoteException, Exception;
}

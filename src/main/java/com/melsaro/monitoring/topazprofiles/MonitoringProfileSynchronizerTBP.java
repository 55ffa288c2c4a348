package com.melsaro.monitoring.topazprofiles;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * Monitoring profile synchronizer TBP
 */
public interface MonitoringProfileSynchronizerTBP extends TopazBizProcess{

    /**
     * Synchronizes the given profile
     * @param customerId
     * @param profileId
     * @throws RemoteException  in case of connection failure
     * @throws Exception        in case of actual synchronizing error
     */
    public void synchronizeProfile(int customerId,int profileId)  throws RemoteException, Exception;

    /**
     * synchronize all profiles
     *
     * @param   customerId
     * @throws  Exception in case of a synchronizing error
     */
    public void synchronizeAllProfiles(int customerId)  throws RemoteException, Exception;


    /**
     * Enables or disables the monitors node of the given profile
     *
     * @param   enable          Running state to set
     * @throws  RemoteException in case of connection failure
     * @throws  Exception       in case of a profile retrieval error
     */
    public void setProfileRunningState(int customerId, int profileId,boolean enable)  throws RemoteException, Exception;
}

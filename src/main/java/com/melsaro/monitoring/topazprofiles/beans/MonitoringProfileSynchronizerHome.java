/*
 * EJB home for the profile synchronizer; its create returns the remote view of a new bean.
 */
package com.melsaro.monitoring.topazprofiles.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

public interface MonitoringProfileSynchronizerHome
      extends TopazBizProcessHome {

   public MonitoringProfileSynchronizerRemote create()
         throws java.rmi.RemoteException,
                javax.ejb.CreateException;
}

/*
 * Session bean for the profile synchronizer whose behaviour all comes from
 * MonitoringProfileSynchronizerImpl; the container calls the empty ejbCreate after construction.
 */
package com.melsaro.monitoring.topazprofiles.beans;

import com.melsaro.monitoring.topazprofiles.MonitoringProfileSynchronizerImpl;

public class MonitoringProfileSynchronizerBean extends
      MonitoringProfileSynchronizerImpl
      implements javax.ejb.SessionBean {
   public MonitoringProfileSynchronizerBean() {
   }
// custom ejb create methods:
   public void ejbCreate()
         throws javax.ejb.CreateException,
                java.rmi.RemoteException {
   }
}

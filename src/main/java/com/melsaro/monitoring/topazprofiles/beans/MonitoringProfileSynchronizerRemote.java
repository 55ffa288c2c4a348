/*
 * Remote view of the synchronizer bean, pairing its business interface with EJBObject so clients
 * call through the container.
 */
package com.melsaro.monitoring.topazprofiles.beans;

import com.melsaro.monitoring.topazprofiles.MonitoringProfileSynchronizerTBP;

public interface MonitoringProfileSynchronizerRemote
      extends MonitoringProfileSynchronizerTBP,
              javax.ejb.EJBObject {
}

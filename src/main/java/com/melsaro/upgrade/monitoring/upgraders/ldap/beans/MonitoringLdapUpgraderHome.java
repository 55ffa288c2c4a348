/*
 * EJB home interface whose create method yields a remote handle to the LDAP upgrader session bean,
 * typed as MonitoringLdapUpgraderRemote.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldap.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface MonitoringLdapUpgraderHome extends TopazBizProcessHome {
    MonitoringLdapUpgraderRemote create() throws RemoteException, CreateException;
}

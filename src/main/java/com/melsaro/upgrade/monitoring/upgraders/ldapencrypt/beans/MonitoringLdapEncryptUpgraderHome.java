/*
 * Home interface whose create method hands out the remote view of the LDAP-encrypt upgrader,
 * failing with RemoteException or CreateException.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public abstract interface MonitoringLdapEncryptUpgraderHome extends TopazBizProcessHome
{
  public abstract MonitoringLdapEncryptUpgraderRemote create()
    throws RemoteException, CreateException;
}

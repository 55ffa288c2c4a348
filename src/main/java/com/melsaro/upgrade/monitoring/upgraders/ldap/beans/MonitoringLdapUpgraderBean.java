/*
 * Session bean class for the LDAP upgrader: it inherits all upgrade behaviour from
 * MonitoringLdapUpgraderImpl and adds only an empty ejbCreate for the container.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldap.beans;

import com.melsaro.upgrade.monitoring.upgraders.ldap.MonitoringLdapUpgraderImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

public class MonitoringLdapUpgraderBean
    extends MonitoringLdapUpgraderImpl
    implements SessionBean
{
  public void ejbCreate() throws CreateException, RemoteException {}

}

/*
 * Exposes the LDAP-encrypt upgrader implementation as an EJB session bean by extending it and
 * declaring SessionBean, with an ejbCreate that does no setup.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.beans;

import com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.MonitoringLdapEncryptUpgraderImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

public class MonitoringLdapEncryptUpgraderBean
  extends MonitoringLdapEncryptUpgraderImpl
  implements SessionBean
{
  public void ejbCreate()
    throws CreateException, RemoteException
  {}
}

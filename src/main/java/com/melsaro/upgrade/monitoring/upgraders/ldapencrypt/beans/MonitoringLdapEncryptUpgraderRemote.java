/*
 * Remote EJB view that joins the monitoring upgrader business methods with the standard EJBObject
 * contract.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldapencrypt.beans;

import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import javax.ejb.EJBObject;

public abstract interface MonitoringLdapEncryptUpgraderRemote
  extends MonitoringUpgraderTBP, EJBObject
{}

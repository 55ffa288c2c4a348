/*
 * Remote interface that exposes the MonitoringUpgraderTBP operations of the LDAP upgrader bean as
 * an EJB object.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldap.beans;

import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import javax.ejb.EJBObject;

public interface MonitoringLdapUpgraderRemote extends MonitoringUpgraderTBP, EJBObject {
}

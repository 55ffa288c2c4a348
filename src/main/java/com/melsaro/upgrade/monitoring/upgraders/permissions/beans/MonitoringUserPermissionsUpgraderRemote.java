package com.melsaro.upgrade.monitoring.upgraders.permissions.beans;

import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import javax.ejb.EJBObject;

/**
 *	@ejb.interface
 *		remote-class="com.melsaro.upgrade.monitoring.upgraders.permissions.beans.MonitoringUserPermissionsUpgraderRemote"
 *	@jboss.method-attributes
 *		read-only   = "true"
 *		idempotent  = "true"
 *		transaction-timeout = "7200"
 *		pattern = "*"
 */
public interface MonitoringUserPermissionsUpgraderRemote
	extends MonitoringUpgraderTBP, EJBObject
	{
	}

package com.melsaro.upgrade.monitoring.upgraders.licensing.beans;

import com.melsaro.monitoring.licensing.MonitoringLicensingSynchronizerTBP;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import javax.ejb.EJBObject;

/**
 *	@ejb.interface
 *		remote-class="com.melsaro.upgrade.monitoring.upgraders.licensing.beans.MonitoringLicensingUpdaterRemote"
 *	@jboss.method-attributes
 *		read-only   = true
 *		idempotent  = true
 *		transaction-timeout = "7200"
 *		pattern = "*"
 */
public interface MonitoringLicensingUpdaterRemote
	extends MonitoringUpgraderTBP, MonitoringLicensingSynchronizerTBP, EJBObject
	{
	}

/*
 * Adapts the licensing upgrader TBP to the Upgrader interface for one customer and version range.
 * The constructor obtains the TBP from the factory, isUpdateRequired and performUpgrade forward to
 * it, and getUpgradeReport returns the report from the last run.
 */
package com.melsaro.upgrade.monitoring.upgraders.licensing;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.rmi.RemoteException;

public class MonitoringLicensingUpgraderProxy
  implements Upgrader
{
  private int customerId;
  private boolean isTMS;
  private TopazVersion fromVersion;
  private TopazVersion toVersion;
  private MonitoringUpgraderTBP licenseUpgrader;
  private String report = "";
  private static transient Log logger = LogFactory.getEasyLog(MonitoringLicensingUpgraderProxy.class);
  
  public MonitoringLicensingUpgraderProxy(int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion)
  {
    this.customerId = customerId;
    this.isTMS = isTMS;
    this.fromVersion = fromVersion;
    this.toVersion = toVersion;
    // A creation failure is only logged, which leaves licenseUpgrader null for the later calls.
    try
    {
      licenseUpgrader = MonitoringLicensingUpdaterFactory.create();
    }
    catch (Exception e)
    {
      logger.error("could not create ejb", e);
    }
  }
  
  public boolean isUpdateRequired()
  {
    try
    {
      return licenseUpgrader.isUpgradeRequired(customerId, fromVersion, toVersion);
    }
    catch (RemoteException e)
    {
      logger.error("ejb exception", e);
    }
    // On a remote error the upgrade is assumed to be required.
    return true;
  }
  
  public void performUpgrade()
    throws UpgradeFailureException
  {
    try
    {
      // An UpgradeFailureException from the TBP passes through unchanged and leaves report as it
      // was; a RemoteException's message becomes both the report and the new exception's message.
      report = licenseUpgrader.performUpgrade(customerId, isTMS, fromVersion, toVersion);
    }
    catch (RemoteException ex)
    {
      report = ex.getMessage();
      throw new UpgradeFailureException(ex.getMessage());
    }
  }
  
  public String getUpgradeReport()
  {
    return report;
  }
  
  public String getDescription()
  {
    return "Upgrades Licensing Data";
  }
  
  public String getTitle()
  {
    return "Licensing Upgrade";
  }
  
  public boolean isManadatory()
  {
    return false;
  }
  
  public String getPackageTitle()
  {
    return "Monitoring Upgrade";
  }
}

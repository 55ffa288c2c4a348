/*
 * Recalculates how many licensed monitoring resources a customer uses and stores the counts in the
 * license engine, as a versioned upgrade step. isUpgradeRequired reads a customer string property
 * that holds the last version this step ran for. performUpgrade recounts resources from the
 * customer's profiles, writes them with setResourceInUse, then stores the target version in that
 * property. The non-TMS path writes two totals under package 9999, while the TMS path writes six
 * counts per customer package, counting only the profiles associated with that package. Most
 * helpers create their own TBP and release it with removeEJBObject in a finally block.
 */
package com.melsaro.upgrade.monitoring.upgraders.licensing;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.monitoring.licensing.MonitoringLicensingSynchronizerTBP;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.UsersAdapter;
import com.melsaro.topaz.admincenter.adapters.WebTraceAdapter;
import com.melsaro.topaz.admincenter.adapters.webtrace.WebTraceDefs;
import com.melsaro.topaz.admincenter.api.licensing.LicensingApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseFactory;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

public class MonitoringLicensingUpdaterImpl
  extends TopazStatelessBizProcessDecorator
  implements MonitoringUpgraderTBP, MonitoringLicensingSynchronizerTBP
{
  private static Log logger = LogFactory.getEasyLog(MonitoringLicensingUpdaterImpl.class);
  /**
   * Customer property key that holds the target version of the last successful run.
   */
  private static final String MONITORING_LICENSE_UPGRADE = "MONITORING_LICENSE_UPGRADE";
  /**
   * Package ID that updateTopazLicensingData passes as the literal 9999.
   */
  private static final int DEFAULT_PACKAGE_ID = 9999;
  /**
   * Default for the property read; getting it back means the upgrade never ran for this customer.
   */
  protected static final String NONE = "NONE";
  
  /**
   * Returns true when no version is recorded, otherwise whether toVersion is newer than the
   * recorded one; any exception is swallowed and yields false.
   */
  public boolean isUpgradeRequired(int customerId, TopazVersion fromVersion, TopazVersion toVersion)
    throws RemoteException
  {
    CustomersTBP customersTBP = null;
    try
    {
      customersTBP = CustomersFactory.create();
      
      String upgradedVersion = customersTBP.getCustomerStringProperty(customerId, "MONITORING_LICENSE_UPGRADE", "NONE");
      if (upgradedVersion.equals("NONE")) {
        return true;
      }
      TopazVersion currentVersion = new TopazVersion(upgradedVersion);
      
      boolean newerVersion = toVersion.isNewerVersion(currentVersion);
      return newerVersion;
    }
    catch (Exception e) {}finally
    {
      // Runs on every path, including both early returns.
      BizProcessUtils.removeEJBObject(customersTBP);
    }
    // Reached only after a caught exception, so a failed lookup reports that no upgrade is needed.
    return false;
  }
  
  /**
   * Picks the per-package TMS path or the single-package path, then records toVersion and returns
   * "success". Any exception becomes an UpgradeFailureException with a fixed message, and the
   * cause is only logged.
   */
  public String performUpgrade(int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion)
    throws UpgradeFailureException, RemoteException
  {
    String report = "";
    try
    {
      if (isTMS) {
        updateLicenseDataTMS(customerId);
      } else {
        updateLicenseData(customerId);
      }
      // The version is stored only after all counts are written, so a failed run leaves the
      // property as it was and the next check sees the old value.
      updateDBAfterUpgrade(toVersion, customerId);
      report = "success";
    }
    catch (Exception e)
    {
      report = "Failed to upgrade licensing";
      logger.error(report, e);
      throw new UpgradeFailureException(report);
    }
    return report;
  }
  
  /**
   * Sums over state-1 profiles: type 1 adds its script transaction count, type 4 adds its active
   * URL transactions, and other types are skipped. Example: active type-1 profiles with 3 and 5
   * transactions and an active type-4 profile with 2 URL transactions give totals of 8 and 2.
   */
  public void updateLicenseData(int customerId)
    throws Exception
  {
    int numberOfBPMTransactions = 0;int numberOfCMTransactions = 0;
    ProfileTBO[] profileList = CustomersAdapter.getProfiles(customerId);
    for (int i = 0; i < profileList.length; i++)
    {
      int profileId = profileList[i].getID();
      if (profileList[i].getState() == 1) {
        if (profileList[i].getType() == 1) {
          numberOfBPMTransactions += getNumberOfTransactionsInProfile(profileId);
        } else if (profileList[i].getType() == 4) {
          numberOfCMTransactions += getActiveProfileURLTransactions(profileId);
        }
      }
    }
    updateTopazLicensingData(numberOfBPMTransactions, numberOfCMTransactions);
  }
  
  /**
   * One LicenseTBP serves both writes and is released even if a write throws.
   */
  private void updateTopazLicensingData(int numberOfBPMTransactions, int numberOfCMTransactions)
    throws Exception
  {
    LicenseTBP licenseTBP = null;
    try
    {
      licenseTBP = LicenseFactory.create();
      
      updateBPMLicensingInformation(9999, licenseTBP, numberOfBPMTransactions);
      updateCMLicensingInformation(9999, licenseTBP, numberOfCMTransactions);
    }
    finally
    {
      BizProcessUtils.removeEJBObject(licenseTBP);
    }
  }
  
  /**
   * Three-argument form used by the non-TMS path; the four-argument overload below also sets the
   * trace-route count.
   */
  private void updateCMLicensingInformation(int packageId, LicenseTBP licenseTBP, int numberOfCMTransactions)
    throws Exception
  {
    licenseTBP.setResourceInUse(ResourceTypesEnum.CMTransactionResource, packageId, numberOfCMTransactions);
  }
  
  private void updateCMLicensingInformation(int packageId, LicenseTBP licenseTBP, int numberOfCMTransactions, int numWebTrace)
    throws Exception
  {
    licenseTBP.setResourceInUse(ResourceTypesEnum.CMTransactionResource, packageId, numberOfCMTransactions);
    licenseTBP.setResourceInUse(ResourceTypesEnum.CMTraceRoutesResource, packageId, numWebTrace);
  }
  
  /**
   * Throws with the failure description when the response fails; updateLicenseDataTMS reads the
   * list entries as Integer package IDs.
   */
  private List getPackagesForCustomer(int customerId)
    throws Exception
  {
    CustomersTBP customersTBP = null;
    try
    {
      customersTBP = CustomersFactory.create();
      TMCListResponse response = customersTBP.getCustomerPackages(customerId);
      if (response.isFailure()) {
        throw new Exception(response.getFailure().getDescription());
      }
      return response.getList();
    }
    finally
    {
      BizProcessUtils.removeEJBObject(customersTBP);
    }
  }
  
  public void updateLicenseDataTMS(int customerId)
    throws Exception
  {
    List packagesList = getPackagesForCustomer(customerId);
    // The profile array is fetched once and reused for every package, and each package filters it
    // by its own associations.
    ProfileTBO[] profileList = CustomersAdapter.getProfiles(customerId);
    

    int numOfPackages = packagesList.size();
    for (int i = 0; i < numOfPackages; i++) {
      updatePackageLicensingInformation(((Integer)packagesList.get(i)).intValue(), profileList);
    }
  }
  
  /**
   * Looks the package up by name under an administrator context; when getPackage returns null,
   * nothing is updated and nothing is thrown.
   */
  public void updateLicenseDataForPackage(String packageName)
    throws Exception
  {
    TACClientsContext context = TACClientsContext.createAdministratorContext();
    LicensingApi licensingApi = LicensingApi.getLicensingApi(context);
    CustomerPackageTBO packageObject = licensingApi.getPackage(packageName);
    if (packageObject != null)
    {
      ProfileTBO[] profileList = CustomersAdapter.getProfiles(packageObject.getCustomerID());
      
      updatePackageLicensingInformation(packageObject.getPackageID(), profileList);
    }
  }
  
  /**
   * Counts resources for one package from the profiles associated with it. Example: with
   * associations {10, 11}, an inactive type-2 profile 10 and an active type-1 profile 11, the
   * SiteScope count is 1, profile 11 adds to the three BPM counters, and a profile 12 is ignored.
   */
  private void updatePackageLicensingInformation(int packageId, ProfileTBO[] profileList)
    throws Exception
  {
    int numberOfBPMTransactions = 0;
    int numberOfBPMUrlTransactions = 0;
    int numberOfBPMWebTrace = 0;
    int numberOfCMTransactions = 0;
    int numberOfCMWebTrace = 0;
    int numberOfSitescopeProfiles = 0;
    
    int[] packageProfileList = CustomersAdapter.getPackageAssociatedProfiles(packageId);
    Set packageProfiles = ArrayUtil.toSet(packageProfileList);
    for (int i = 0; i < profileList.length; i++)
    {
      int profileId = profileList[i].getID();
      

      // only profiles belonging to this package are counted
      if (packageProfiles.contains(new Integer(profileId)))
      {
        int profileType = profileList[i].getType();
        // Type-2 profiles are counted before the state check, so inactive ones count too.
        if (profileType == 2) {
          numberOfSitescopeProfiles++;
        }
        if (profileList[i].getState() == 1) {
          if (profileType == 1)
          {
            // Each type-1 profile costs three separate lookups, one per counter.
            numberOfBPMTransactions += getNumberOfTransactionsInProfile(profileId);
            numberOfBPMUrlTransactions += getActiveProfileURLTransactions(profileId);
            numberOfBPMWebTrace += getNumberOfWebTracesInProfile(profileId);
          }
          else if (profileType == 4)
          {
            // Type-4 profiles use the same URL-transaction and web-trace lookups as type 1 but add
            // to separate counters.
            numberOfCMTransactions += getActiveProfileURLTransactions(profileId);
            numberOfCMWebTrace += getNumberOfWebTracesInProfile(profileId);
          }
        }
      }
    }
    updateTMSLicensingData(packageId, numberOfBPMTransactions, numberOfBPMUrlTransactions, numberOfBPMWebTrace, numberOfCMTransactions, numberOfCMWebTrace, numberOfSitescopeProfiles);
  }
  
  /**
   * Writes six resource counts through one LicenseTBP in the order BPM, CM, SiteScope; an
   * exception from one write skips the rest, and the TBP is released either way.
   */
  private void updateTMSLicensingData(int packageId, int numberOfBPMTransactions, int numberOfBPMUrlTransactions, int numberOfBPMWebTrace, int numberOfCMTransactions, int numberOfCMWebTrace, int numberOfSitescopeProfiles)
    throws Exception
  {
    LicenseTBP licenseTBP = null;
    try
    {
      licenseTBP = LicenseFactory.create();
      
      updateBPMLicensingInformation(packageId, licenseTBP, numberOfBPMTransactions, numberOfBPMUrlTransactions, numberOfBPMWebTrace);
      updateCMLicensingInformation(packageId, licenseTBP, numberOfCMTransactions, numberOfCMWebTrace);
      updateSitescopeProfilesLicensingInformation(packageId, licenseTBP, numberOfSitescopeProfiles);
    }
    finally
    {
      BizProcessUtils.removeEJBObject(licenseTBP);
    }
  }
  
  private void updateSitescopeProfilesLicensingInformation(int packageId, LicenseTBP licenseTBP, int numberOfSitescopeProfiles)
    throws Exception
  {
    licenseTBP.setResourceInUse(ResourceTypesEnum.SitescopeProfileResource, packageId, numberOfSitescopeProfiles);
  }
  
  private void updateBPMLicensingInformation(int packageId, LicenseTBP licenseTBP, int numberOfBPMTransactions)
    throws Exception
  {
    licenseTBP.setResourceInUse(ResourceTypesEnum.BPMTransactionResource, packageId, numberOfBPMTransactions);
  }
  
  private void updateBPMLicensingInformation(int packageId, LicenseTBP licenseTBP, int numberOfBPMTransactions, int numberOfBPMUrlTransactions, int numberOfBPMWebTrace)
    throws Exception
  {
    licenseTBP.setResourceInUse(ResourceTypesEnum.BPMTransactionResource, packageId, numberOfBPMTransactions);
    licenseTBP.setResourceInUse(ResourceTypesEnum.BPMURLResource, packageId, numberOfBPMUrlTransactions);
    licenseTBP.setResourceInUse(ResourceTypesEnum.BPMWebTraceResource, packageId, numberOfBPMWebTrace);
  }
  
  /**
   * Resolves the profile's name through the superuser TBP, then asks the script agent profile API
   * for that name's transaction count. A new administrator context and superuser TBP are made on
   * each call.
   */
  private int getNumberOfTransactionsInProfile(int profileId)
    throws Exception
  {
    UserTBP superUserTBP = null;
    try
    {
      TACClientsContext context = TACClientsContext.createAdministratorContext();
      superUserTBP = UsersAdapter.getSuperUserTBPObject();
      

      ScriptAgentProfileApi profileApi = ScriptAgentProfileApi.getScriptAgentProfileApi(context);
      
      String profileName = ProfileAdapter.getProfileName(profileId, superUserTBP);
      int numberOfTransactions = profileApi.getNumberOfTransactions(profileName);
      return numberOfTransactions;
    }
    finally
    {
      BizProcessUtils.removeEJBObject(superUserTBP);
    }
  }
  
  public int getActiveProfileURLTransactions(int profileId)
    throws Exception
  {
    UserTBP superUserTBP = null;
    try
    {
      // A fresh superuser TBP is obtained for each call and released once the adapter answers.
      superUserTBP = UsersAdapter.getSuperUserTBPObject();
      return ProfileAdapter.getProfileActiveURLTransactions(superUserTBP, profileId);
    }
    finally
    {
      BizProcessUtils.removeEJBObject(superUserTBP);
    }
  }
  
  private int getNumberOfWebTracesInProfile(int profileId)
    throws Exception
  {
    // Each call queries the adapter again; nothing is cached.
    WebTraceDefs[] currentWebtraces = WebTraceAdapter.getProfileWebTrace(profileId);
    return currentWebtraces.length;
  }
  
  public boolean isMandatory()
    throws RemoteException
  {
    return true;
  }
  
  private void updateDBAfterUpgrade(TopazVersion toVersion, int customerId)
    throws Exception
  {
    CustomersTBP customersTBP = CustomersFactory.create();
    

    // Writes the target version's string form under the upgrade key, which isUpgradeRequired later
    // parses back into a TopazVersion.
    customersTBP.setCustomerStringProperty(customerId, "MONITORING_LICENSE_UPGRADE", toVersion.toString());
  }
  
  /**
   * Returns true only when the days-left query for resource 16 succeeds with a value above 0; a
   * failed response or any exception is logged as a warning and gives false.
   */
  public boolean isSamLicensed()
  {
    LicenseTBP licensingEngine = null;
    boolean isSam = false;
    try
    {
      licensingEngine = LicenseFactory.create();
      TMCIntegerResponse daysLeftResponse = licensingEngine.getDaysLeft(16);
      if (!daysLeftResponse.isFailure())
      {
        int licensedDaysLeft = daysLeftResponse.intValue();
        isSam = licensedDaysLeft > 0;
      }
      else
      {
        logger.warn("TMC failure in getDaysLeft for SAM types. " + daysLeftResponse.getFailure());
      }
    }
    catch (Exception e)
    {
      logger.warn("Exception in isSamLicensed. " + e.toString());
    }
    return isSam;
  }
}

/*
 * Operations handler for the TMS entity type, built by the factory when RunningStateUtil reports
 * TMS. Profile creation is wrapped in licensing: checkLicensing must pass before a profile is
 * created, and the new profile is then tied to the package named by the node's "packageName"
 * property. After the inherited import, if a new profile was created and the message is still OK,
 * the license usage for that package goes up by one.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.message.MessageObject;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.stage.sitescope.exception.SiteScopeOperationException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapter;
import com.melsaro.topaz.admincenter.adapters.license.SitescopeLicensingAdapterFactory;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.common.EntityTypeEnumeration;
import com.melsaro.topaz.tmc.bizprocess.license.LicenseException;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

import java.util.Map;

public class TMSSiteScopeOperationsHandler
  extends SiteScopeOperationsHandler
{
  public TMSSiteScopeOperationsHandler(TreeNode parentNode, StatusUpdateHelper statusMesg, Boolean bSingleControllerMode)
    throws Exception
  {
    super(parentNode, statusMesg, bSingleControllerMode);
  }
  
  EntityTypeEnumeration getEntityType()
  {
    return EntityTypeEnumeration.ENTITY_TYPE_TMS;
  }
  
  /**
   * The incoming siteScopeProfile and sDataBaseID arguments are overwritten. The profile API comes
   * from m_context, and the database ID passed on is null. sOffset must parse as an int; otherwise
   * a NumberFormatException escapes unwrapped. The method returns the ID from createNewProfile.
   */
  int createSiteScopeProfile(SSProfileApi siteScopeProfile, String sProfileName, String sOffset, String sDataBaseID)
    throws SiteScopeOperationException
  {
    int iProfileID = -1;
    
    checkLicensing();
    
    try
    {
      sDataBaseID = null;
      siteScopeProfile = SSProfileApi.getProfileApi(m_context);
      iProfileID = siteScopeProfile.createNewProfile(sProfileName, Integer.parseInt(sOffset), sDataBaseID);
    }
    catch (TACApiException tacEx)
    {
      m_logger.error("Failed creating SiteScope profile", tacEx);
      // Passing true copies the text into the friendly message, so getFriendlyMessage returns it.
      throw new SiteScopeOperationException("Error in import: Failed creating SiteScope profile", true);
    }
    
    try
    {
      // This runs only after creation succeeded. A failure here throws after the new profile has
      // already been created.
      siteScopeProfile.setProfilePackage(sProfileName, m_siteScopeNode.getProperty("packageName"));
    }
    catch (TACApiException tacEx)
    {
      m_logger.error("Failed associating profile with TMS package ", tacEx);
      throw new SiteScopeOperationException("Error in import: Failed associating profile with TMS package", true);
    }
    
    return iProfileID;
  }
  
  String getValidDataBaseID(MessageObject msg, String sDataBaseID)
    throws SiteScopeOperationException
  {
    // TMS profiles carry no database ID, so this returns null whatever the input.
    return null;
  }
  
  public void handleImport(MessageObject msg, Map sisVersionToImportPrefs)
    throws Exception
  {
    super.handleImport(msg, sisVersionToImportPrefs);
    
    // m_bCreatedNewProfile is read from the inherited state set during super.handleImport. Usage
    // is counted only for a newly created profile on a successful import.
    if ((m_bCreatedNewProfile) && (msg.isOkay()))
    {
      updateLicensing(msg);
    }
  }
  
  /**
   * Adds one profile in use for the package. A LicenseException becomes an error on msg rather
   * than a thrown exception.
   */
  private void updateLicensing(MessageObject msg)
  {
    try
    {
      SitescopeLicensingAdapter licensingAdapter = SitescopeLicensingAdapterFactory.getSitescopeLicensingAdapter(m_context);
      
      String packageName = getPackageName();
      
      licensingAdapter.updateSitescopeProfilesInUse(packageName, 1);
    }
    catch (LicenseException e)
    {
      msg.setError("Error updating license information: " + e.getMessage());
    }
  }
  
  /**
   * Checks expiry first and then whether one more profile is allowed. Each failure, including a
   * LicenseException, is thrown as a friendly SiteScopeOperationException.
   */
  private void checkLicensing()
    throws SiteScopeOperationException
  {
    try
    {
      SitescopeLicensingAdapter licensingAdapter = SitescopeLicensingAdapterFactory.getSitescopeLicensingAdapter(m_context);
      
      String packageName = getPackageName();
      
      ResourceLicenseInformation info = licensingAdapter.getLicenseInformationSitescopeProfile(packageName);
      
      if (info.isLicenseExpired()) {
        throw new SiteScopeOperationException("License for this package is expired.", true);
      }
      
      if (!licensingAdapter.isEnableSitescopeProfileAllowed(packageName, 1)) {
        throw new SiteScopeOperationException("You are over the licensed amount of Sitescopes", true);
      }
    }
    catch (LicenseException e)
    {
      throw new SiteScopeOperationException("Error checking license information: " + e.getMessage(), true);
    }
  }
  
  private String getPackageName()
  {
    return m_siteScopeNode.getProperty("packageName");
  }
}

/*
 * Specialises the SiteScope operations handler for the SAM SE entity type. handleImport runs the
 * base import and, once the handler is registered, pulls TMS server settings from the manager and
 * copies them onto the SiteScope node under remote-prefixed keys, undoing the profile if that step
 * throws. adjustProfileProperties fills the node with database, host, user, time-zone and
 * reporting settings, and handleProfileConfiguration keeps a set of those values across the base
 * configuration. toRemoteProfileProperties and fromRemoteProfileProperties translate between the
 * node's remote-prefixed keys and the underscore-prefixed keys of the settings map. State is
 * shared through the inherited node, manager, logger, user token and connection fields.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.stage.sitescope.exception.SiteScopeOperationException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.common.EntityTypeEnumeration;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class SAMSESiteScopeOperationsHandler extends SiteScopeOperationsHandler
{
   public SAMSESiteScopeOperationsHandler (TreeNode parentNode,
      StatusUpdateHelper statusMesg, Boolean bSingleControllerMode) 
      throws Exception 
   {
      super (parentNode, statusMesg, bSingleControllerMode);
   }

   EntityTypeEnumeration getEntityType ()
   {
      return EntityTypeEnumeration.ENTITY_TYPE_SAM_SE;
   }

   /**
    * Import the monitor profile, then fetch the remote profile information.
    * If that fails, the profile is reset and removed again.
    */
   public void handleImport (MessageObject msg, Map sisVersionToImportPrefs) 
      throws Exception 
   {
      super.handleImport (msg, sisVersionToImportPrefs);
      // Remote settings are fetched only when the base import left the handler registered.
      if (!m_bIsregistered)
         return;
      try
      {
         importRemoteProfileInformation (msg);
      }
      catch (Exception ssoEx)
      {
         // remove the profile we just created
         m_manager.siteScopeResetTopazProfile (
            m_siteScopeNode.getProperty ("ptopazAdminServer"));
         m_manager.releaseSiteScope ();
         // After the reset and release, the profile is looked up by the node's profileName and
         // removed through the profile API; a failure of that removal is only logged.
         String sProfileName = m_siteScopeNode.getProperty ("profileName");
         SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi (m_context);
         try
         {
            siteScopeProfile.removeProfile (sProfileName);
         }
         catch (Exception exp2)
         {
            m_logger.error ("Faild to remove profile " + sProfileName);
         }
      }
   
   }

   void importRemoteProfileInformation (MessageObject msg)
      throws SiteScopeOperationException
   {
      // Asks the manager for the Topaz server settings of the TMS entity type; an error result is
      // recorded on the message, logged with its details and turned into a
      // SiteScopeOperationException, which handleImport catches to undo the profile.
      SSMRtn result =
         m_manager.siteScopeGetTopazServerSettings 
            (EntityTypeEnumeration.ENTITY_TYPE_TMS.toString ());
      if (result.isError ())
      {
         msg.setError ("Failed to get remote association parameters");
         m_logger.error ("Failed to get remote association parameters; "
             + result.formatErrorMesg ());
         throw new SiteScopeOperationException (
            "Failed to get remote association parameters");
      }
      HashMap remoteParameters = (HashMap) result.getValue ();
      // A null settings map leaves the node untouched; otherwise each underscore key is copied to
      // its remote-prefixed property in the map the node's getProperties returns.
      if (remoteParameters != null)
      {
         fromRemoteProfileProperties (remoteParameters, 
            m_siteScopeNode.getProperties ());
      }
   }

   void adjustProfileProperties () 
   {
      // Stays null when no schema is available or the lookup throws, and is then stored as null
      // under databaseId.
      String databaseID = null;
      TACClientsContext context =
         (TACClientsContext) m_userToken.getUserToken ();
      ProfileApi profileApi = ProfileApi.getGeneralProfileApi (context);
      try
      {
         // The first schema returned is taken as the database id.
         String[] dbSchemas = profileApi.getAvailableSchemas ();
         if ((dbSchemas != null) && (dbSchemas.length > 0))
            databaseID = dbSchemas[0];
      }
      catch (TACApiException tacEx)
      {
         m_logger.error ("Failed to get list of DB schemas", tacEx);
         //ignore for now...
      }
      String sUserName = m_siteScopeNode.getProperty ("userNameInSession");
      String sUserPassword = m_siteScopeNode.getProperty ("userPassInSession");
      String sLocalMachine = null;
      try
      {
         InetAddress localHost = InetAddress.getLocalHost ();
         sLocalMachine = localHost.getHostName ();
      }
      catch (Exception ex)
      {
         m_logger.error ("Failed to get local host name", ex);
         //ignore for now...
      }
      m_siteScopeNode.setProperty ("databaseId", databaseID);
      TimeZone defaultTimeZone = TimeZone.getDefault ();
      // time difference from UTC in whole hours
      int offset = (defaultTimeZone.getRawOffset ()/3600000);
      // The admin server is this machine's host name, or null if it could not be resolved, while
      // the local machine location comes from the connection properties.
      m_siteScopeNode.setProperty ("ptopazAdminServer", sLocalMachine);
      m_siteScopeNode.setProperty ("plocalMachineLocation", 
         m_connProps.getHostname ());
      m_siteScopeNode.setProperty ("ptopazAdminUserName", sUserName);
      m_siteScopeNode.setProperty ("ptopazAdminPassword", sUserPassword);
      // The raw offset ignores daylight saving and integer division truncates toward zero, so
      // UTC+05:30 (19800000 ms) is stored as "5" and UTC-03:30 as "-3".
      m_siteScopeNode.setProperty ("offset", offset + "");
      m_siteScopeNode.setProperty ("importData", "on");
      m_siteScopeNode.setProperty ("penableReportingToTopaz", "on");
      // The field mirrors the importData property set just above.
      m_sImportData = "on";
   }

   void validateSiteScopeReady (MessageObject msg) 
      throws SiteScopeOperationException 
   {
      // Only in single controller mode is validateNotUnderControl run; otherwise nothing is
      // checked here.
      if (m_bSingleControllerMode)
         validateNotUnderControl (msg);
   }

   void handleProfileConfiguration (MessageObject msg)
      throws SiteScopeOperationException
   {
      // Keep these properties across the base profile configuration.
      String sLocalMachine = m_siteScopeNode.getProperty ("ptopazAdminServer");
      String sUserName = m_siteScopeNode.getProperty ("ptopazAdminUserName");
      String sUserPassword = m_siteScopeNode.getProperty ("ptopazAdminPassword");
      String sOffset = m_siteScopeNode.getProperty ("offset");
      String sDataBaseID = m_siteScopeNode.getProperty ("databaseId");
      String sImportData = m_siteScopeNode.getProperty ("importData");
      String sProfileName = m_siteScopeNode.getProperty ("profileName");

      // Whatever the base configuration writes to the saved keys is replaced below by the values
      // read before it, and plocalMachineLocation is refreshed from the connection properties
      // rather than restored.
      super.handleProfileConfiguration (msg);
      m_siteScopeNode.setProperty ("ptopazAdminServer", sLocalMachine);
      m_siteScopeNode.setProperty ("plocalMachineLocation", 
         m_connProps.getHostname ());
      m_siteScopeNode.setProperty ("ptopazAdminUserName",  sUserName);
      m_siteScopeNode.setProperty ("ptopazAdminPassword", sUserPassword);
      m_siteScopeNode.setProperty ("offset", sOffset);
      m_siteScopeNode.setProperty ("databaseId", sDataBaseID);
      m_siteScopeNode.setProperty ("importData", sImportData);
      m_siteScopeNode.setProperty ("profileName", sProfileName);
   }

   /**
    * Inverse of fromRemoteProfileProperties for the eleven shared keys: each remote-prefixed
    * property is written under its underscore key, and _entity is always set to the TMS entity
    * type; a key absent from source is written as whatever source.get returns, null for a HashMap.
    */
   void toRemoteProfileProperties (Map source, Map target)
   {
      target.put ("_localMachineLocation", source.get (
         "remotePlocalMachineLocation"));
      target.put ("_topazAdminServer", source.get ("remotePtopazAdminServer"));
      target.put ("_topazAdminUserName", source.get (
         "remotePtopazAdminUserName")); 
      target.put ("_topazAdminPassword", source.get (
         "remotePtopazAdminPassword"));
      target.put ("_topazWebServerUserName", source.get (
         "remotePtopazWebServerUserName"));
      target.put ("_topazWebServerPassword", source.get (
         "remotePtopazWebServerPassword"));
      target.put ("_sslProtocol", source.get (
         "remotePsslProtocol"));
      target.put ("_agentSSLProtocol", source.get (
         "remotePagentSSLProtocol"));
      target.put ("_topazProxy", source.get (
         "remotePtopazProxy"));
      target.put ("_topazProxyUser", source.get (
         "remotePtopazProxyUser"));
      target.put ("_topazProxyPassword", source.get (
         "remotePtopazProxyPassword"));
      target.put ("_entity", EntityTypeEnumeration.ENTITY_TYPE_TMS.toString ());
   }

   /**
    * Copies the eleven underscore keys back to remote-prefixed keys and also records the settings'
    * profileName as remoteProfileName, which toRemoteProfileProperties does not send back.
    */
   void fromRemoteProfileProperties (Map source, Map target)
   {
      target.put ("remotePlocalMachineLocation", source.get (
         "_localMachineLocation")); 
      target.put ("remotePtopazAdminServer", source.get (
         "_topazAdminServer")); 
      target.put ("remotePtopazAdminUserName", source.get (
         "_topazAdminUserName")); 
      target.put ("remotePtopazAdminPassword", source.get (
         "_topazAdminPassword")); 
      target.put ("remotePtopazWebServerUserName", source.get (
         "_topazWebServerUserName")); 
      target.put ("remotePtopazWebServerPassword", source.get (
         "_topazWebServerPassword")); 
      target.put ("remotePsslProtocol", source.get (
         "_sslProtocol")); 
      target.put ("remotePagentSSLProtocol", source.get (
         "_agentSSLProtocol")); 
      target.put ("remotePtopazProxy", source.get (
         "_topazProxy")); 
      target.put ("remotePtopazProxyUser", source.get (
         "_topazProxyUser")); 
      target.put ("remotePtopazProxyPassword", source.get (
         "_topazProxyPassword")); 
      target.put ("remoteProfileName", source.get ("profileName"));
   }
}

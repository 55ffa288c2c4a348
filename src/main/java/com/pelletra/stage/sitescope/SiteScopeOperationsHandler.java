/*
 * Imports a remote monitoring server's configuration into a TreeNode tree and links it to a
 * profile, or builds an empty profile node when data import is off. The constructor's init picks
 * the target node and reads the shared variant set. Only when "importData" is on does it create
 * the ISiteScopeManager that every remote call goes through. handleImport then runs a fixed chain:
 * validate, take control, create the profile, copy server info, register, import preferences,
 * tools, health, groups, monitors, alerts and reports, then remap node properties. Three flags
 * record control, registration and profile creation so that a failure can undo them, and
 * subclasses supply only the entity type.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMError;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.idgenerator.IDGeneratorException;
import com.pelletra.idgenerator.IDGeneratorManager;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.stage.sitescope.exception.SiteScopeOperationException;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.subsystems.sitescope.ImportDependencyFixer;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.pelletra.util.TextUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.common.EntityTypeEnumeration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Fields carry state from one step of an operation to the next. Only the rollback blocks clear any
 * flags, and they clear just the registration and control flags.
 */
public abstract class SiteScopeOperationsHandler
{

    /**
     * The node that is filled and rewritten. init sets it to either the parent itself or the
     * parent's first child.
     */
    TreeNode m_siteScopeNode          = null;
    /**
     * Node passed to the constructor; it also carries the user token under the key
     * com.pelletra.tree.UserTokenWrapper.
     */
    TreeNode m_parentNode             = null;
    StatusUpdateHelper m_statusMesg   = null;
    UserTokenWrapper m_userToken      = null;
    TACClientsContext m_context       = null;
    /**
     * Created by init only when importData is on. Every remote query, control and registration
     * call uses it, and the empty-node path never touches it.
     */
    ISiteScopeManager m_manager       = null;
    /**
     * When true, controlSiteScope asks the server for control and validateSiteScopeReady first
     * checks that nobody else holds it.
     */
    boolean m_bSingleControllerMode   = false;
    /**
     * Set by registerProfileWithSiteScope; tells both rollback blocks to reset the profile on the
     * server.
     */
    boolean m_bIsregistered           = false;
    /**
     * Set by controlSiteScope even outside single-controller mode; tells the rollback blocks to
     * release the server.
     */
    boolean m_bIsControled            = false;
    /**
     * Set by every completed handleProfileCreation. It makes handleProfileRegistration register
     * the local profile instead of reading the server's settings.
     */
    boolean m_bIsToAssociateWithSiteScope = false;
    /**
     * True only when handleProfileCreation made a new profile. The handleImport rollback removes
     * that profile, and handleProfileConfiguration writes 'new' rather than 'existing' from it.
     */
    boolean m_bCreatedNewProfile      = false;
    boolean m_bAssociationPerformed   = false;
    /**
     * Set when the node already says its association is 'existing' or the server was already
     * connected. handleProfileConfiguration then writes 'existing' as the association state.
     */
    boolean m_bExistingAssociation    = false;
    /**
     * Cleared by init for the 'flipper' variant, which makes handleImport skip profile creation.
     */
    boolean m_createProfile           = true;
    /**
     * Variant set read from the node's SYSTEM_VARIANTS property. setSiteScopeInfo adds the server
     * platform and version to it, and the node builders and mapTreeProps receive it.
     */
    Set     m_variants = null;
    /**
     * Connection settings built from the node; they supply host, port and SSL to setSiteScopeInfo
     * and the fallback location to adjustProfileProperties.
     */
    SSConnectionProperties m_connProps = null;
    /**
     * 'on' in any case selects the full import; any other value, including null, makes
     * handleImport build an empty node.
     */
    String  m_sImportData = null;
    /**
     * Static, so all instances share it; each constructor call replaces it with a logger for its
     * own runtime class.
     */
    static Log m_logger = null;

    /**
     * init runs here, so the node, token, context, variants and manager are fixed before any
     * handler runs. Failures in init propagate out of the constructor.
     */
    public SiteScopeOperationsHandler(TreeNode parentNode, StatusUpdateHelper statusMesg, boolean bSingleControllerMode) throws Exception
    {
        m_parentNode = parentNode;
        m_statusMesg = statusMesg;
        m_bSingleControllerMode = bSingleControllerMode;
        m_logger = LogFactory.getEasyLog(getClass());
        init();
    }

    /**
     * Compares the node's name with each server node the enterprise server returns and gives false
     * on the first exact, case-sensitive match. An empty list gives true.
     */
    private boolean isUniqueName()
    {
        ESRtn ans = EnterpriseServerApi.getInstance().getSiteScopes();
        String newName = m_siteScopeNode.getName();
        ArrayList sitescopesList = (ArrayList)ans.getValue();
        for (Iterator it = sitescopesList.iterator(); it.hasNext();)
        {
            TreeNode treeNode = (TreeNode) it.next();
            String sisName = treeNode .getName();
            if (newName.equals(sisName))
                return false;
        }
        return true;
    }
    /**
     * A duplicate name ends the call early, with the error on msg and nothing created. Any
     * exception triggers cleanup in this order: reset the registration, release control, remove a
     * newly created profile. A failure to remove the profile is only logged, and the original
     * exception is rethrown.
     */
    public void handleImport(MessageObject msg,Map sisVersionToImportPref) throws Exception
    {        
        try
        {
            m_statusMesg.sendSetupMessage(11, "Importing SiteScope");
            // Must run before validation and registration, because it fills ptopazAdminServer and
            // the credentials those steps read.
            adjustProfileProperties();

            boolean bIgnoreSiteScope = 
                (m_sImportData == null || !m_sImportData.equalsIgnoreCase("on"));

            // Checked before anything is created, so a clash leaves no profile or server state to
            // undo.
            if (!isUniqueName())
            {
                msg.setError("Profile with this name already exists");
                m_logger.error("Profile with this name already exists");
                return;
            }
            if (bIgnoreSiteScope)
            {
                // This path never contacts the server, which fits init leaving m_manager null when
                // import is off.
                createEmptySiteScopeNode(msg);
                return;
            }

            m_statusMesg.sendPercentCompleteMessage(1,"Validating SiteScope readiness");
            // Throws before any change is made if the server is already controlled
            // (single-controller mode only) or already registered for this admin server.
            validateSiteScopeReady(msg);
            // A false return leaves the control error on msg and ends without throwing, so the
            // rollback does not run.
            if (m_sImportData.equals("on") && !controlSiteScope(msg))
                return;

            // False only for the 'flipper' variant. No profile is created then, and
            // handleProfileRegistration copies the server's own settings if the server is
            // connected.
            if (m_createProfile)
            {
                m_statusMesg.sendPercentCompleteMessage(1,"Defining Profile");
                handleProfileCreation(msg);
            }

            // Must precede the configuration import, because it adds the server platform and
            // version to m_variants, which the node builders and mapTreeProps receive.
            setSiteScopeInfo(msg);

            m_statusMesg.sendPercentCompleteMessage(1,"Registering with SiteScope");
            handleProfileRegistration(msg);

            m_statusMesg.sendPercentCompleteMessage(1,"Importing Profile Configuration");
            // sisVersionToImportPref maps a version key to the PreferencesImportInfo array to
            // read; importSiteScopeConfiguration picks the key.
            importSiteScopeConfiguration(msg,sisVersionToImportPref);

            m_statusMesg.sendPercentCompleteMessage(1,"Completing Profile Configuration");
            // Runs after the import because it remaps the properties of every node, including
            // those just imported.
            handleProfileConfiguration(msg);
            
            m_statusMesg.sendPercentCompleteMessage(1,"Importing SiteScope");
                
        }
        catch (Exception ssoEx)
        {
            m_logger.error("import operation failed due to the following reason "
                    + ssoEx.getMessage(), ssoEx);

            // Registration is reset first, while control is still held.
            if(m_bIsregistered)
            {
                if(m_logger.isInfoEnabled())
                    m_logger.info("resetting the sitescope "+m_siteScopeNode.getName());

                m_manager.siteScopeResetTopazProfile(m_siteScopeNode.getProperty("ptopazAdminServer"));
                m_bIsregistered = false;
            }

            if(m_bIsControled)
            {
                if(m_logger.isInfoEnabled())
                    m_logger.info("release control from sitescope "+m_siteScopeNode.getName());

                m_manager.releaseSiteScope();
                m_bIsControled = false;
            }
            // Only a profile this call created is removed, using the final name
            // handleProfileCreation stored; an existing profile chosen by name is left alone.
            if(m_bCreatedNewProfile)
            {
                String sProfileName = m_siteScopeNode.getProperty("profileName");
                SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(m_context);
                try
                {
                    siteScopeProfile.removeProfile(sProfileName);
                }
                catch(Exception exp2)
                {
                    m_logger.error("Failed to remove profile " + sProfileName);
                }
            }

            // Rethrown after cleanup so callers still see the original cause.
            throw ssoEx;        
        }
    }

    /**
     * Attaches a node that was created empty to the live server. After taking control it either
     * registers the node's profile, when the admin server is not yet registered there, or checks
     * that the registered profile name matches and copies the server's settings into the node. It
     * then imports the configuration and returns the node in the payload under 'updateTree', with
     * 'synchNoData' set to true. Failures reset registration and release control but never delete
     * a profile.
     */
    public void handleSynchForEmptyNode(MessageObject msg, Map sisVersionToImportPref ) throws Exception
    {
        try
        {
            m_statusMesg.sendSetupMessage(6, "Importing SiteScope");
            setSiteScopeInfo(msg);
            if (!controlSiteScope(msg))
            {
                // isAttached may replace the error with a clearer one. The bare exception then
                // reaches the catch below, which adds a generic message only if none is set.
                if(isAttached(msg))
                    msg.setError("The SiteScope server is already marked as attached");
                throw new Exception();
            }
            if(isEmptyProfileNeedToRegisterWithSiteScope(msg))
            {
                // The ID is looked up by name because the empty node's profile already exists.
                int iProfileID = profileIDfromName(m_siteScopeNode.getProperty("profileName"));
                HashMap profileProperties = getProfileProperties();
                registerProfileWithSiteScope(msg, String.valueOf(iProfileID), 
                        m_siteScopeNode.getProperty("profileName"), profileProperties);
            }
            else
            {
                HashMap profileProperties = importProfileProperties(msg);
                // A different profile name means the server belongs to another profile, so the
                // attach is refused.
                if(!isTheSameProfileId(profileProperties))
                {
                    throw new Exception("Cannot attach: This sitescope is registered to another profile Name");
                }
                mapProfileProperties(profileProperties);
            }

            importSiteScopeConfiguration(msg, sisVersionToImportPref);
            emptyNodeSynchPostConfiguration(msg);

            HashMap syncData = new HashMap();
            syncData.put("updateTree",m_siteScopeNode);
            syncData.put("synchNoData",Boolean.TRUE);
            msg.setPayload(syncData);
            return;

        }
        catch(Exception ssoEx)
        {
            m_logger.error("Failed to synchronize empty siteScope node with SiteScope: "
                    + m_connProps.getHostname(), ssoEx);

            // Keeps a more specific error that an earlier step already put on msg.
            if(!msg.isError())
                msg.setError("Failed to synchronize empty siteScope node with SiteScope: " + m_connProps.getHostname());
            
            if (m_bIsregistered)
            {
                m_manager.siteScopeResetTopazProfile(m_siteScopeNode.getProperty("ptopazAdminServer"));
                m_bIsregistered = false;
            }
            if (m_bIsControled)
            {
                m_manager.releaseSiteScope();
                m_bIsControled = false;
            }
            // fillInStackTrace records the stack at this catch block, in place of the throw site,
            // before the exception is rethrown.
            ssoEx.fillInStackTrace();
            throw ssoEx;
        }
    }
    /**
     * Compares profile names, not IDs: the 'profileName' in the server settings against the node's
     * current 'profileName'.
     */
    private boolean isTheSameProfileId(HashMap profileProperties)
    {
        String currentProfileName = (String)m_siteScopeNode.getProperties().get("profileName");
        return profileProperties.get("profileName").equals(currentProfileName);
    }

    /**
     * Used only to choose an error message. A query failure puts the server's detail on msg and
     * gives false.
     */
    private boolean isAttached(MessageObject msg)
    {
        SSMRtn rtn  = m_manager.isControled();
        if(rtn.isError()) {
            msg.setError(rtn.getDetailMsg());
            return false;
        }
        return ((Boolean)rtn.getValue()).booleanValue();
    }


    /**
     * Defines or looks up the profile and remaps the node properties without contacting the
     * server. handleProfileCreation always sets m_bIsToAssociateWithSiteScope, so the node ends
     * with a 'topazProfileState' of new or existing, and with 'attachedState' set to 'nodata'.
     */
    void createEmptySiteScopeNode(MessageObject msg) throws SiteScopeOperationException, RemoteRepositoryException
    {
        m_statusMesg.sendPercentCompleteMessage(0,"Handling Profile Definitions");
        handleProfileCreation(msg);

        String sAssociationState = m_siteScopeNode.getProperty("topazAssociationState");
        if (sAssociationState != null && sAssociationState.equals("existing"))
        {
            m_bExistingAssociation = true;
        }

        m_statusMesg.sendPercentCompleteMessage(0,"Configuring Profile");
        handleProfileConfiguration(msg);
        m_statusMesg.sendCompleteMessage("Empty Profile was created");
    }
    /**
     * Associating while the server is not connected registers the profile and pushes the reporting
     * mode. Associating while already connected sets an error and changes nothing. Not associating
     * while connected copies the server's settings and reporting flag into the node. Not
     * associating and not connected does nothing.
     */
    void handleProfileRegistration(MessageObject msg)  throws RemoteRepositoryException
    {
        HashMap profileProperties = null;
        String sProfileID       = m_siteScopeNode.getProperty("profileID");
        String sProfileName     = m_siteScopeNode.getProperty("profileName");
        boolean bIsConnected    = isConnected(msg);

        if (m_bIsToAssociateWithSiteScope)
        {
            if (bIsConnected)
            {
                // Returns instead of throwing, so handleImport carries on with its next steps
                // after this error.
                msg.setError("SiteScope is already connected");
                return;
            }

            profileProperties = getProfileProperties();
            registerProfileWithSiteScope(msg, sProfileID, sProfileName, profileProperties);
            m_bAssociationPerformed = true;
            // Pushed after registration, using 'penableReportingToTopaz' from the node.
            setSiteScopeReportingMode(msg);
        }
        else if (bIsConnected)
        {
            profileProperties = importProfileProperties(msg);
            
            // Appends the imported properties to the existing ones without deleting them
            m_siteScopeNode.getProperties().putAll(profileProperties);
            
            // Stored as 'on' or as an empty string, the same encoding setSiteScopeReportingMode
            // reads back.
            boolean bIsReportingEnabled = importSiteScopeReportingEnabled(msg);
            if (bIsReportingEnabled)
                m_siteScopeNode.setProperty("penableReportingToTopaz","on");
            else
                m_siteScopeNode.setProperty("penableReportingToTopaz","");
            m_bExistingAssociation = true;
        }
    }

    /**
     * In the 'existing' state the name must match a profile and only its ID is looked up.
     * Otherwise a free name is chosen and a profile created with that offset and database ID. Both
     * inputs are validated first, so bad input fails before any profile exists. The node then
     * holds the trimmed database ID, the numeric offset, the profile ID and the final name;
     * 'topazProfileState' must be set on entry.
     */
    void handleProfileCreation(MessageObject msg)  throws SiteScopeOperationException, RemoteRepositoryException
    {
        String sProfileName         = null;
        String sProfileTemporaryName  = m_siteScopeNode.getProperty("profileName");
        if(sProfileTemporaryName != null)
            sProfileTemporaryName  = sProfileTemporaryName.trim();
        String sOffset              = m_siteScopeNode.getProperty("offset");
        String sDataBaseID          = m_siteScopeNode.getProperty("databaseId");
        int    iOffset              = -1;
        int    iProfID              = -1;

        SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(m_context);

        String sProfileState = m_siteScopeNode.getProperty("topazProfileState");

        sDataBaseID = getValidDataBaseID(msg, sDataBaseID);

        iOffset = getOffset(msg, sOffset);

        if (sProfileState.equals("existing"))
        {
            iProfID = profileIDfromName(sProfileTemporaryName);
            sProfileName = sProfileTemporaryName;
        }
        else
        {
            sProfileName = findProfileName(sProfileTemporaryName,msg,siteScopeProfile);
            try
            {
                iProfID = createSiteScopeProfile(siteScopeProfile,sProfileName,String.valueOf(iOffset),sDataBaseID);
            }
            catch (SiteScopeOperationException ex)
            {
                msg.setError(ex.getMessage());
                throw ex;
            }
        }
        m_siteScopeNode.setProperty("databaseId",sDataBaseID);
        m_siteScopeNode.setProperty("offset",String.valueOf(iOffset));
        m_bIsToAssociateWithSiteScope = true;
        // Reached only after creation succeeded, so a failed creation never marks a profile for
        // removal.
        m_bCreatedNewProfile = !sProfileState.equals("existing");
        m_siteScopeNode.setProperty("profileID",String.valueOf(iProfID));
        m_siteScopeNode.setProperty("profileName",sProfileName);
    }

    /**
     * Groups and monitors must already be in the tree when the lookup map is built. Alerts and
     * reports are placed through that map by their '_UIContext' value.
     */
    void importSiteScopeConfiguration(MessageObject msg, Map sisVersionToImportPrefs) throws SiteScopeOperationException, RemoteRepositoryException
    {

        boolean isSis8001OrHigher = isSis8001OrHigher();

        String sisVersion;

        if(isSis8001OrHigher)
            sisVersion = "8.0.0.0";
        else
            sisVersion = "7.9.5.0";

        // A missing entry gives null, and importPreferences then adds only the empty container.
        PreferencesImportInfo[] preferencesToImport = (PreferencesImportInfo[])sisVersionToImportPrefs.get(sisVersion);

        m_statusMesg.sendPercentCompleteMessage(1,"Importing Preferences");
        importPreferences(msg, preferencesToImport, m_siteScopeNode);

        // the tools run over the tool API (IAPITool) of a version 8 server
        if (!new SSConnectionProperties(m_siteScopeNode).getVersion().startsWith("7."))
            importTools(TOOLS, m_siteScopeNode);

        m_statusMesg.sendPercentCompleteMessage(1,"Importing Health");
        importHealth(msg, m_siteScopeNode);

        m_statusMesg.sendPercentCompleteMessage(1,"Importing Groups");
        importGroups(msg, m_siteScopeNode);

        m_statusMesg.sendPercentCompleteMessage(1,"Importing Monitors");

        importCompleteTreeMonitors(msg, m_siteScopeNode);

        // Built from the whole server subtree after all groups and monitors are added.
        Map nodeLookupMap = ImportDependencyFixer.buildSSGroupMonitorMap(m_siteScopeNode);

        m_statusMesg.sendPercentCompleteMessage(1,"Importing Alerts");
        importAlerts(msg, m_siteScopeNode, nodeLookupMap);

        m_statusMesg.sendPercentCompleteMessage(1,"Importing Reports");
        // The same version flag tells importReports whether to query every group and monitor or
        // only those with dependencies.
        importReports(msg, m_siteScopeNode, nodeLookupMap, isSis8001OrHigher);

        m_logger.info("Configuration was imported successfully");
    }

    private boolean isSis8001OrHigher()
    {
        SSConnectionProperties props = new SSConnectionProperties(m_siteScopeNode);
        return !props.getVersion().startsWith("7.") && !props.getVersion().equals("8.0.0.0");
    }

    /**
     * mapTreeProps replaces each node's property map, so the 'objcategory' array is saved first
     * and restored afterwards. Then the attached, profile and association states are written and a
     * new global ID is assigned. A failure of the ID generator is put on msg and turned into a
     * SiteScopeOperationException.
     */
    void handleProfileConfiguration(MessageObject msg)  throws SiteScopeOperationException
    {
        String[] categoryValues = m_siteScopeNode.getPropertyArray("objcategory");
        mapTreeProps(m_siteScopeNode);
        if(categoryValues != null)
        {
            m_siteScopeNode.setPropertyArray("objcategory",categoryValues);
        }
        // A null attachedState marks a node holding imported data, and 'nodata' marks an empty
        // one.
        if("on".equals(m_sImportData))
            m_siteScopeNode.setProperty("attachedState",null);
        else
            m_siteScopeNode.setProperty("attachedState","nodata");
        if(m_bIsToAssociateWithSiteScope)
        {
            if(m_bCreatedNewProfile)
                m_siteScopeNode.setProperty("topazProfileState","new");
            else
                m_siteScopeNode.setProperty("topazProfileState","existing");
        }
        // An existing association takes precedence over a new one.
        if(m_bExistingAssociation)
        {
            m_siteScopeNode.setProperty("topazAssociationState","existing");
        }
        else if(m_bIsToAssociateWithSiteScope)
        {
            m_siteScopeNode.setProperty("topazAssociationState","new");
        }

        try
        {
            String globalId = IDGeneratorManager.getIDGenerator().getNext();
            m_siteScopeNode.setProperty("globalid",globalId);
        }
        catch(IDGeneratorException isgEx)
        {
            msg.setException("Failed to generate global ID",isgEx);
            m_logger.error("Failed to generate global ID",isgEx);
            throw new SiteScopeOperationException("Error in import: failed to get resources");
        }
    }
    
    
    /**
     * Same remapping as handleProfileConfiguration, but it clears 'attachedState', marks both
     * profile and association as existing, and assigns no global ID.
     */
    void emptyNodeSynchPostConfiguration(MessageObject msg)
    {
    	String[] categoryValues = m_siteScopeNode.getPropertyArray("objcategory");
        mapTreeProps(m_siteScopeNode);
        if(categoryValues != null)
        {
            m_siteScopeNode.setPropertyArray("objcategory",categoryValues);
        }
    	m_siteScopeNode.setProperty("attachedState","");
    	m_siteScopeNode.setProperty("topazProfileState","existing");
        m_siteScopeNode.setProperty("topazAssociationState","existing");
    }

    /**
     * Only direct SSGroup children are passed on; importMonitors itself descends into nested
     * groups.
     */
    void importCompleteTreeMonitors(MessageObject msg, TreeNode siteScopeNode) throws SiteScopeOperationException, RemoteRepositoryException
    {
        for(int i=0;i<siteScopeNode.getChildrenCount();i++)
        {
            TreeNode groupNode = siteScopeNode.getIthChild(i);
            String type = groupNode.getType();
            if(type != null && type.equals("SSGroup"))
                importMonitors(msg,groupNode);
        }
    }

    /**
     * Recursive. Each node's properties are replaced by the SSObjectUtils mapping for its type and
     * the variants, and the root's 'customerid' is copied onto every descendant before that
     * descendant is mapped. Any Throwable, errors included, is rethrown as a RuntimeException
     * whose message ends with 'in ' and the name of the failing node.
     */
    void mapTreeProps(TreeNode node)
    {
    	try
    	{
        String type = node.getType();
        Map newProps = SSObjectUtils.mapToESProperties(m_variants,type,node.getProperties());
        String customerid = node.getProperty("customerid");
        newProps.put("customerid",customerid);
        node.setProperties(newProps);
        int childrenCount = node.getChildrenCount();
        for(int i=0;i<childrenCount;i++)
        {
            TreeNode nextnode = node.getIthChild(i);
            
            // Set before the recursive call so the child's mapping carries the root's customer ID.
            nextnode.setProperty("customerid",customerid);
            mapTreeProps(nextnode);
        }
        }
        catch(Throwable t)
        {
            throw new RuntimeException(t.getMessage()+"in "+node.getName());
        }
    }

    /**
     * Builds a fixed health container whose ID and RID are '__Health__'. It copies the health
     * logging flag from the first entry of the master defaults, then fills the container with
     * monitors and groups.
     */
    void importHealth(MessageObject msg, TreeNode parentNode) throws SiteScopeOperationException, RemoteRepositoryException
    {
        TreeNode mainHealthNode = new TreeNode("SSHealth");
        mainHealthNode.setName("health");
        mainHealthNode.setNameResourceId("HealthContainer");
        mainHealthNode.setID("__Health__");
        mainHealthNode.setRID("__Health__");
        mainHealthNode.setProperty("_name","Health");
        mainHealthNode.setProperty("_id","__Health__");

        // Read the master preferences to find out whether health logging has been disabled
        SSMRtn rtn = m_manager.preferencesGet("MasterDefaultPreferences");
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("health","import",null,rtn, null, Locale.getDefault());
        Vector prefs = (Vector)rtn.getValue();
        HashMap masterProps = (HashMap)prefs.elementAt(0);

        mainHealthNode.setProperty("_healthDisableLogging", (String)masterProps.get("_healthDisableLogging"));

        // The node returned by add is used from here on, so children attach to the node that is
        // actually in the tree.
        mainHealthNode = parentNode.add(mainHealthNode);

        // Monitors directly under health come first. importGroups then adds the groups, and
        // importCompleteTreeMonitors fills them, because when importMonitors ran there were no
        // groups to descend into.
        importMonitors(msg,mainHealthNode);
        importGroups(msg,mainHealthNode);
        importCompleteTreeMonitors(msg, mainHealthNode);
    }

    /**
     * Picks the remote query by node type: the root uses group ID '', health its RID, a group its
     * '_id', and a monitor its parent group's ID plus its own RID. Groups and monitors are queried
     * only when hasDependencies is true; otherwise the freshly built SSMRtn stays unchanged. Each
     * alert goes under the node its '_UIContext' maps to, or under parentNode when the map has no
     * entry. The method then recurses into child groups, health nodes and monitors.
     */
    void importAlerts(MessageObject msg, TreeNode parentNode, Map nodeLookupMap) throws RemoteRepositoryException
    {
        String parentID = parentNode.getProperty("_id");
        SSMRtn rtn = new SSMRtn(getClass().getName());
        if( parentNode.getType().equals("SSGroup") )
        {
            if( m_statusMesg != null )
                m_statusMesg.sendPercentCompleteMessage(0, "Importing Alerts: " + parentID);

            if(parentNode.hasDependencies())
                rtn = m_manager.alertsGetForGroup(parentID);
        }
        else if( parentNode.getType().equals("SSSiteScope") )
            rtn = m_manager.alertsGetForGroup("");
        else if( parentNode.getType().equals("SSHealth") )
            rtn = m_manager.alertsGetForGroup(parentNode.getRID());
        else if(SSObjectUtils.isSiteScopeMonitor(parentNode.getType()) )
        {
            if(parentNode.hasDependencies())
            {
                TreeNode group = parentNode.getParent();
                String groupID = group.getID();
                parentID = parentNode.getRID();
                rtn = m_manager.alertsGetForMonitor(groupID, parentID);
            }
        }

        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("alerts","import",null,rtn, null, Locale.getDefault());

        Vector alerts = (Vector)rtn.getValue();
        if(alerts != null && alerts.size() > 0)
        {
            for(int i=0;i<alerts.size();i++)
            {
                HashMap alertParams = (HashMap)alerts.elementAt(i);
                TreeNode newAlert = SSObjectUtils.constructAlertNode(m_variants, alertParams);
                String UIContext = (String) alertParams.get("_UIContext");
                m_logger.info("imported alert " + newAlert.getName());
                TreeNode contextNode = (TreeNode) nodeLookupMap.get(UIContext);
                if(contextNode == null)
                    parentNode.addWithoutClone(newAlert);
                else
                    contextNode.addWithoutClone(newAlert);
            }
        }

        // get dependencies
        for( int i = 0; i < parentNode.getChildrenCount(); i ++ )
        {
            TreeNode node = parentNode.getIthChild(i);
            if( node.getType().equals("SSGroup") || node.getType().equals("SSHealth") || 
                    SSObjectUtils.isSiteScopeMonitor(node.getType()) )
                importAlerts(msg,node, nodeLookupMap);
        }
    }

    /**
     * Same traversal as importAlerts, with two differences. When ss8001OrHigher is false, every
     * group and monitor is queried regardless of dependencies. The result is a map whose values
     * are the report parameter maps, and its keys are ignored.
     */
    private void importReports(MessageObject msg, TreeNode parentNode, Map nodeLookupMap, boolean ss8001OrHigher) throws RemoteRepositoryException
    {
        String parentID = parentNode.getProperty("_id");
        SSMRtn rtn = new SSMRtn(getClass().getName());
        
        if( parentNode.getType().equals("SSGroup") )
        {
            if( m_statusMesg != null )
                m_statusMesg.sendPercentCompleteMessage(0, "Importing Reports: " + parentID);

            if (!ss8001OrHigher || parentNode.hasDependencies())
                rtn = m_manager.reportsGetForGroup(parentID);
        }
        else if( parentNode.getType().equals("SSSiteScope") )
            rtn = m_manager.reportsGetForGroup("");
        else if( parentNode.getType().equals("SSHealth") )
            rtn = m_manager.reportsGetForGroup(parentNode.getRID());
        else if(SSObjectUtils.isSiteScopeMonitor(parentNode.getType()) )
        {
            if (!ss8001OrHigher || parentNode.hasDependencies())
            {
                TreeNode group = parentNode.getParent();
                String groupID = group.getID();
                parentID = parentNode.getRID();
                rtn = m_manager.reportsGetForMonitor(groupID, parentID);
            }
        }

        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("reports","import",null,rtn, null, Locale.getDefault());

        HashMap reports = (HashMap) rtn.getValue();
        if(reports != null && reports.size() > 0)
        {
            for(Iterator it = reports.values().iterator();it.hasNext();)
            {
                HashMap reportsParams = (HashMap)it.next();
                TreeNode newReport = SSObjectUtils.constructReportNode(m_variants, reportsParams);
                String UIContext = (String) reportsParams.get("_UIContext");
                m_logger.info("imported report " + newReport.getName());
                TreeNode contextNode = (TreeNode) nodeLookupMap.get(UIContext);
                if(contextNode == null)
                    parentNode.addWithoutClone(newReport);
                else
                    contextNode.addWithoutClone(newReport);
            }
        }

        // get dependencies
        for( int i = 0; i < parentNode.getChildrenCount(); i ++ )
        {
            TreeNode node = parentNode.getIthChild(i);
            if( node.getType().equals("SSGroup") || node.getType().equals("SSHealth") || 
                SSObjectUtils.isSiteScopeMonitor(node.getType()) )
                importReports(msg, node, nodeLookupMap, ss8001OrHigher);
        }
    }
    /**
     * Accepts only group or health nodes; any other type puts a PARAM_ERROR message on msg and
     * throws. Monitors are fetched by the node's RID and added one node each with add. The method
     * then recurses into SSGroup children already in the tree.
     */
    void importMonitors(MessageObject msg, TreeNode parentNode) throws SiteScopeOperationException, RemoteRepositoryException
    {
        String parentID = null;
        if( !parentNode.getType().equals("SSGroup") && !parentNode.getType().equals("SSHealth") )
        {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR,"getMonitors() was given a unexpected object type");
            msg.setError(ertn.getErrorMessage());
            throw new SiteScopeOperationException("Error in import monitors " + ertn.formatErrorMesg() ,true);
        }

        parentID = parentNode.getRID();

        if( m_statusMesg != null )
            m_statusMesg.sendPercentCompleteMessage(0, "Importing Monitors: " + parentID);

        SSMRtn rtn = m_manager.monitorsGet(parentID);
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("monitor","import",null,rtn, null, Locale.getDefault());
        
        // construct monitors
        Vector monitors = (Vector)rtn.getValue();
        for( int i = 0; i < monitors.size(); i ++ )
        { 
            HashMap monitorParams = (HashMap)monitors.elementAt(i);
            TreeNode newMonitor = SSObjectUtils.constructMonitorNode(m_variants,parentID, monitorParams);
            m_logger.info("imported monitor " + newMonitor.getName());
            parentNode.add(newMonitor);
        }

        // get dependencies
        for( int i = 0; i < parentNode.getChildrenCount(); i ++ )
        {
            TreeNode node = parentNode.getIthChild(i);
            if( node.getType().equals("SSGroup") )
                importMonitors(msg,node);
        }
    }

    /**
     * The parent ID depends on the type: '' for the server root, the '_id' property for a group,
     * and '__Health__' for health. Each new group is queried for subgroups only when its
     * parameters carry a 'hasSubGroupDependencies' entry.
     */
    void importGroups(MessageObject msg, TreeNode parentNode) throws SiteScopeOperationException, RemoteRepositoryException
    {
        String parentID = null;
        if( parentNode.getType().equals("SSSiteScope") )
            parentID="";
        else if( parentNode.getType().equals("SSGroup")  )
            parentID=parentNode.getProperty("_id");
        else if(parentNode.getType().equals("SSHealth"))
            parentID="__Health__";
        else
        {
            msg.setError("getGroups() was given a unexpected object type");
            throw new SiteScopeOperationException("getGroups() was given a unexpected object type",true);
        }

        if( m_statusMesg != null )
            m_statusMesg.sendPercentCompleteMessage(0, "Importing Groups: " + parentID);

        SSMRtn rtn = m_manager.groupsGet(parentID);
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("groups","import",null,rtn, null, Locale.getDefault());
        
        // construct groups
        Vector groups = (Vector)rtn.getValue();
        for( int i = 0; i < groups.size(); i ++ ) {
            HashMap groupParams = (HashMap)groups.elementAt(i);            
            boolean hasSubGroupDependencies = false;            
            if (groupParams.get("hasSubGroupDependencies") != null) {
                hasSubGroupDependencies = true;
                // Removed before the node is built, so constructGroupNode does not receive the
                // marker.
                groupParams.remove("hasSubGroupDependencies");
            }            
            TreeNode newGroup = SSObjectUtils.constructGroupNode(groupParams);
            m_logger.info("imported group " + newGroup.getName());
            parentNode.addWithoutClone(newGroup);
            if (hasSubGroupDependencies) // get dependencies
                importGroups(msg,newGroup);            
        }
    }

    /**
     * Adds a 'Preferences' container under parentNode even when there is nothing to import. For
     * each entry, defaults are read when hasDefaults is set, and instance nodes are read under
     * instanceType when hasInstances is set. Both go under a container node for that entry.
     */
    void importPreferences(MessageObject msg, PreferencesImportInfo[] preferencesToImport, TreeNode parentNode)  throws RemoteRepositoryException
    {
        SSMRtn rtn = null;
        TreeNode mainPrefsNode = new TreeNode("PreferenceContainer");
        mainPrefsNode.setName("Preferences");
        mainPrefsNode.setNameResourceId("PreferenceContainer");
        mainPrefsNode.setID("Preferences");
        mainPrefsNode.setRID("Preferences");

        mainPrefsNode.setProperty("_name","Preferences");

        mainPrefsNode = parentNode.add(mainPrefsNode);

        if(preferencesToImport == null)
            return;

        for(int i=0;i<preferencesToImport.length;i++)
        {
            HashMap containerPrefs = null;
            if(preferencesToImport[i].hasDefaults)
            {
                rtn = m_manager.preferencesGet(preferencesToImport[i].type);
                if( rtn.isError() )
                    SSObjectUtils.mapSSErrorToESException("preferences", "import", null, rtn, null, Locale.getDefault()); 
                Vector containerPreferences = (Vector)rtn.getValue();
                // Only the first element is used as the container's defaults.
                containerPrefs = (HashMap)containerPreferences.elementAt(0);
            }

            TreeNode prefContainerNode = SSObjectUtils.constructPreferenceContainerNode(preferencesToImport[i].name, preferencesToImport[i].type, containerPrefs);
            mainPrefsNode.addWithoutClone(prefContainerNode);
            if(preferencesToImport[i].hasInstances)
            {                     
                rtn = m_manager.preferencesGet(preferencesToImport[i].instanceType);
                if( rtn.isError() )
                    SSObjectUtils.mapSSErrorToESException("preferences", "import", null, rtn, null, Locale.getDefault()); 

                Vector prefs = (Vector)rtn.getValue();
                for( int j = 0; j < prefs.size(); j ++ )
                {
                    HashMap prefsParams = (HashMap)prefs.elementAt(j);
                    TreeNode newPreference = SSObjectUtils.constructPreferenceNode(preferencesToImport[i].instanceType, prefsParams);
                    prefContainerNode.addWithoutClone(newPreference);
                    m_logger.info("imported preference " + newPreference.getName());
                }
            }
        }
    }
    // the tools of a server, each by its type and name
    private static final ToolsImportInfo[] TOOLS = tools(new String[] { "PingTool", "DNSLookupTool", "TraceRouteTool",
            "GetURLTool", "URLSequenceTool", "WebServiceTool", "FTPServerTool", "MailRoundTripTestTool", "NewsServerTool",
            "DBConnectionTool", "LDAPAuthenticationTool", "SNMPTool", "SNMPTrapTool", "SNMPByMIBTool", "NetworkTool",
            "ServicesTool", "ProcessesTool", "EventLogTool", "PerformanceCountersTool", "RegularExpressionTool", "XSLTransformTool" });

    /**
     * Builds one ToolsImportInfo per entry, using the same string as both type and name; an empty
     * array gives an empty result.
     */
    private static ToolsImportInfo[] tools(String[] types)
    {
        ToolsImportInfo[] tools = new ToolsImportInfo[types.length];
        for (int i = 0; i < types.length; i++)
            tools[i] = new ToolsImportInfo(types[i], types[i]);
        return tools;
    }

    /**
     * Adds the Tools container under the server with a node for each tool.
     */
    void importTools(ToolsImportInfo[] toolsToImport, TreeNode parentNode)
    {
        // Each tool node uses its name as ID, RID and '_name', and its type as resource ID. The
        // container is added even for an empty array.
        TreeNode toolsNode = new TreeNode("ToolsContainer");
        toolsNode.setName("Tools");
        toolsNode.setNameResourceId("ToolsContainer");
        toolsNode.setID("Tools");
        toolsNode.setRID("Tools");
        toolsNode.setProperty("_name", "Tools");
        // The node returned by add is used, so tools attach to the node that is in the tree.
        toolsNode = parentNode.add(toolsNode);
        for (int i = 0; i < toolsToImport.length; i++)
        {
            TreeNode tool = new TreeNode(toolsToImport[i].getType());
            tool.setName(toolsToImport[i].getName());
            tool.setNameResourceId(toolsToImport[i].getType());
            tool.setID(toolsToImport[i].getName());
            tool.setRID(toolsToImport[i].getName());
            tool.setProperty("_name", toolsToImport[i].getName());
            toolsNode.addWithoutClone(tool);
        }
    }

    /**
     * Returns the server's import count; the returned value is cast to Long.
     */
    long countSiteScope(MessageObject msg) throws RemoteRepositoryException 
    {
        SSMRtn rtn = m_manager.getImportCount();
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("SiteScope","count", null,rtn, null, Locale.getDefault());
        Long count = (Long)rtn.getValue();
        return count.longValue();
    }

    /**
     * The server reports a disabled flag, and this returns its negation, so true means reporting
     * is on.
     */
    boolean importSiteScopeReportingEnabled(MessageObject msg) throws RemoteRepositoryException 
    {

        SSMRtn rtn = m_manager.siteScopeIsTopazDisabled();
        if( rtn.isError() )
          SSObjectUtils.mapSSErrorToESException("SiteScope", "reporting", null, rtn, null, Locale.getDefault());
        Boolean isDisabled = (Boolean)rtn.getValue();
        return !isDisabled.booleanValue();
    }

    /**
     * Asks the server for its registration settings for this subclass's entity type and returns
     * the map as received.
     */
    HashMap importProfileProperties(MessageObject msg) throws RemoteRepositoryException
    {
        SSMRtn rtn = m_manager.siteScopeGetTopazServerSettings(getEntityType().toString());
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("profile","import", null,rtn, null, Locale.getDefault());
        return (HashMap)rtn.getValue();
    }

    /**
     * A non-empty 'penableReportingToTopaz' enables reporting (disabled = false); an empty or null
     * value disables it.
     */
    void setSiteScopeReportingMode(MessageObject msg) throws RemoteRepositoryException
    {

        SSMRtn rtn;
        String enableReporting = m_siteScopeNode.getProperty("penableReportingToTopaz");
        if (!StringUtils.isEmpty(enableReporting))
            rtn = m_manager.siteScopeSetTopazDisabled(false,m_siteScopeNode.getProperty("ptopazAdminServer"));
        else
            rtn = m_manager.siteScopeSetTopazDisabled(true,m_siteScopeNode.getProperty("ptopazAdminServer"));

        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("SiteScope","reporting", null,rtn, null, Locale.getDefault());
    }

    /**
     * The flag is set only after the error check, and both rollback blocks read it to decide
     * whether to reset the server.
     */
    void registerProfileWithSiteScope(MessageObject msg,String sProfileID,String sProfileName,Map profileProperties) throws RemoteRepositoryException
    {
        SSMRtn rtn = m_manager.siteScopeRegisterTopazProfile(sProfileID,sProfileName, profileProperties);
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("profile","register", profileProperties,rtn, null, Locale.getDefault());
        m_bIsregistered = true;
    }

    void reRegisterProfileWithSiteScope(MessageObject msg,String sProfileID,String sProfileName,HashMap profileProperties) throws RemoteRepositoryException
    {
        SSMRtn rtn = m_manager.siteScopeReRegisterTopazProfile(profileProperties);
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("profile","re-register", profileProperties,rtn, null, Locale.getDefault());
    }

    /**
     * Builds the registration map from the node. Each 'p'-prefixed property goes under the same
     * name with '_' in place of the 'p', so 'psslProtocol' becomes '_sslProtocol', and '_entity'
     * comes from getEntityType. Missing properties become null values.
     */
    HashMap getProfileProperties()
    {
        HashMap profileProps = new HashMap();

        profileProps.put("_localMachineLocation",m_siteScopeNode.getProperty("plocalMachineLocation"));
        profileProps.put("_topazAdminServer",m_siteScopeNode.getProperty("ptopazAdminServer"));
        profileProps.put("_topazAdminUserName",m_siteScopeNode.getProperty("ptopazAdminUserName"));
        profileProps.put("_topazAdminPassword",m_siteScopeNode.getProperty("ptopazAdminPassword"));
        profileProps.put("_topazWebServerUserName",m_siteScopeNode.getProperty("ptopazWebServerUserName"));
        profileProps.put("_topazWebServerPassword",m_siteScopeNode.getProperty("ptopazWebServerPassword"));
        profileProps.put("_sslProtocol",m_siteScopeNode.getProperty("psslProtocol"));
        profileProps.put("_agentSSLProtocol",m_siteScopeNode.getProperty("pagentSSLProtocol"));
        profileProps.put("_topazProxy",m_siteScopeNode.getProperty("ptopazProxy"));
        profileProps.put("_topazProxyUser",m_siteScopeNode.getProperty("ptopazProxyUser"));
        profileProps.put("_topazProxyPassword",m_siteScopeNode.getProperty("ptopazProxyPassword"));

        EntityTypeEnumeration entityType = getEntityType();
        profileProps.put("_entity", entityType.toString());
        return profileProps;
    }

    /**
     * Resets the registration for the given admin server address; a server error is passed to
     * SSObjectUtils for mapping.
     */
    void resetTopazProfile(MessageObject msg, String sServerAddress) throws RemoteRepositoryException
    {
        SSMRtn rtn = m_manager.siteScopeResetTopazProfile(sServerAddress);
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("profile","reset",null,rtn, null, Locale.getDefault());
    }

    /**
     * Tells whether the server is already connected to an admin server; handleProfileRegistration
     * branches on the answer.
     */
    boolean isConnected(MessageObject msg) throws RemoteRepositoryException 
    {
      
        SSMRtn rtn = m_manager.siteScopeIsTopazConnected();
        if( rtn.isError() )
            SSObjectUtils.mapSSErrorToESException("profile","connected",null,rtn, null, Locale.getDefault());
        Boolean bTopazConnected = (Boolean)rtn.getValue();
        return bTopazConnected.booleanValue();
    }
    /**
     * On a query error this only puts the detail on msg and returns, skipping the variant update.
     * Otherwise it copies the platform, OS, version and build fields from the server, plus host,
     * port and SSL ('on' or empty) from the connection settings. The platform and version added to
     * m_variants steer later node mapping.
     */
    void setSiteScopeInfo(MessageObject msg)
    {
        SSMRtn rtn = m_manager.getSiteScopeInfo();
        if( rtn.isError() )
        {
            msg.setError(rtn.getDetailMsg());
            return;
        }
        HashMap hm = (HashMap)rtn.getValue();
        if(hm != null)
        {
            m_siteScopeNode.setProperty("ssPlatform",(String)hm.get("platform"));
            m_siteScopeNode.setProperty("ssOsType",(String)hm.get("osType"));
            m_siteScopeNode.setProperty("ssOsVersion",(String)hm.get("osVersion"));
            m_siteScopeNode.setProperty("ssVersion",(String)hm.get("ssVersion"));
            m_siteScopeNode.setProperty("ssBuildTime",(String)hm.get("ssBuildTime"));
            m_siteScopeNode.setProperty("ssBuildNumber",(String)hm.get("ssBuildNumber"));
            m_siteScopeNode.setProperty("ssBuildDate",(String)hm.get("ssBuildDate"));
            m_siteScopeNode.setProperty("host",m_connProps.getHostname());
            m_siteScopeNode.setProperty("port",m_connProps.getPort());
            m_siteScopeNode.setProperty("ssl",m_connProps.getUseSSL() ? "on" : "");
            m_siteScopeNode.setProperty("ssLegacyPort",(String)hm.get("ssLegacyPort"));
            m_siteScopeNode.setProperty("ssLegacySsl",(String)hm.get("ssLegacySsl"));            
        }
        // Also reached when the server sent no map, in which case the values the node already held
        // are added.
        m_variants.add(m_siteScopeNode.getProperty("ssPlatform"));
        m_variants.add(m_siteScopeNode.getProperty("ssVersion"));
    }

    /**
     * Accepts an optional leading '+' followed by an integer from -720 to 1440 inclusive. For
     * example, ' +60 ' trims to '+60', drops the sign and gives 60, while '-721' and '1441' are
     * out of range and an empty value is reported as missing. Each failure sets msg and throws.
     */
    int getOffset(MessageObject msg, String sOffset)  throws SiteScopeOperationException
    {
        if(StringUtils.isEmpty(sOffset))
        {
            msg.setError("GMT offset missing");
            throw new SiteScopeOperationException("Error in import: GMT offset missing",true);
        }

        sOffset = sOffset.trim();
        if(sOffset.startsWith("+"))
            sOffset = sOffset.substring(1);

        if(!TextUtils.isInteger(sOffset))
        {
            msg.setError("Invalid GMT offset value");
            throw new SiteScopeOperationException("Error in import: Invalid GMT offset value",true);
        }

        int offsetInt = Integer.parseInt(sOffset);
        if(offsetInt > 1440 || offsetInt < -720)
        {
            msg.setError("GMT offset value is an invalid range");
            throw new SiteScopeOperationException("Error in import: GMT offset value is an invalid range",true);
        }

        return offsetInt;
    }

    /**
     * Rejects null or empty and returns the trimmed value.
     */
    String getValidDataBaseID(MessageObject msg, String sDataBaseID)  throws SiteScopeOperationException
    {
        if(StringUtils.isEmpty(sDataBaseID))
        {
            msg.setError("Invalid database ID");
            throw new SiteScopeOperationException("Error in import: Invalid database ID",true);
        }

        sDataBaseID = sDataBaseID.trim();
        return sDataBaseID;
    }

    /**
     * sOffset has already passed getOffset, so parseInt receives a valid integer. A
     * TACApiException is logged and replaced by a SiteScopeOperationException.
     */
    int createSiteScopeProfile(SSProfileApi siteScopeProfile, String sProfileName, String sOffset, String sDataBaseID) throws SiteScopeOperationException
    {
        int iProfID = -1;
        try
        {
            iProfID = siteScopeProfile.createNewProfile(sProfileName, Integer.parseInt(sOffset), sDataBaseID);
        }
        catch (TACApiException tacEx)
        {
            m_logger.error("Failed creating SiteScope profile", tacEx);
            throw new SiteScopeOperationException("Error in import: Failed creating SiteScope profile",true);
        }
        return iProfID;
    }

    /**
     * An explicit name must be free or the call fails. An empty name falls back to the node's
     * name, with '.1', '.2' and so on appended on collision: if 'srv' and 'srv.1' exist, 'srv.2'
     * is returned. After 1000 collisions cnt reaches 1001, the loop stops at 'srv.1000' and the
     * call fails. A failed existence query also fails the call.
     */
    String findProfileName(String sProfileName,MessageObject msg,SSProfileApi siteScopeProfile) throws SiteScopeOperationException,RemoteRepositoryException 
    {
        boolean nameOK = false;
        int cnt = 0;
        String sSiteScopeName = m_siteScopeNode.getName();
        boolean useDefaultName = false;
        if (StringUtils.isEmpty(sProfileName))
        {
            sProfileName = sSiteScopeName;  // Use the tree node name
            useDefaultName = true;
        }

        try
        {
            // 'Incrementing' upon collision is done only for empty profile name fields.
            // If the user wants a specific profile name, a collision means that an error should be thrown
            if (useDefaultName)
            {
                String tmpPrfName = sProfileName;
                while (siteScopeProfile.exists(tmpPrfName))
                {
                   if (++cnt > 1000)
                      break;
                   tmpPrfName = sProfileName+"."+cnt;
                }
                if (cnt <= 1000)
                    nameOK=true;
                sProfileName = tmpPrfName;
            }
            else if (!siteScopeProfile.exists(sProfileName))
              nameOK = true;

            if (!nameOK)
            {
                msg.setError("Failed creating profile; Profile name "+sProfileName+" already exists");
                m_logger.error("Failed creating profile; Profile name "+sProfileName+" already exists");
                throw new SiteScopeOperationException("Failed creating profile; Profile name "+sProfileName+" already exists",true);
            }
        }
        catch (TACApiException racEx)
        {
            msg.setError("Failed querying if profile "+sProfileName+" is already exists");
            m_logger.error("Failed querying if profile "+sProfileName+" is already exists", racEx);
            throw new SiteScopeOperationException("Failed querying if profile "+sProfileName+" is already exists");
        }
        return sProfileName;
    }

    /**
     * The server is asked for control only in single-controller mode. The flag is set in either
     * mode, so the rollback calls releaseSiteScope whenever this returned true.
     */
    boolean controlSiteScope(MessageObject msg)
    {
        if(m_bSingleControllerMode)
        {
            SSMRtn rtn = m_manager.controlSiteScope();
            if( rtn.isError() )
            {
                msg.setError(rtn.getDetailMsg());
                return false;
            }
        }
        m_bIsControled = true;
        return true;
    }

    /**
     * Starts from the parent's first child. When the parent is itself an SSSiteScope node and that
     * child is not marked 'associate' = 'yes', the parent becomes the target. The parent's user
     * token supplies the customer ID and the client context. The 'flipper' variant forces import
     * on and turns off profile creation, and the manager is created last and only when import is
     * on.
     */
    void init() throws Exception
    {
        if (m_siteScopeNode == null)
            m_siteScopeNode = m_parentNode.getIthChild(0);

        String sAssociate = null;
        if (m_siteScopeNode != null)
            sAssociate = m_siteScopeNode.getProperty("associate");

        boolean bAssociate = false;
        if (sAssociate != null && sAssociate.equals("yes"))
            bAssociate = true;

        if (m_parentNode.getType().equals("SSSiteScope") && !bAssociate)
            m_siteScopeNode = m_parentNode;

        // A Java assert, checked only when assertions are enabled.
        assert m_siteScopeNode != null;

        m_userToken = (UserTokenWrapper)m_parentNode.getProperties().get("com.pelletra.tree.UserTokenWrapper");
        // Stamped on the root here; mapTreeProps later copies it to every descendant.
        m_siteScopeNode.setProperty("customerid",String.valueOf(m_userToken.getCustomerID()));
        m_context = (TACClientsContext)m_userToken.getUserToken();
        m_connProps = new SSConnectionProperties(m_siteScopeNode); 
        m_variants  = (Set)m_siteScopeNode.getProperties().get("SYSTEM_VARIANTS");
        if(m_variants.contains("flipper"))
        {
            m_sImportData = "on";
            m_createProfile = false;
        }
        else
            m_sImportData  = m_siteScopeNode.getProperty("importData");

        if(m_sImportData == null || !m_sImportData.equalsIgnoreCase("on"))
            return;
        m_manager = SiteScopeManagerFactory.createSiteScopeManager(m_connProps);
    }

    /**
     * Single-controller mode adds a check that nobody else controls the server, and the
     * registration check always runs. Each check throws a SiteScopeOperationException with the
     * reason on msg.
     */
    void validateSiteScopeReady(MessageObject msg) throws SiteScopeOperationException, RemoteRepositoryException 
    {

        if( m_bSingleControllerMode )
            validateNotUnderControl(msg);

        m_statusMesg.sendPercentCompleteMessage(0, "SiteScope control validation OK");
        
        validateNotRegistered(msg);

        m_statusMesg.sendPercentCompleteMessage(0, "SiteScope registration validation OK");
    }
    /**
     * Fails both when the status query errors and when the server reports it is already
     * controlled.
     */
    void validateNotUnderControl(MessageObject msg) throws SiteScopeOperationException 
    {
        boolean bIsControled = false;
        SSMRtn result = m_manager.isControled();
        if(result.isError())
        {
            msg.setError(result.getDetailMsg());
            m_logger.error("Error occurred checking sitescope control status:" + result.formatErrorMesg());
            throw new SiteScopeOperationException("Error occurred checking sitescope control status.");
        }
        else
        {
            bIsControled = ((Boolean)result.getValue()).booleanValue();
        }
        
        if(bIsControled)
        {
            msg.setError("SiteScope is already under control.");
            m_logger.error("SiteScope is already under control.");
            throw new SiteScopeOperationException("SiteScope is already under control.");
        }
    }
    
    /**
     * Checks using the node's 'ptopazAdminServer' value, which adjustProfileProperties fills in. A
     * registered server means another profile is already attached.
     */
    void validateNotRegistered(MessageObject msg) throws SiteScopeOperationException 
    {
        boolean bIsRegistered = false;
        SSMRtn result = m_manager.isServerRegistered(
                m_siteScopeNode.getProperty("ptopazAdminServer"));
        
        if(result.isError())
        {
            msg.setError("Error occurred checking for topaz server registration: " + result.formatErrorMesg());
            m_logger.error("Error occurred checking for topaz server registration: " + result.formatErrorMesg());
            throw new SiteScopeOperationException("Error occurred checking for topaz server registration.");
        }
        else
        {
            bIsRegistered = ((Boolean)result.getValue()).booleanValue();
        }
        
        if(bIsRegistered)
        {
            msg.setError("Another profile is already associated with this SiteScope.");
            m_logger.error("Another profile is already associated with this SiteScope.");
            throw new SiteScopeOperationException("Another profile is already associated with this SiteScope.");
        }
    }
    /**
     * Like importProfileProperties, but it reports failure with a SiteScopeOperationException and
     * maps a non-null result straight into the node.
     */
    void importProfileInformation(MessageObject msg) throws SiteScopeOperationException
    {
        SSMRtn result = m_manager.siteScopeGetTopazServerSettings(getEntityType().toString());
        if( result.isError() )
        {
            msg.setError("Failed to get remote association parameters");
            m_logger.error("Failed to get remote association parameters; " + result.formatErrorMesg());
            throw new SiteScopeOperationException("Failed to get remote association parameters");
        }
        HashMap parameters = (HashMap)result.getValue();
        if(parameters != null)
            mapProfileProperties( parameters );
    }

    /**
     * Reverse of getProfileProperties, except that the location comes from the 'location' key
     * rather than '_localMachineLocation' and 'profileName' is copied too. A key the server did
     * not send overwrites the node property with null.
     */
    void mapProfileProperties( HashMap parameters )
    {
        m_siteScopeNode.getProperties().put( "plocalMachineLocation", parameters.get("location") );
        m_siteScopeNode.getProperties().put( "ptopazAdminServer", parameters.get("_topazAdminServer") );
        m_siteScopeNode.getProperties().put( "ptopazAdminUserName", parameters.get("_topazAdminUserName") );
        m_siteScopeNode.getProperties().put( "ptopazAdminPassword", parameters.get("_topazAdminPassword") );
        m_siteScopeNode.getProperties().put( "ptopazWebServerUserName", parameters.get("_topazWebServerUserName") );
        m_siteScopeNode.getProperties().put( "ptopazWebServerPassword", parameters.get("_topazWebServerPassword") );
        m_siteScopeNode.getProperties().put( "psslProtocol", parameters.get("_sslProtocol") );
        m_siteScopeNode.getProperties().put( "pagentSSLProtocol", parameters.get("_agentSSLProtocol") );
        m_siteScopeNode.getProperties().put( "ptopazProxy", parameters.get("_topazProxy") );
        m_siteScopeNode.getProperties().put( "ptopazProxyUser", parameters.get("_topazProxyUser") );
        m_siteScopeNode.getProperties().put( "ptopazProxyPassword", parameters.get("_topazProxyPassword") );
        m_siteScopeNode.getProperties().put( "profileName", parameters.get("profileName") );
    }

    /**
     * True when the admin server named in 'ptopazAdminServer' is not registered on the server,
     * meaning the empty node's profile still has to be registered.
     */
    boolean isEmptyProfileNeedToRegisterWithSiteScope(MessageObject msg)  throws SiteScopeOperationException
    {
        String sServer = m_siteScopeNode.getProperty("ptopazAdminServer");
        SSMRtn result = m_manager.isServerRegistered(sServer);
        if(result.isError())
        {
            msg.setError("Error occurred checking for topaz server registration: " + result.formatErrorMesg());
            m_logger.error("Error occurred checking for topaz server registration: " + result.formatErrorMesg());
            throw new SiteScopeOperationException("Error occurred checking for topaz server registration.");
        }
        Boolean registered = (Boolean)result.getValue();
        return !registered.booleanValue();
    }

    /**
     * Looks the profile up by exact name through the profile API. A TACApiException is logged and
     * rethrown as a SiteScopeOperationException.
     */
    int profileIDfromName(String sProfileName) throws SiteScopeOperationException
    {
        int iProfileID;
        SSProfileApi ssProfile = null;
        try
        {
            ssProfile = SSProfileApi.getProfileApi(m_context);
            iProfileID = ssProfile.getProfileID(sProfileName);
        }
        catch (TACApiException tacEx)
        {
            m_logger.error("Failed to get profile ID for profile with name: " + sProfileName, tacEx );
            throw new SiteScopeOperationException("Failed to get profile ID for profile with name: " + sProfileName );
        }
        return iProfileID;
        
    }
    /**
     * Fills blanks before validation: the admin server defaults to this machine's host name, the
     * location to the connection host, and the user name and password to the session values. All
     * four are written back. If the local host lookup fails, the error is only logged and the
     * blank value is written back unchanged.
     */
    void adjustProfileProperties()
    {
        String sUserName = m_siteScopeNode.getProperty("ptopazAdminUserName");
        String sUserPassword = m_siteScopeNode.getProperty("ptopazAdminPassword");
        String sLocalMachine = m_siteScopeNode.getProperty("ptopazAdminServer");
        String sHostName = m_siteScopeNode.getProperty("plocalMachineLocation");

        if (sLocalMachine==null || sLocalMachine.length() == 0)
        {
            try
            {
                InetAddress localHost = InetAddress.getLocalHost();
                sLocalMachine = localHost.getHostName();
            }
            catch(UnknownHostException ex)
            {
                m_logger.error("Failed to get local host name", ex);
            }   
        }

        if (sHostName == null || sHostName.length() == 0)
            sHostName = m_connProps.getHostname();
        
        if (sUserName == null || sUserName.length() == 0)
            sUserName = m_siteScopeNode.getProperty("userNameInSession");
        if (sUserPassword == null || sUserPassword.length() == 0)
            sUserPassword = m_siteScopeNode.getProperty("userPassInSession");
        m_siteScopeNode.setProperty("ptopazAdminServer",sLocalMachine);
        m_siteScopeNode.setProperty("plocalMachineLocation",sHostName);
        m_siteScopeNode.setProperty("ptopazAdminUserName",sUserName);
        m_siteScopeNode.setProperty("ptopazAdminPassword",sUserPassword);
    }
    
  /**
   * Entity type sent as '_entity' on registration and used when querying the server's registration
   * settings.
   */
  abstract EntityTypeEnumeration getEntityType();
}

/*
 * Upgrades a customer's monitoring profile data in the directory tree. It builds an administrator
 * context for the customer and synchronizes the tree from its root. It then re-imports every
 * SiteScope profile with flags that keep existing profiles and associations, waits until all
 * imports finish, and records the target version as a customer property. isUpgradeRequired reads
 * that property back, so a completed run decides later checks. Each CustomersTBP and LocationTBP
 * obtained is released in a finally block, and any failure in performUpgrade becomes an
 * UpgradeFailureException carrying the cause's message.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldap;

import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.UsersAdapter;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.adapters.hosts.ProfileHost;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MonitoringLdapUpgraderImpl extends TopazStatelessBizProcessDecorator implements MonitoringUpgraderTBP {
    private static Log logger = LogFactory.getEasyLog(MonitoringLdapUpgraderImpl.class);
    /**
     * Default returned when the property is absent; it marks a customer that never ran this
     * upgrade.
     */
    private static final String NONE = "NONE";
    private static final String SUCCESS = "success";
    /**
     * Customer property key holding the version this upgrade last completed to.
     */
    private static final String MONITORING_LDAP_UPGRADE="MONITORING_LDAP_UPGRADE";
    private static final String TOPAZ_PROFILE_STATE = "topazProfileState";//from SS
    private static final String  TOPAZ_ASSOCIATION_STATE = "topazAssociationState";//from SS
    private static final String EXISTING="existing";//from SS
    private static final String PACKAGE_NAME="packageName";
    /**
     * Shared by all instances and obtained once when the class loads.
     */
    private static final DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();

    /**
     * Answers true when no version is recorded, when toVersion is newer than the recorded one, or
     * when any step fails. For example, a customer without the property gets NONE back and so
     * true.
     */
    public boolean isUpgradeRequired(int customerId,TopazVersion fromVersion, TopazVersion toVersion){
        CustomersTBP customersTBP = null;
        try{
            customersTBP = CustomersFactory.create();
            String upgradedVersion = customersTBP.getCustomerStringProperty(customerId,MONITORING_LDAP_UPGRADE,NONE);
            if(upgradedVersion.equals(NONE)){
                return true;
            }
            else{
                // Parsing the stored string may throw; that lands in the catch below and also
                // answers true.
                TopazVersion currentVersion = new TopazVersion(upgradedVersion);
                return toVersion.isNewerVersion(currentVersion);
            }
        }
        catch(Exception e){
            logger.error("error figuring out if this upgrade is required", e);
            // Errors lean toward running the upgrade rather than skipping it.
            return true;
        }finally{
            // Runs on every return path; the reference is still null if create failed before
            // assignment.
            BizProcessUtils.removeEJBObject(customersTBP);
        }
    }

    public String performUpgrade(int customerId,boolean isTMS,TopazVersion fromVersion, TopazVersion toVersion)throws UpgradeFailureException {
        String report = "";
        TopazAuthorizationControl topazAuthorizationControl=null;
        try{
            // The whole upgrade runs as the customer's administrator, found by the customer's
            // name.
            TACClientsContext context=getTacClientsContext(customerId);
            TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(context.getUserID());
            topazAuthorizationControl=TopazAuthorizationControl.getInstance(subject);
            // The wrapper bundles context and authorization control; it is passed to
            // synchronization and placed into each import's properties.
            FlipperTokenWrapper tokenWrapper = new FlipperTokenWrapper(context,topazAuthorizationControl);
            TreeNode root = getRootNode();
            //first sitescope profile sync and then import
            synchronizeProfiles(root, tokenWrapper);
            importSitescopeProfiles(root, isTMS,tokenWrapper);
            // The version is written only after all imports have completed or become invalid, so
            // an exception before this leaves the property unchanged and the upgrade still
            // required.
            updateDBAfterUpgrade(toVersion,customerId);
            return SUCCESS;
        }catch(Exception e){
            logger.error(report,e);
            report = "Upgrade failed: "+e.getMessage();
            // Callers see the cause's message, e.g. "Upgrade failed: " followed by it.
            throw new UpgradeFailureException(report);
        }
        finally{
            // Releases the authorization control whether the upgrade succeeded or failed.
            if(topazAuthorizationControl!=null)
                topazAuthorizationControl.remove();
        }
    }

    private TACClientsContext getTacClientsContext(int customerId)throws Exception{
        Customer  cust =  CustomersAdapter.getCustomerObject(customerId);
        return   TACClientsContext.createAdministratorContext(cust.getName());
    }

    private void importSitescopeProfiles(TreeNode root,boolean isTMS, FlipperTokenWrapper tokenWrapper)throws Exception{
        // The cast holds because the token wrapper was built from a TACClientsContext in
        // performUpgrade.
        SSProfileApi ssProfileApi = SSProfileApi.getProfileApi((TACClientsContext)tokenWrapper.getUserToken());
        String profileList[] = ssProfileApi.getProfilesList();
        Set  esRtns = new HashSet();
        for(int i=0;i<profileList.length;i++){
            HashMap properties = createSitescopeProperties(profileList[i], ssProfileApi,isTMS,tokenWrapper);
            // One import is started per profile under the root; each returned ESRtn carries a
            // message id that is polled afterwards.
            ESRtn esRtn = EnterpriseServerApi.getInstance().importSiteScope(root,root.getID(),properties);
            esRtns.add(esRtn);
        }
        // Blocks until every started import is done; with no profiles the set is empty and it
        // returns at once.
        checkForSitescopeImportCompletion(esRtns);
    }

    /**
     * Polls every 100 ms, removing each return whose work is complete or no longer valid. It has
     * no timeout, so it waits as long as any import stays valid and incomplete. It empties the set
     * passed in.
     */
    private void checkForSitescopeImportCompletion(Set esRtns)throws InterruptedException{
        boolean done = false;
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        while(!done){
            Iterator itr = esRtns.iterator();
            while(itr.hasNext()){
                ESRtn rtn = (ESRtn)itr.next();
                // The cast requires the return value to be a String message id.
                String msgId = (String)rtn.getValue();
                if(!sses.isWorkValid(msgId) || sses.isWorkComplete(msgId)){
                    itr.remove();
                }
            }
            if(esRtns.isEmpty())
                done=true;
            else
                Thread.sleep(100);
        }
    }

    private HashMap createSitescopeProperties(String profileName, SSProfileApi ssProfileApi,boolean isTMS, FlipperTokenWrapper tokenWrapper)throws Exception{
        // Profile id, offset and host lookups run as the super user, apart from the customer
        // token.
        UserTBP utbp = UsersAdapter.getSuperUserTBPObject();
        int profileId = ssProfileApi.getProfileID(profileName);
        int profileOffset = ProfileAdapter.getProfileOffset(profileId, utbp);
        String databaseSchemaName = ssProfileApi.getProfileSchemaName(profileName);
        HashMap properties = new HashMap();
        properties.put("pname" , profileName);
        properties.put("importData" , "false");//so that it will actually import the profiles from SiteScope
        properties.put("offset" , String.valueOf(profileOffset));//the same offset like before (in case views exist)
        properties.put("profileName" , profileName);//the actual name of the profile
        properties.put("databaseId" , databaseSchemaName);//the database schema name of the profile
        properties.put(TOPAZ_ASSOCIATION_STATE, EXISTING);// so that we won't create anything new
        properties.put(TOPAZ_PROFILE_STATE, EXISTING);// so that we won't create anything new
        setHostAndPortProperties(profileId, properties, utbp);//to pass the host and port properties
        // The token wrapper travels to the import inside the properties under this key.
        properties.put("com.pelletra.tree.UserTokenWrapper",tokenWrapper);
        // Only TMS installations add the package name.
        if(isTMS){
            addPackageNameToProperties(profileName, properties,tokenWrapper.getCustomerID());
        }
        return properties;
    }

    private void addPackageNameToProperties(String profileName, HashMap properties,int customerId)throws Exception{
        // A fresh administrator context is built for each profile.
        ProfileApi profileApi = ProfileApi.getGeneralProfileApi(getTacClientsContext(customerId));
        CustomerPackageTBO packageInfo = profileApi.getProfilePackage(profileName);
        properties.put(PACKAGE_NAME,packageInfo.getPackageName());
    }

    private void setHostAndPortProperties(int profileId, HashMap properties, UserTBP utbp)throws Exception{
        ProfileHost[] profHost = null;
        profHost = ProfileAdapter.getAssociatedHosts(profileId,16384, utbp);//2^14 rrl
        // Only the first associated host is used; with none, host and port stay unset.
        if(profHost.length >0){
            String hostId = profHost[0].getHostId();
            LocationTBP locationTBP = null;
            try{
                locationTBP = LocationFactory.create();
                // new Integer parses the string host id and throws NumberFormatException if it is
                // not numeric.
                TMCMapResponse resp = locationTBP.getHostProperties(new Integer(hostId), 16384);
                // On an unsuccessful response host and port are left unset and no error is raised.
                if(resp.isSuccess()){
                    Map res =  resp.getMap();//maybe it should be putAll but there may be other params added also
                    // Only H_IP and H_PORT_NO are copied, as host and port; a missing key stores
                    // null.
                    properties.put("host",res.get("H_IP"));
                    properties.put("port",res.get("H_PORT_NO"));
                }
            }
            finally{
                BizProcessUtils.removeEJBObject(locationTBP);
            }
        }
    }

    private void synchronizeProfiles(TreeNode root, FlipperTokenWrapper tokenWrapper)throws Exception{
        GenericEnterpriseServerApi serverApi = GenericEnterpriseServerApi.getInstance();
        // Synchronizes from the root id, before any import starts.
        serverApi.synchronizeObject(root.getID(),tokenWrapper);
    }

    private TreeNode getRootNode() throws Exception {
        // Opens the full tree; the value returned is its root node.
        DSRtn rtn = ds.openTreeAll();
        if (rtn.isOkay())
            return (TreeNode) rtn.getValue();
        else {
            // An error return that carries an exception rethrows that exception; otherwise a
            // generic one is thrown.
            if (rtn.isException())
                throw rtn.getException();
            else
                throw new Exception("error getting root node");
        }
    }

    private void updateDBAfterUpgrade(TopazVersion toVersion,int customerId) throws Exception {
        //in this upgrade no need to check the new possible values against the existing value- just replace it
        CustomersTBP customersTBP = null;
        try {
            customersTBP = CustomersFactory.create();
            // Stores toVersion.toString(), which isUpgradeRequired later parses back with new
            // TopazVersion.
            customersTBP.setCustomerStringProperty(customerId, MONITORING_LDAP_UPGRADE, toVersion.toString());
        }
        finally {
            BizProcessUtils.removeEJBObject(customersTBP);//very important
        }
    }

    /**
     * Always reports this upgrade as mandatory.
     */
    public boolean isMandatory() {
        return true;
    }
}

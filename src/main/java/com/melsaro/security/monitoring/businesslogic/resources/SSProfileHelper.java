/*
 * Links monitoring profiles to the SiteScope directory entries that carry them and produces
 * authorization resource items. getInstance goes from a profile id to its name, then to the first
 * SiteScope entry whose profileName matches, and hands that node to SiteScopeHelper to build the
 * item. getProfilesIds goes the other way, from SiteScope items back to profile ids. Profile names
 * are resolved as the super-user, and profile ids through an administrator context.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.stage.directory.DirectoryServicesStage;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.UsersAdapter;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

import java.util.ArrayList;
import java.util.List;

public class SSProfileHelper {

    protected static Log logger = LogFactory.getEasyLog(com.melsaro.security.monitoring.businesslogic.resources.SSProfileHelper.class);
    
    /**
     * params[0] and params[1] must be Integer objects, and a String in either place fails the
     * cast. When the customer is -1, it is read from the node's customerid property, so a missing
     * or non-numeric value throws NumberFormatException.
     */
    public static TasResourceItem getInstance(Object[] params) throws Exception {
        int customerId = (Integer) params[0];//customer value (-1 means it is taken from the SiteScope node)
        int profileId = (Integer) params[1];//profile id
        
        String profileName = getSSProfileName(profileId);
        TreeNode sisNode = getSiteScope(profileName);
        if (customerId == -1) {
            customerId = Integer.parseInt(sisNode.getProperty("customerid"));
        }
        return SiteScopeHelper.getTasResourceItem(sisNode, customerId);
    }
    
    /**
     * Input order is kept. An entry is skipped, not failed, when its SiteScope is not found, has
     * no profileName, or its profile id comes back as -1. Two SiteScopes that share one profile
     * give that id twice. For example, three inputs where one has no profile yield a two-element
     * array.
     */
    public static int[] getProfilesIds(TasResourceItem[] sitescopes) throws Exception {
        ArrayList ssProfiles = new ArrayList();
        for (int i = 0; i < sitescopes.length; i++) {
            TasResourceItem sitescope = sitescopes[i];
            String sisId = (String) sitescope.getResourceId().getId();
            TreeNode siteScopeNode = SiteScopeHelper.getSiteScope(sisId);
            if (siteScopeNode != null) { // the SiteScope instance exists in the directory.
                String profileName = siteScopeNode.getProperty("profileName");
                if (profileName != null && profileName.length() != 0) {
                    int profileId = getSSProfileId(profileName);
                    if (profileId != -1) {
                        ssProfiles.add(new Integer(profileId));
                    }
                }
            }
        }
        
        // Copies the boxed ids into a primitive array of exactly the collected size.
        int[] ret = new int[ssProfiles.size()];
        for (int i = 0; i < ssProfiles.size(); i++) {
            Integer ssProfile = (Integer) ssProfiles.get(i);
            ret[i] = ssProfile.intValue();
        }
        return ret;
    }
    
    private static String getSSProfileName(int profileId) throws Exception {
        UserTBP user = UsersAdapter.getSuperUserTBPObject();
        return ProfileAdapter.getProfileName(profileId, user);
    }
    
    public static int getSSProfileId(String profileName) throws Exception {
        ProfileApi profileApi = ProfileApi.getGeneralProfileApi(com.melsaro.topaz.admincenter.common.TACClientsContext.createAdministratorContext());
        return profileApi.getProfileID(profileName);
    }
    
    /**
     * The profile name is escaped before it is put into the filter. If several SiteScopes share the profile,
     * only the first match is used.
     */
    private static TreeNode getSiteScope(String profileName) throws Exception {
        List nodes = MonitoringIntegrationAdapterUtils.findItem("e=SSEnterprise",
                                                                "(&(ss=*)(profileName=" + DirectoryServicesStage.escapeFilterValue(profileName) + "))", true);
        // Throws instead of returning null, so getInstance never goes on with a missing node.
        if (nodes.size() == 0) {
           logger.error("Cant find SiteScope with Profile name="+profileName);
           throw  new Exception("Cant find SiteScope with Profile name="+profileName);
        }
        return (TreeNode)nodes.get(0);
        
    }
    

}

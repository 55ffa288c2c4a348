/*
 * Resolves a SiteScope preferences directory entry to its authorization resource. It finds the
 * enclosing SiteScope and attaches a SiteScopePrefrences item to it. Enumeration yields no items.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.monitoring.api.resources.SiteScopePrefrences;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class SiteScopePrefrencesHelper {
    
    private static Log logger = LogFactory.getEasyLog(SiteScopePrefrencesHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {
        return new TasResourceItem[0];
    }
    
    public static TasResourceItem getInstance(Object params[]) throws Exception {
        // params[0] is the customer id as a String and is parsed before the try. Errors inside the
        // try are logged at debug level and rethrown with the context and customer id.
        int customerId = Integer.parseInt((String)params[0]); //customer value
        String context = (String)params[1];//Preferences context
        try {
            TreeNode prefrencesNode = MonitoringIntegrationAdapterUtils.getDirectoryEntryWithAncestors(context);
            // findSiteScopeNode climbs getParent() from this entry.
            TreeNode sis = findSiteScopeNode(prefrencesNode);
            TasResourceItem parent = SiteScopeHelper.getTasResourceItem(sis, customerId);
            return SiteScopePrefrences.getResourceType(parent,"SiteScopePrefrences");            
        } catch (Exception e) {
            logger.debug("Could not find prefrences with prefrences id=" + context+" and customerid =" + customerId, e);
            throw new Exception("Could not find prefrences with prefrences id=" + context+" and customerid =" + customerId, e);
        }
    }

    /**
     * Starts from the parent, so the given node itself is never tested, and returns the first
     * ancestor whose type is SSSiteScope.
     */
    private static TreeNode findSiteScopeNode(TreeNode node) {
        TreeNode parent = node.getParent();
        if (parent.getType().equals("SSSiteScope")) {
            return parent;
        } else {
            return findSiteScopeNode(parent);
        }
    }
    
    
}

/*
 * Builds authorization resource items for SiteScope instances in the directory under
 * e=SSEnterprise. Each item sits under a Customer and is identified by the node's globalid
 * property, not its RID. getSiteScope resolves such an id back to a node. Other helpers reuse
 * getSiteScope and getTasResourceItem to anchor group, preference and profile items.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.util.List;

public class SiteScopeHelper {

    private static Log logger = LogFactory.getEasyLog(SiteScopeHelper.class);
    
    /**
     * The parent of Id is taken to be the customer, and its id string goes straight into the
     * customerid filter.
     */
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {
        FullyQualifiedResourceId parentId =  Id.getParentPath();
        String customerId = (String)parentId.getResourceId().getId();
        String rootDN = "e=SSEnterprise";
        List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, 
                                                                "(&(ss=*)(customerid=" + customerId+ "))", true);
        TasResourceItem[] ret = new TasResourceItem[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            TreeNode node = (TreeNode)nodes.get(i);
            ret[i] = createInstance(Id,node);
        }
        return ret;
    }

    private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node) throws Exception {
        FullyQualifiedResourceId parentId = Id.getParentPath();
        String sisTasId = getSiSTasId(node);
        
        ResourceId id = new ResourceId(sisTasId,Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId,id,node.getName());
    }

    private static String getSiSTasId(TreeNode node) {
        return node.getProperty("globalid");
    }

    /**
     * Logs and returns null when no entry has this globalid, so callers must check for null. When
     * several entries match, the first is used.
     */
    public static TreeNode getSiteScope(String sisId) throws Exception {
        TreeNode ssNode = null;
        List nodes = MonitoringIntegrationAdapterUtils.findItem("e=SSEnterprise",
                                                                "(&(ss=*)(globalid=" + sisId + "))", true);
        if (nodes.size() == 0) {
         logger.error("Cant find SiteScope with globalid="+sisId);
         return ssNode;
        }
        ssNode = (TreeNode)nodes.get(0);
        return ssNode;
    }

    /**
     * The item's parent is the Customer for customerId, and the node's own customerid property is
     * not consulted.
     */
    public static TasResourceItem getTasResourceItem(TreeNode node,int customerId) {
        Customer customer = Customer.getCustomer(customerId);
        ResourceId id = new ResourceId(getSiSTasId(node),"SiteScope");
        return new TasResourceItem(customer,id,node.getName());    
    }

    public static TasResourceItem getInstance(Object[] params) throws Exception {
        // Only the node's globalid and name are read afterwards, so the entry is fetched without
        // its ancestors. A non-numeric params[0] throws before the try and is not wrapped.
        int customerId = Integer.parseInt((String)params[0]); //customer value
        String context = (String)params[1];//sis context
        try {
            TreeNode groupNode = MonitoringIntegrationAdapterUtils.getDirectoryEntry(context);
            return getTasResourceItem(groupNode,customerId);            
        } catch (Exception e) {
            logger.debug("Could not find sis with context=" + context+" and customerid =" + customerId, e);
            throw new Exception("Could not find sis with context=" + context+" and customerid =" + customerId, e);
        }
    }
       
    /**
     * Here Id itself is the customer, unlike in getInstances, and the search starts at the base DN
     * rather than at e=SSEnterprise.
     */
    public static boolean atLeastOneResourceExist(FullyQualifiedResourceId Id) throws Exception {
        String customerId = (String)Id.getResourceId().getId();
        String rootDN = MonitoringIntegrationAdapterUtils.getBaseDN();
        return MonitoringIntegrationAdapterUtils.filterHasObjects(rootDN,  
                                                                "(&(ss=*)(customerid=" + customerId+ "))", true); 
    }
}

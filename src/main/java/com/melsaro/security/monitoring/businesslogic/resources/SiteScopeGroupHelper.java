/*
 * Builds authorization resource items for SiteScope groups and the health group. Enumeration turns
 * a resource path into a directory base DN, then searches for group or health entries of the
 * path's customer. A single lookup fetches one directory entry and climbs its parents to the
 * SiteScope node, nesting one SiteScopeGroup item per level under SiteScopeHelper's SiteScope
 * item. The health group's name is read by reflection into a static field that getRootDN depends
 * on.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.api.resources.SiteScope;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.lang.reflect.Field;
import java.util.List;

public class SiteScopeGroupHelper {
    
    private static Log logger = LogFactory.getEasyLog(SiteScopeGroupHelper.class);
    
    /**
     * Stays null when the SSHealth class or its field cannot be read. getRootDN then retries the
     * lookup on every call, and every path part gets the g= prefix.
     */
    private static String healthGroupName = null;
    
    private static final String SS_HEALTH_CLASS = "com.pelletra.subsystems.sitescope.SSHealth";
    
    /**
     * Id is the path of the items to list. Its parent is the group or SiteScope whose entries are
     * searched, and the customer is found by walking further up.
     */
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {
        FullyQualifiedResourceId parentGroupId =  Id.getParentPath();
        String customerId = getCustomer(parentGroupId);
        String rootDN = getRootDN(parentGroupId);//group or sis (root) dn as string
        List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, 
                                                                "(&(|(g=*)(hlth=*))(customerid=" + customerId+ "))", false);
        TasResourceItem[] ret = new TasResourceItem[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            TreeNode node = (TreeNode)nodes.get(i);
            ret[i] = createInstance(Id,node);
        }
        return ret;
    }
    
    private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node) throws Exception {
        FullyQualifiedResourceId parentId = Id.getParentPath();
        // The id is the entry's RID and the type is copied from Id, so each result sits beside Id
        // under the same parent path.
        ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId,id,node.getName());
    }
    
    /**
     * Recursion stops at the first SSSiteScope ancestor. Take SiteScope S holding group A, which
     * holds group B. Calling this on B builds S's item under the customer, then A under S, then B
     * under A.
     */
    public static TasResourceItem getTasResourceItem(TreeNode node,int customerid) throws Exception {
        String type = node.getType();
        if (type.equals("SSSiteScope")) {
            return SiteScopeHelper.getTasResourceItem(node,customerid);
        } else {
            TasResourceItem parentItem = getTasResourceItem(node.getParent(),customerid);
            ResourceId id = new ResourceId(node.getRID(),"SiteScopeGroup");
            return new TasResourceItem(parentItem, id, node.getName());            
        }        
    }
    
    /**
     * Builds the DN innermost first by walking up to the SiteScope part of the path. For the path
     * customer/S/A/B, the loop appends g=B, then g=A. The SiteScope entry found by globalid S then
     * adds its ID, giving g=B,g=A,<ID of S>. A part whose id equals the health group name gets
     * hlth= instead of g=.
     */
    private static String getRootDN(FullyQualifiedResourceId Id) throws Exception {
        if (healthGroupName == null) {
            getHealthGroupName();
        }
        StringBuffer rootDN = new StringBuffer();
        FullyQualifiedResourceId tempId = Id;
        while (!SiteScope.isEqualType(tempId)) {
            ResourceId resourceId = tempId.getResourceId();
            
            if (resourceId.getId().equals(healthGroupName)) {//healthGroup
                rootDN.append("hlth=");
                rootDN.append(resourceId.getId().toString());
                rootDN.append(",");
            } else {
                rootDN.append("g=");
                rootDN.append(resourceId.getId().toString());
                rootDN.append(",");
            }
            tempId = tempId.getParentPath();
        }
        ResourceId resourceId = tempId.getResourceId();
        TreeNode siteScopeNode = SiteScopeHelper.getSiteScope((String)resourceId.getId());
        rootDN.append(siteScopeNode.getID());
        return rootDN.toString();
    }
    
    
    
    private static void getHealthGroupName() {
        try {
            Class clientMonitorProfileClass = Class.forName(SS_HEALTH_CLASS);
            Field jndiNameTagField = clientMonitorProfileClass.getField("healthGroupName" );
            // Reads the public static healthGroupName field. Each reflection failure is only
            // logged and leaves the cached name unchanged.
            healthGroupName = (String)jndiNameTagField.get(null);
        } catch (ClassNotFoundException e) {
            logger.error(e.getMessage(), e);
            // Ignore. no siteScopeHealth
        } catch (NoSuchFieldException e) {
            logger.error(e.getMessage(), e);
            // Ignore. no siteScopeHealth
        } catch (IllegalAccessException e) {
            logger.error(e.getMessage(), e);
            // Ignore. no siteScopeHealth
        }
    }
    
    public static String getCustomer(FullyQualifiedResourceId Id) {
        FullyQualifiedResourceId tempId = Id;
        while (! Customer.isCustomer(tempId)) {
            tempId = tempId.getParentPath();
        }
        return (String)tempId.getResourceId().getId();
    }
    
    public static TasResourceItem getInstance(Object params[]) throws Exception {
        // params[0] is parsed here, before the try, so a non-numeric customer id throws unwrapped.
        // Failures inside the try are logged at debug level and rethrown with the context and
        // customer id.
        int customerId = Integer.parseInt((String)params[0]); //customer value
        String context = (String)params[1];//group context
        try {
            TreeNode groupNode = MonitoringIntegrationAdapterUtils.getDirectoryEntryWithAncestors(context);
            return getTasResourceItem(groupNode,customerId);            
        } catch (Exception e) {
            logger.debug("Could not find group with group id=" + context+" and customerid =" + customerId, e);
            throw new Exception("Could not find group with group id=" + context+" and customerid =" + customerId, e);
        }
    }
    
    
    
}

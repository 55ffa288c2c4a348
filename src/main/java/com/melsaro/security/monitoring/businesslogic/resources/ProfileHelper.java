/*
 * Maps monitoring profiles in a directory tree under e=SSEnterprise to authorization resource
 * items scoped to a customer. Listing, existence checks and node lookups query the tree through
 * MonitoringIntegrationAdapterUtils with LDAP-style filters. These filters match entries that have
 * a p attribute, narrowed by customerid or globalid. Listed items carry the profile's globalid as
 * their id and the customer path as their parent. getInstance instead builds the item from the ids
 * in params, searching only when the customer is unknown.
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

public class ProfileHelper {
    private static Log logger = LogFactory.getEasyLog(ProfileHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        FullyQualifiedResourceId parentId = Id.getParentPath();
        // The parent segment of Id is the customer, and its id must be a String or the cast fails.
        // For customer 42, the filter below becomes (&(p=*)(customerid=42)).
        String customerId = (String)parentId.getResourceId().getId();
        String rootDN = "e=SSEnterprise";

        // Find all profiles of the customer
        List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&(p=*)(customerid=" + customerId + "))", true);

        // The array is sized to the match count, so no matches gives an empty array rather than
        // null.
        TasResourceItem[] ret = new TasResourceItem[nodes.size()];

        for (int i = 0; i < nodes.size(); i++)
        {
            TreeNode node = (TreeNode) nodes.get(i);
            ret[i] = createInstance(Id, node);
        }

        return ret;
    }

    private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node) throws Exception
    {
        FullyQualifiedResourceId parentId = Id.getParentPath();
        // The item id comes from the node's globalid property and the display name from the node
        // name. The resource type is copied from Id, so every item has the requested type.
        String profileId = node.getProperty("globalid");
        ResourceId id = new ResourceId(profileId, Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId, id, node.getName());

    }

    public static TreeNode getProfileNode(String profileId) throws Exception
    {
           TreeNode profileNode = null;
            List nodes = MonitoringIntegrationAdapterUtils.findItem("e=SSEnterprise", "(&(p=*)(globalid=" + profileId + "))", true);

            // Returns null rather than throwing when no profile has this globalid. When several
            // match, only the first is used.
            if (nodes.size() == 0) return profileNode;

            profileNode = (TreeNode)nodes.get(0);

        return profileNode;

    }
    public static TasResourceItem getInstance(Object[] params) throws Exception {

        int customerId = ((Integer) params[ 0 ]).intValue();
        Integer profileId = (Integer) params[ 1 ];
        // A customer id of -1 means the caller does not know the customer, so it is read from the
        // profile's customerid property. This path needs an existing profile, because
        // getProfileNode returns null when there is none. The property must also be numeric, or
        // parseInt throws.
        if (customerId == -1)
        {
            TreeNode profileNode = getProfileNode(profileId.toString());
            customerId = Integer.parseInt(profileNode.getProperty("customerid"));

        }

        Customer customer = Customer.getCustomer(customerId);
        ResourceId resourceId = new ResourceId(profileId.toString(), "Profile");
        return new TasResourceItem(customer, resourceId, "Profiles");
    }

    public static boolean atLeastOneResourceExist(FullyQualifiedResourceId Id) throws Exception {

        // Here Id itself is the customer, unlike getInstances where the customer is the parent.
        // The search starts at getBaseDN rather than the fixed e=SSEnterprise root.
        String customerId = (String) Id.getResourceId().getId();
        return MonitoringIntegrationAdapterUtils.filterHasObjects(MonitoringIntegrationAdapterUtils.getBaseDN(), "(&(p=*)(customerid=" + customerId + "))", true);

    }
}

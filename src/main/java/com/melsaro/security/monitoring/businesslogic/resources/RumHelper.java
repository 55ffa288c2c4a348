/*
 * Maps RUM engines, stored as tree entries with a rume attribute, to authorization resource items
 * under a customer. getInstances searches e=SSEnterprise by customerid and turns each node into an
 * item keyed by its RID. getInstance builds an item from String ids without any search. The alert,
 * end-user and general-settings helpers build on getInstance, and getRumNode is a strict lookup
 * that throws rather than returning null.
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

public class RumHelper {
    private static Log logger = LogFactory.getEasyLog(RumHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        FullyQualifiedResourceId parentId = Id.getParentPath();
        // Id's parent is the customer. For customer 42, the filter is (&(rume=*)(customerid=42)).
        String customerId =(String)parentId.getResourceId().getId();
        String rootDN = "e=SSEnterprise";

        // Find all RUM engines of the customer
        List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&(rume=*)(customerid=" + customerId + "))", true);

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
        // Engines are keyed by the node's RID, whereas profiles use the globalid property.
        ResourceId id = new ResourceId(node.getRID(), Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId, id, node.getName());

    }

    public static TasResourceItem getInstance(Object[] params) {

        // Unlike the other helpers, both params here must be Strings. params[0] must parse as an
        // int, or an unchecked NumberFormatException propagates.
        int customerId = Integer.parseInt((String) params[ 0 ]);
        String rumId = (String)params[1];

       Customer customer = Customer.getCustomer(customerId);
        ResourceId resourceId = new ResourceId(rumId, "Rum");
        return new TasResourceItem(customer, resourceId, "Rum_Engines");
    }

    public static TreeNode getRumNode(String customerId, String rumId) throws Exception
    {
        List nodes = MonitoringIntegrationAdapterUtils.findItem("e=SSEnterprise", "(&(rume=" + rumId + ")(customerid=" + customerId + "))", true);

        // An engine must match both its rume value and the customer. No match throws, and when
        // several match the first is used.
        if (nodes.size() == 0)
        {
            logger.debug("RumHelpler: Can't find rum engine with id " + rumId);
            throw new Exception("RumHelpler: Can't find rum engine with id " + rumId);
        }

        return (TreeNode)nodes.get(0);
    }
}

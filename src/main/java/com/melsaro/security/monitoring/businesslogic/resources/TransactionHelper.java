/*
 * Builds authorization resource items for the transactions under a monitoring profile.
 * getInstances takes the profile id from the parent of the given path and finds that profile's
 * node through ProfileHelper. It searches beneath that node with the filter "(aasmt=*)", keeps one
 * node per RID, and wraps each node as a TasResourceItem. getInstance builds one transaction item
 * straight from a parameter array, with no search.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TransactionHelper
{
    private static Log logger = LogFactory.getEasyLog(TransactionHelper.class);

    /**
     * The parent path must carry the profile id as a String, because it is cast directly. The
     * array has one slot per distinct RID, so an empty search result gives an empty array.
     */
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)
        throws Exception
    {
        FullyQualifiedResourceId parentId = Id.getParentPath();
        String profileId = (String) parentId.getResourceId().getId();
        TreeNode profileNode = ProfileHelper.getProfileNode(profileId);
        List transacions;
        transacions = MonitoringIntegrationAdapterUtils.findItem(profileNode.getID(), "(aasmt=*)", true);
        List nodes = filterDuplicateTransactions(transacions);
        TasResourceItem[] ret = new TasResourceItem[nodes.size()];
        for (int i = 0; i < nodes.size(); i++)
        {
            TreeNode node = (TreeNode) nodes.get(i);
            ret[i] = createInstance(Id, node);
        }
        return ret;
    }

    /**
     * Each item reuses the parent path and resource type of Id, so every instance from one
     * getInstances call is a sibling of the same type. The node's RID becomes the id and its name
     * becomes the label.
     */
    private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node)
        throws Exception
    {
        FullyQualifiedResourceId parentId = Id.getParentPath();
        ResourceId id = new ResourceId(node.getRID(), Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId, id, node.getName());
    }

    /**
     * Utility method, used  to remove duplicated transactions from the transactions list.
     *
     * @param transacions A list of TreeNode objects, each representing a transaction
     * @return A list of TreeNode objects with at most one node per RID
     * @throws Exception if anything goes wrong
     */
    private static List filterDuplicateTransactions(List transacions) throws Exception
    {
        // Keyed by RID, so a later node replaces an earlier one with the same RID: nodes A(5),
        // B(7), C(5) leave B and C. The output order follows HashMap iteration, not the search
        // order.
        HashMap filteredTransactions = new HashMap();

        for (int i = 0; i < transacions.size(); i++)
        {
            TreeNode treeNode = (TreeNode) transacions.get(i);
            filteredTransactions.put(treeNode.getRID(), treeNode);
        }
        return new LinkedList(filteredTransactions.values());
    }

    public static TasResourceItem getInstance(Object[] params)
        throws Exception
    {
        // params needs at least three entries, with a String at index 2.
        String transactionId = (String) params[2];
        FullyQualifiedResourceId parent = ProfileHelper.getInstance(params);
        ResourceId resourceId = new ResourceId(transactionId, "Transaction");
        // The label is always the fixed text "Transactions", not the name of the transaction.
        return new TasResourceItem(parent, resourceId, "Transactions");
    }
}

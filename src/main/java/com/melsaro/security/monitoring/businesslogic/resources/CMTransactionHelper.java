/*
 * Builds authorization items for transactions inside a client monitor profile. getInstances finds
 * the profile node through CMProfileHelper, searches below it for transaction nodes, drops
 * repeated ones and wraps the rest; getInstance chains onto the profile item that CMProfileHelper
 * builds.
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

public class CMTransactionHelper {

    private static Log logger = LogFactory.getEasyLog(CMTransactionHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)  throws Exception{

        TasResourceItem ret[];
        FullyQualifiedResourceId parentId = Id.getParentPath();

        // The parent of Id is the profile, and its id is taken as the profile's globalid.
        String profileId = (String)parentId.getResourceId().getId();

        TreeNode profileNode = CMProfileHelper.getProfileNode(profileId);
        // The search starts at the profile node's own ID, so only transactions under that profile
        // are found.
        List transacions  = MonitoringIntegrationAdapterUtils.findItem(profileNode.getID(),"(cmsmt=*)",true);

        List nodes = filterDuplicateTransactions(transacions);

        ret = new TasResourceItem[nodes.size()];
        for(int i = 0; i < nodes.size(); i++) {
            TreeNode node = (TreeNode)nodes.get(i);
            ret[i] = createInstance(Id, node);
        }
        return ret;
    }

    /**
     * Unlike profiles, transactions use the node's RID as their resource id.
     */
    private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node) throws Exception{
        FullyQualifiedResourceId parentId = Id.getParentPath();
        ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
        return new TasResourceItem(parentId, id,node.getName());
    }

    /**
     * Filtering the duplicate transaction
     * (e.g. transaction under profile test-1 and under profile test-2)
     *
     * @param   transacions the full list of transactions including duplicate
     * @return  the filtered list of transactions
     */

    private static List filterDuplicateTransactions (List transacions) throws Exception {

        // Keyed by RID, so a later node with the same RID overwrites an earlier one; the result
        // follows HashMap order, not search order.
        HashMap filteredTransactions = new HashMap();

        for(int i = 0; i < transacions.size(); i++) {
            TreeNode treeNode = (TreeNode)transacions.get(i);
            filteredTransactions.put(treeNode.getRID(), treeNode);
        }

        return new LinkedList( filteredTransactions.values());

    }


    public static TasResourceItem getInstance(Object[] params) throws Exception {
        // params[2] holds the transaction id as a String; params[0] and params[1] are passed on to
        // CMProfileHelper.getInstance.
        String transactionId = (String)params[2];
        FullyQualifiedResourceId parent = CMProfileHelper.getInstance(params);
        ResourceId resourceId = new ResourceId(transactionId,"CMTransaction");
        return new TasResourceItem(parent, resourceId,"Transactions");
    }

}

/*
 * Presents a subtree of another hierarchical data source for global replace. The constructor takes
 * that source's filtered cache and stores a clone of the chosen root node as its own TAS cache.
 * The hierarchy-building and customer-grouping hooks are left empty, so neither cache is rebuilt.
 * Viewability and permission checks go to a GlobalReplaceUtil bound to this instance.
 */
package com.pelletra.ui.globalreplace;

import com.pelletra.core.HierarchicalFlipperTreeDataSource;
import com.pelletra.core.TreeDataSource;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Hierarchical tree data source for global replace, built on the filtered cache of another data source.
 */
public class GlobalReplaceHierarchicalTreeDataSource extends HierarchicalFlipperTreeDataSource {

     
  private GlobalReplaceUtil util = new GlobalReplaceUtil(this);
  
    public GlobalReplaceHierarchicalTreeDataSource(String filter,
                                        UserTokenWrapper userTokenWrapper,
                                        TreeDataSource sourceDS, String rootNodeID) {
        super(filter, userTokenWrapper);
        //set from HierarchicalFlipperTreeDataSource
        HierarchicalFlipperTreeDataSource hftds = (HierarchicalFlipperTreeDataSource) sourceDS;
        setCacheAfterFilter(hftds.getCacheAfterFilter());
        // The filtered cache must be set before this lookup; with assertions disabled, a missing
        // root fails as a NullPointerException at clone instead.
        TreeNode tn = getNode(rootNodeID);
        assert(tn != null);
        setCacheAfterTAS((TreeNode)tn.clone());
    }

    protected void buildHierarchical() {
        //don't build
    }

    protected void addCustomerToFilter() {
        // no customer grouping for global replace
    }

    public static boolean isSupported(String type) {
        return GlobalReplaceUtil.isSupported(type);
    }

    public boolean isNodeViewable(String id) {
        return util.isNodeViewable(id);
    }

    public Set getSubTreeTypes(String rootNodeID) {
        return getSubTreeTypesRecursive(rootNodeID, true);
    }

    /**
     * Recurses over children in the filtered cache. The starting node's type is always included,
     * while a descendant's type counts only if that node is in the cloned TAS cache or is
     * viewable; repeated types collapse in the HashSet.
     */
    private Set getSubTreeTypesRecursive(String rootNodeID, boolean isRootNode) {
        Set types = new HashSet();

        TreeNode currentItem = getCacheAfterFilter().findNode(rootNodeID);
        if (isRootNode || getCacheAfterTAS().findNode(currentItem.getID()) != null || isNodeViewable(currentItem)){
            types.add(currentItem.getType());
        }

        Iterator itr = currentItem.getChildren().iterator();
        while (itr.hasNext()) {
            TreeNode node = (TreeNode)itr.next();
            Set nodeTypes = getSubTreeTypesRecursive(node.getID(), false);
            types.addAll(nodeTypes);
        }
        return types;
    }

    protected boolean isPermissionToView(TreeNode tn) {
        return util.isPermissionToView(tn);
    }
}

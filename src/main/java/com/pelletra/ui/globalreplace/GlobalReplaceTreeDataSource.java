package com.pelletra.ui.globalreplace;

import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

/**
 * Extension of TreeDataSource customed for global replace
 */
public class GlobalReplaceTreeDataSource extends FlipperTreeDataSource {

     
  /**
   * The util keeps this data source to read its filter, flat flag and user token when checking
   * nodes.
   */
  private GlobalReplaceUtil util = new GlobalReplaceUtil(this);
  
    /**
     *
     * For the generation of a node list based on a filter
     *
     * @param filter  the filter applied to the nodes
     * @param flat    node array or tree (n levels) result
     * @param userTokenWrapper the user's token wrapper
     */
    public GlobalReplaceTreeDataSource(String filter,
                                        boolean flat,
                                        UserTokenWrapper userTokenWrapper) {
        super(filter, flat, userTokenWrapper);
    }

    /**
     * Left empty on purpose so no customer grouping is added to the filter.
     */
    protected void addCustomerToFilter() {
        //not needed for global replace
    }

    public static boolean isSupported(String type) {
        return GlobalReplaceUtil.isSupported(type);
    }

    public boolean isNodeViewable(String id) {
        return util.isNodeViewable(id);
    }

    /**
     * Both overloads go to the shared util so flat and hierarchical views apply the same rules.
     */
    public boolean isNodeViewable(TreeNode item) {
        return util.isNodeViewable(item);
    }

    protected boolean isPermissionToView(TreeNode tn) {
        return util.isPermissionToView(tn);
    }
}

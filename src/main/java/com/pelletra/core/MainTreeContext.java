/*
 * Wraps a tree data source as the main tree context, kept under the "maintree" key for later
 * lookup. The constructor sets the flags, turns on TAS cache updates and, when "relativeRootId" is
 * configured, re-roots the context at that id resolved against the data source's root. A flat tree
 * then loses flag 32. The accessors and the re-rooting cast the data source to
 * FlipperTreeDataSourceBase, so any other data source type fails with ClassCastException.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

public class MainTreeContext extends TreeContext 
{
    public MainTreeContext(TreeDataSource dataSource, boolean flat, UserTokenWrapper userTokenWrapper) 
    {
        super(dataSource, null, FLAGS, null);

        setUpdateCacheAfterTAS(true);

        String relativeRootID = ConfigManager.getInstance().getProperty("relativeRootId");
        if (relativeRootID != null &&  relativeRootID.length() > 0)
        {
            FlipperTreeDataSourceBase treeDataSource = (FlipperTreeDataSourceBase)getDataSource();
            // For the hierarchical data source, getNode(null) also fills its TAS cache the first
            // time it is called.
            TreeNode root = treeDataSource.getNode(null);
            String rootID = root.getID();
            assert rootID != null;

            rootID = GenericEnterpriseServerApi.getInstance().getRelativeId(relativeRootID,rootID);

            setRootId(rootID);
        }

        if (flat) 
        {
            // drop the hierarchical flag
            removeFlags(32);
        }
    }

    public static TreeNode getSelectedTreeNode(Helper helper) 
    {
        String selectedItem = Command.getCommandNodeId(helper);
        // With no selected node id or no stored main tree, the result is null rather than an
        // exception.
        if (selectedItem == null) 
        {
            return null;
        }
        MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
        if (mainTreeContext == null) 
        {
            return null;
        }

        return mainTreeContext.getNode(selectedItem);
    }

    public boolean isFlat() 
    {
        return ((FlipperTreeDataSourceBase)getDataSource()).isFlat();
    }

    public String getFilter() 
    {
        return ((FlipperTreeDataSourceBase)getDataSource()).getFilter();
    }

    public UserTokenWrapper getUserTokenWrapper() 
    {
        return ((FlipperTreeDataSourceBase)getDataSource()).getUserTokenWrapper();
    }

    protected void  initialize() 
    {
        // Initialization runs the same expand command on the root, using this context's own
        // instance id.
        handleCommand("expand", getRoot().getID(), getInstanceId());
    }

    private static final int FLAGS = 1134;
}

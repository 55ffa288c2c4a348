package com.pelletra.core;

import com.pelletra.tree.TreeNode;

public class ContentTreeContext extends TreeContext {
	private static final int FLAGS = 1608;

    public ContentTreeContext(String rootId, TreeDataSource dataSource) {
        super(dataSource, rootId, FLAGS, null);
		// Refresh cache after TAS
		setUpdateCacheAfterTAS(true);
		// The ID constructor needs a root ID, since initialize expands it.
		assert getRootId() != null;
    }
    
    public ContentTreeContext(TreeNode tree) {
        super(tree, FLAGS, null);
		// Refresh cache after TAS
		setUpdateCacheAfterTAS(true);
    }
    
    /**
    * Initialize the tree by expanding the root node.
    */
    protected void initialize() {
       // expand the root node
		handleCommand("expand", getRootId(), getInstanceId());
    }
       
}

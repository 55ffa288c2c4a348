/*
 * Traverser visitor that copies each node's expansion state from an old tree into a new tree
 * context, matching nodes by ID.
 */
package com.pelletra.core;

import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

public class ExpansionTreeVisitor implements TreeNodeTraverserVisitor {
	
	TreeContext newTreeContext;
	TreeNode oldRoot;
	
	public ExpansionTreeVisitor(TreeContext newTreeContext, TreeNode oldRoot) {
		this.newTreeContext = newTreeContext;
		this.oldRoot = oldRoot;
	}

	// reapplies the expansion state of the matching node in the old tree
	public void processTraverserEvent(TraverserEvent event) throws Exception {

		String id = event.getTreeNode().getID();
		TreeNode node = oldRoot.findNode(id);
		
		if (node == null) return;
		
		// A closed node is still expanded and then collapsed, so it ends up closed; nodes absent
		// from the old tree are left alone.
		if (node.hasChildren() && node.getChildrenCount() > 0) {
			newTreeContext.handleCommand("expand", id, newTreeContext.getInstanceId());
			if (node.isClosed()) newTreeContext.handleCommand("collapse", id, newTreeContext.getInstanceId());
		}
	}
}

/*
 * Wraps an imported tree node; its string form is the node's profileName property, read on each
 * call.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.tree.TreeNode;

public class ImportedSiS {
	private TreeNode treeNode;

	public ImportedSiS(TreeNode node) {
		treeNode = node;
    }
        
	public String toString() {
		return treeNode.getProperty("profileName");
	}
    	
	public TreeNode getTreeNode() {
		return treeNode;
	}
}

/*
 * Carries one visited TreeNode; traverseTree builds one per node, before its children.
 */
package com.pelletra.tree;

public class TraverserEvent {
    private TreeNode treeNode;

    TraverserEvent(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }
}

/*
 * A traversal event from comparing two trees: the id says whether a node was added, removed or
 * exists in both. Only events built with both nodes carry the old node; for the rest
 * getOldTreeNode returns null.
 */
package com.pelletra.tree;

public class ComparisonTraverserEvent extends TraverserEvent
{
    public static final String NODE_ADDED = "node_added";
    public static final String NODE_REMOVED = "node_removed";
    public static final String NODE_EXISTS = "node_exists";
    
    private TreeNode oldTreeNode;
    private String id;

    ComparisonTraverserEvent(String event, TreeNode node)
    {
        super(node);
        id = event;
    }

    ComparisonTraverserEvent(TreeNode newNode, TreeNode oldNode)
    {
        this(NODE_EXISTS, newNode);
        oldTreeNode = oldNode;
    }

    public TreeNode getOldTreeNode()
    {
        return this.oldTreeNode;
    }

    public String getId()
    {
        return id;
    }
}

package com.pelletra.event;

import com.pelletra.tree.TreeNode;

/**
 * DeleteEvent is the event that is generated when a node is deleted from the
 * model.
 *
 */
public class DeleteEvent extends Event {
    
    private TreeNode node = null;
    
    /**
     * Constructor
     * @param node The being deleted
     */
    public DeleteEvent(TreeNode node) {
        // The node must not be null, and the event id is the id of the deleted node.
        super(node.getID());
        this.node = node;
    }
    
    /**
     * @return The node being deleted.  All properties may not be populated.
     */
    public TreeNode getNode() {return node;}
}

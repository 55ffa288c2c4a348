package com.pelletra.event;

import com.pelletra.tree.TreeNode;

/**
 * AddEvent is the event that is generated when a node is added to the model.
 *
 */
public class AddEvent extends Event {
    
    private TreeNode node = null;
    
    /** 
     * Constructor
     * @param parentid The parent ID that the node is being added under
     * @param node The TreeNode this event holds
     */
    public AddEvent(String parentid, TreeNode node) {
        // The event id is the parent id, not the id of the added node.
        super(parentid);
        this.node = node;
    }

    /**
     * @return The node being added
     */
    public TreeNode getNode() {return node;}
}

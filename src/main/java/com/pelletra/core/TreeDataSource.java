package com.pelletra.core;

import com.pelletra.event.AddEvent;
import com.pelletra.event.DeleteEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.event.EventQueuePointer;
import com.pelletra.event.UpdateEvent;
import com.pelletra.tree.TreeNode;

import java.util.Collection;
import java.util.Set;

/**
 * TreeDataSource is the interface of a class retrieving data about a tree.
 */

public abstract class TreeDataSource {
    private EventQueuePointer eventQueuePointer;
    /**
     * Shared by every data source; each instance keeps its own pointer into it.
     */
    private static EventQueue eventQueue = EventQueue.getInstance();

    public abstract TreeNode getNode(String nodeID);

    public abstract TreeNode getNode(String nodeID, Collection nodeFilter);

    /**
     * Obtains a single node, with tree structure
     *
     * @param nodeID     the id of the node for which to obtain information
     * @param parentNode parent node of <code>nodeID</code>
     * @return TreeNode
     */
    public abstract TreeNode getNode(String nodeID, TreeNode parentNode);

    public abstract Collection getChildren(String parentNodeID);


    public abstract boolean isAncestor(String nodeID, String parentNodeID);

    public boolean isNodeViewable(String nodeID) {
        return true;
    }

    public boolean isNodeViewable(TreeNode node) {
        return true;
    }

    public void addObject(AddEvent evt) {
    }

    public void updateObject(UpdateEvent evt, String nodeID) {
    }

    public void deleteObject(DeleteEvent evt, String nodeID) {
    }

    /**
     * Returns the types of child nodes beneath given parent
     *
     * @param parentNodeID id of the parent node
     * @return Set of node types, or null by default
     */
    public Set getSubTreeTypes(String parentNodeID) {
        // The base class reports no type information; callers must handle null.
        return null;
    }

    public boolean isCached() {
        return false;
    }

    /**
     * Synchronizing right after creation starts the pointer at the current position, so only later
     * events are seen.
     */
    protected void initializeEventQueuePointer() {
        eventQueuePointer = eventQueue.getNewPointer();
        eventQueue.synchronizePointer(eventQueuePointer);
    }

    protected EventQueuePointer getEventPointer() {
        return eventQueuePointer;
    }

    protected static EventQueue getEventQueue() {
        return eventQueue;
    }

    /**
     * result can be the node filter or any other node to serve as root of the tree
     */
    protected TreeNode getRootNodeByFilter(String resultViewFilter) {
        return getNode(resultViewFilter);
    }

    /**
     * The parentNode argument is ignored here, and any failure, including Errors, turns into a
     * null result.
     */
    public TreeNode getNodeWithAncestors(String parentNode, String nodeId){
	    try {
    	  return getNode(nodeId);
    	} catch (Throwable e) {
    		return null;
    	}
    }
}

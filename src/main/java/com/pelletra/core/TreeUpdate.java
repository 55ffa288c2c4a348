/*
 * Carries one tree change as a node id, an optional TreeNode and an UpdateType; the node stays
 * null when built with the two-argument constructor.
 */
package com.pelletra.core;

import com.pelletra.tree.TreeNode;

/**
 * TreeUpdate represents an update on a tree.
 * It contains the type of update and additional information from the database.
 */

public final class TreeUpdate {
    private TreeNode treeNode;
    private UpdateType updateType;
    private String id = null;

    public TreeUpdate(String id, TreeNode treeNode, UpdateType updateType) {
        setId(id);
        setTreeNode(treeNode);
        setUpdateType(updateType);
    }

    public TreeUpdate(String id, UpdateType updateType) {
        setId(id);
        setTreeNode(null);
        setUpdateType(updateType);
    }

    public String getId() {
        return id;
    }

    /**
     * The setters are protected and the class is final, so beyond the constructors only code in
     * com.pelletra.core can change a TreeUpdate.
     */
    protected void setId(String id) {
        this.id = id;
    }

    public TreeNode getTreeNode() {
        return treeNode;
    }

    protected void setTreeNode(TreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    protected void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * UpdateType is private and its only instances are the constants below, so callers compare
     * update kinds by reference against those constants; toString gives the label.
     */
    private static class UpdateType {
        private String id;

        public UpdateType(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    public static final UpdateType INSERT      = new UpdateType("Insert");
    public static final UpdateType DELETE      = new UpdateType("Delete");
    public static final UpdateType UPDATE      = new UpdateType("Update");
    public static final UpdateType ENDUPDATE   = new UpdateType("EndUpdate");
    public static final UpdateType STATUS      = new UpdateType("Status");

    //These are browser selection, not database
    public static final UpdateType SELECT      = new UpdateType("Select");
    public static final UpdateType SELECT_NONE = new UpdateType("SelectAll");
    public static final UpdateType EXPAND      = new UpdateType("Expand");
    public static final UpdateType EXPAND_ALL  = new UpdateType("ExpandAll");

}

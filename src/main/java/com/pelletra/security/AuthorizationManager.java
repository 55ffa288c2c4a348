package com.pelletra.security;

import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;

/**
 * Permission checks against tree nodes or node types for the current user; the overloads taking a
 * parent type check against that type instead of the item's own.
 */
public interface AuthorizationManager
{

    // uses current authorization provider to remove a resource instance
    public void removeResourceInstance(TreeNode resourceInstance) throws Exception;

    // uses current authorization provider to set owner
    public void setOwner(TreeNode resourceInstance) throws Exception;

    // uses current authorization provider and current user context to verify
    // if a user has permission to perform an operation over an item in the tree
    public boolean isOperationAllowed(String operationObjectiveType, Operation operation);

    // uses current authorization provider and current user context to verify
    // if a user has permission to perform an operation over an item in the tree
    public boolean isOperationAllowed(String operationObjectiveType, Operation operation, String parentTypeToCheckPermissionAgainst);

    // uses current authorization provider and current user context to verify
    // if a user has permission to perform an operation over an item in the tree
    public boolean isOperationAllowed(TreeNode resourceInstance, Operation operation);

    // uses current authorization provider and current user context to verify
    // if a user has permission to perform an operation over an item in the tree
    public boolean isOperationAllowed(TreeNode resourceInstance, Operation operation, String parentTypeToCheckPermissionAgainst);

    /**
     * Unlike the other query forms, this one can throw, so callers must decide how to treat a
     * failed check.
     */
    public boolean isOperationAllowed(AuthorizationQueryData authorizationQueryData) throws Exception;

    public boolean isAdministrator() throws Exception;

    public boolean isSuperUser() throws Exception;

    public boolean isOperator() throws Exception;
}

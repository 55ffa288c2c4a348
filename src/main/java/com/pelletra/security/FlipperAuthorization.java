/*
 * Authorization manager that AuthorizationManagerFactory builds when the configuration is neither
 * Topaz nor SiteScope. Every permission and role check grants access, and the change hooks do
 * nothing.
 */
package com.pelletra.security;

import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;

/**
 * Used when running standalone (not within some other application).
 * Currently, this is built to automatically entitle every user to do everything.
 */
public class FlipperAuthorization implements AuthorizationManager {

    /**
     * The token wrapper is not kept, so results never depend on the user.
     */
    public FlipperAuthorization(UserTokenWrapper userTokenWrapper) {
    }

    /**
     * No Topaz control exists in this mode, so callers get null.
     */
    public TopazAuthorizationControl getTopazAuthorizationControl() {return null;}
    /**
     * Deleting and owning nodes need no bookkeeping here; both return without touching the node.
     */
    public void removeResourceInstance(TreeNode deletionNode) throws Exception {}
    public void setOwner(TreeNode node) throws Exception {}

    public boolean isOperationAllowed(String selectedItem, Operation operation) {
        return true;
    }

    public boolean isOperationAllowed(String selectedItem, Operation operation,
                                      String addType) {
        return true;
    }

    public boolean isOperationAllowed(TreeNode node, Operation operation) {
        return true;
    }



    public boolean isOperationAllowed(TreeNode item, Operation operation,
                                      String addType) {
        return true;
    }

    /**
     * Returns true without reading the query data, so null is accepted too.
     */
    public boolean isOperationAllowed(AuthorizationQueryData authorizationQueryData) throws Exception
    {
        return true;
    }

    public boolean isAdministrator() throws Exception
    {
        return true;
    }

    public boolean isSuperUser() throws Exception
    {
        return true;
    }

    public boolean isOperator() throws Exception
    {
        return true;
    }

}

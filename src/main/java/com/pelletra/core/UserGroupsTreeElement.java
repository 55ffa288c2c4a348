/*
 * Draws a user groups property as a tree, lazily building one UserGroupsTreeContext per element
 * from the request's connection properties and user token, and switching the root to individual
 * selection when the operation parameter is add.
 */
package com.pelletra.core;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.TreeElement;

import java.util.HashMap;

/**
 * UserGroupsTreeElement is responsible for drawing the user groups tree element.
 */

public class UserGroupsTreeElement extends TreeElement {

    /**
     * Has no field initializer, so a context created by getTreeContext during the superclass
     * constructor is not reset to null afterwards; the add-mode step in the constructor reads it.
     */
    private RendererTreeContext userGroupTreeContext;

    public UserGroupsTreeElement(Helper helper, Property property, boolean readonly) throws NoContentException, PropertyElementException {
        super(helper, property, readonly);

        String opValue = helper.getParameterValue("operation");
        // A missing "operation" parameter keeps the default selection; in "add" mode, nodes
        // are selected one by one.
        if ("add".equals(opValue)) {
            userGroupTreeContext.getRoot().setIndividualSelection(true);
        }
    }

    protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException {
        if (userGroupTreeContext == null) {
            SSUIConnectionProperties connections = new SSUIConnectionProperties(helper);
            HashMap params = connections.toHashMap();
            // The token goes under the same key that UserGroupsTreeContext reads to build its data
            // source.
            params.put("com.pelletra.tree.UserTokenWrapper", helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
            userGroupTreeContext = new UserGroupsTreeContext(params);
        }
        return userGroupTreeContext;
    }
}

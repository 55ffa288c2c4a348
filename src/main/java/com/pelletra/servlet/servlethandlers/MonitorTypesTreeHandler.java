/*
 * Adds a monitor type to the SiteScope types tree by passing the other arguments to the base
 * overload, with "SSMonitor" fixed as the base type.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

/**
 * This class provides a handler for SiteScope Monitor Types tree.<br>
 * 
 */
public class MonitorTypesTreeHandler extends SiteScopeTypesTreeBase {

    public MonitorTypesTreeHandler() {
    }

    public void addTypeToTypesTree(PropertyManager propertyManager, 
            String type, 
            TreeNode root, 
            Set variants,
            Comparator comparator)
            throws Exception {
        addTypeToTypesTree(propertyManager, type, root, variants, "SSMonitor", comparator);
    }
}

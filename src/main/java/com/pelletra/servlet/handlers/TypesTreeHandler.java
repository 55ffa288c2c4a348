/*
 * Declares the hook that adds one type to a types tree, given a property manager, the active
 * variants and a comparator.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

public interface TypesTreeHandler
{
    public abstract void addTypeToTypesTree(PropertyManager manager, String type, TreeNode searchTree, Set activeVariants, Comparator comparator)
            throws Exception;
}

/*
 * Adds a type to a tree of types under its parent type, as the property manager reports it for the
 * active variants. A missing parent node is created at the tree's top level. The type's node is
 * then created or detached from its current place and inserted under the parent at the position
 * the comparator picks.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.event.StatusCategory;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

public class TypesTreeHandlerBase
    implements TypesTreeHandler
{

    public TypesTreeHandlerBase()
    {
    }

    public void addTypeToTypesTree(PropertyManager propMgr, String type, TreeNode searchTree, Set activeVariants, Comparator compare)
        throws Exception
    {
        PropertyGroupBase properties = propMgr.getProperties(activeVariants, type);
        String superType = properties.getParentType(activeVariants);
        // A type with no parent type is not added, so a root type appears only once one of its
        // child types is added.
        if(superType == null)
            return;
        TreeNode superTypeNode = searchTree.findNode(superType);
        if(superTypeNode == null)
        {
            superTypeNode = new TreeNode(superType);
            superTypeNode.setID(superType);
            superTypeNode.setName(FreshwaterHttpServlet.getDisplayName(superType));
            superTypeNode.setStatus(StatusCategory.RUNNING, null);
            int lastindexOfRoot = searchTree.findInsertionNode(superTypeNode, compare);
            searchTree.insertWithoutClone(superTypeNode, lastindexOfRoot);
        }
        TreeNode currentNode = searchTree.findNode(type);
        if(currentNode == null)
        {
            currentNode = new TreeNode(type);
            currentNode.setID(type);
            currentNode.setName(FreshwaterHttpServlet.getDisplayName(type));
            currentNode.setStatus(StatusCategory.RUNNING, null);
        } else
        {
            // An existing node is detached first so that it is moved, not duplicated. For example,
            // if A was placed at the top as B's parent and A's own parent X is added later, A
            // moves under X.
            searchTree.deleteChild(currentNode);
        }
        int lastindex = superTypeNode.findInsertionNode(currentNode, compare);
        superTypeNode.insertWithoutClone(currentNode, lastindex);
    }
}

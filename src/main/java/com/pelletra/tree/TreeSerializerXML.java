/*
 * Gives access to a tree's root node and to the tree's XML text form.
 */
package com.pelletra.tree;

public interface TreeSerializerXML {
	String   serializeTree();

	TreeNode getTopLevelTreeObject ();
}

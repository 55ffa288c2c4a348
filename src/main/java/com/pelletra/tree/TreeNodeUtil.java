package com.pelletra.tree;

import com.pelletra.util.ArrayUtilities;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provide utility method on treenode
 */
public class TreeNodeUtil
{
	/**
	 * Children are matched by RID: unmatched old ones are reported removed, unmatched new ones
	 * added, and matches recurse. Duplicate RIDs among siblings collapse to the last one.
	 */
	public static void compareTreeStructure(TreeNode updatedTreeNode, TreeNode oldTreeNode, TreeNodeTraverserVisitor treeEventProcessor) throws Exception
	{
		// The parent pair is reported before any of its children.
		treeEventProcessor.processTraverserEvent(new ComparisonTraverserEvent(updatedTreeNode, oldTreeNode));
		HashMap oldNodeChildrenMap = buildChildrenMap(oldTreeNode);
		HashMap newNodeChildrenMap = buildChildrenMap(updatedTreeNode);

		//treat all nodes left in oldChildren as removes
		HashMap toRemove = (HashMap) oldNodeChildrenMap.clone();
		// Removing keys through keySet edits the cloned map, leaving the originals intact for the
		// later steps.
		toRemove.keySet().removeAll(newNodeChildrenMap.keySet());
		for (Iterator iter = toRemove.values().iterator(); iter.hasNext();) {
			TreeNode childeToRemove = (TreeNode) iter.next();
			treeEventProcessor.processTraverserEvent(new ComparisonTraverserEvent("node_removed", childeToRemove));
		}

		//treat all nodes only in newChildren as adds
		HashMap toAdd = (HashMap) newNodeChildrenMap.clone();
		toAdd.keySet().removeAll(oldNodeChildrenMap.keySet());
		for (Iterator iter = toAdd.values().iterator(); iter.hasNext();) {
			TreeNode childToAdd = (TreeNode) iter.next();
			treeEventProcessor.processTraverserEvent(new ComparisonTraverserEvent("node_added", childToAdd));
		}

		//treat matching nodes as Updates
		HashMap toUpdate = (HashMap) newNodeChildrenMap.clone();
		toUpdate.keySet().retainAll(oldNodeChildrenMap.keySet());
		for (Iterator iter = toUpdate.values().iterator(); iter.hasNext();) {
			TreeNode childToUpdate = (TreeNode) iter.next();
			TreeNode oldChild = (TreeNode) oldNodeChildrenMap.get(childToUpdate.getRID());
			//copy the old ID onto the new node so the comparison works
			childToUpdate.setID(oldChild.getID());
			compareTreeStructure(childToUpdate, oldChild, treeEventProcessor);
		}
	}

	/**
	 * Depth-first, parent before children.
	 */
	public static void traverseTree(TreeNode node, TreeNodeTraverserVisitor listener) throws Exception
	{
		listener.processTraverserEvent(new TraverserEvent(node));
		Collection children = node.getChildren();
		for (Iterator iterator = children.iterator(); iterator.hasNext();)
		{
			TreeNode child = (TreeNode) iterator.next();
			traverseTree(child, listener);
		}
	}

	private static HashMap buildChildrenMap(TreeNode node)
	{
		HashMap childrenMap = new HashMap();
		Iterator iter = node.getChildren().iterator();
		while(iter.hasNext())
		{
			TreeNode childNode = (TreeNode) iter.next();
			childrenMap.put(childNode.getRID(), childNode);
		}
		return childrenMap;
	}

	/**
	 * create a clone of the node with its ancestors hierarchy
	 *
	 *	A
	 *		B
	 * 	E
	 *
	 * clone [E] with ancestors [B] will results in
	 *	A
	 *		B
	 * 	 E
	 *
	 * @param node the node to be cloned
	 * @return cloned node with its ancestors hierarchy
	 */
	public static TreeNode cloneWithAncestorsHierarchy(TreeNode node) {
              return cloneWithAncestorsHierarchy(node, true, true);
	}


	/**
	 * Returns the clone of the given node, not the new root; the cloned ancestors hang above it
	 * and reach it through its parent.
	 */
	public static TreeNode cloneWithAncestorsHierarchy(TreeNode node, boolean children, boolean properties) {
		/* this clone does not contain parent 'pointer'*/
		TreeNode thisNode = new TreeNode(node, children, properties);

		TreeNode parentNode = null;
		node = node.getParent();

		TreeNode returnNode = thisNode;
		while (node != null) {
			// Ancestors are copied with properties but without their other children, so the result
			// holds a single path.
			parentNode = new TreeNode(node, false, true);
			parentNode.addWithoutClone(thisNode);

			thisNode = parentNode;
			node = node.getParent();
		}

		return returnNode;
	}


	/**
	 * Equal when both are null, or IDs, types and property maps all match; names and children are
	 * ignored.
	 */
	public static boolean compareTreeNode(TreeNode t1, TreeNode t2) {
		if (t1 == null && t2 == null)
			return true;
		if (t1 == null && t2 != null)
			return false;
		if (t1 != null && t2 == null)
			return false;

		if (!ArrayUtilities.compare(t1.getID(), t2.getID()))
			return false;

		if (!ArrayUtilities.compare(t1.getType(), t2.getType()))
			return false;

		return compareTreeNodeMaps(t1.getProperties(), t2.getProperties());
	}


	private static boolean compareTreeNodeMaps(Map mapA, Map mapB) {
		// Checked both ways so keys present only in the second map are caught.
		return isSubset(mapA, mapB) && isSubset(mapB, mapA);
	}


	/**
	 * @return true if the second map has matching values for all of the properties of the first map
	 */
	private static boolean isSubset(Map mapA, Map mapB) {
		if (mapA == null && mapB == null)
			return true;

		if (mapA == null && mapB != null)
			return false;

		if (mapA != null && mapB == null)
			return false;


		for (Iterator iter = mapA.keySet().iterator(); iter.hasNext();) {
			Object key = iter.next();

			Object AObjVal = mapA.get(key);
			Object BObjVal = mapB.get(key);
			// Null and blank strings count as the same absent value.
			if ((AObjVal == null || (AObjVal instanceof String && "".equals(((String)AObjVal).trim()))) &&
				(BObjVal == null || (BObjVal instanceof String && "".equals(((String)BObjVal).trim())))) {
				continue;
			}
			Object AtoCompare = AObjVal;
			Object BtoCompare = BObjVal;

			// Arrays are compared as sets, so order is ignored; the length check first keeps
			// duplicates from hiding a difference, e.g. [a,a] against [a,b].
			if (AObjVal instanceof Object[] && BObjVal instanceof Object[]){
				Object[] AObjArray = (Object[])AObjVal;
				Object[] BObjArray = (Object[])BObjVal;

				if (AObjArray.length != BObjArray.length) {
					return false;
				}

				AtoCompare = ArrayUtilities.arrayToSet(AObjArray);
				BtoCompare = ArrayUtilities.arrayToSet(BObjArray);
			}

			if (!ArrayUtilities.compare(AtoCompare, BtoCompare)) {
				return false;
			}
		}

		return true;
	}
}

package com.pelletra.subsystems.sitescope;

import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

import java.util.ArrayList;
import java.util.Collection;

//
//  Goes through a tree and collects the nodes that carry an object dependency tree (quick reports excluded)
//


class ObjectDependencyNodeGetter implements TreeNodeTraverserVisitor {
	/**
	 * Nodes are collected in traversal order and the same list is returned, not a copy.
	 */
	Collection foundNodes = new ArrayList();

	public Collection getFoundNodes() { 
		return foundNodes;
	}

	public void processTraverserEvent(TraverserEvent event) throws Exception {
		TreeNode node = event.getTreeNode();
		// Only presence of the key counts, so a key mapped to null still matches. ReportQuick
		// nodes are always left out.
		if ((node.getProperties().containsKey("objectDependencyTree")) && (!node.getType().equals("ReportQuick")))
			foundNodes.add(node);
	}
}

/*
 * Places a type into a types tree under a fixed group node and creates any missing levels on the
 * way: first the group node under the root, then a subtype branch under that group, then a leaf
 * for the type itself. Each new node takes its display name and ID from the key that created it
 * and gets running status. Its position among its siblings is chosen by the caller's comparator.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.event.StatusCategory;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.handlers.TypesTreeHandler;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

public abstract class SiteScopeTypesTreeBase implements TypesTreeHandler {
	private static final String SUBGROUP_TEMPLATIZABLE = "SSSiteScope";

	/**
	 * Variant without a subtype, so subclasses decide where the type goes.
	 */
	public abstract void addTypeToTypesTree(PropertyManager ppmgr,
			String type, TreeNode root, Set variants, Comparator orderBy)
			throws Exception;

	public void addTypeToTypesTree(PropertyManager ppmgr, String type,
			TreeNode root, Set variants, String subtype, Comparator orderBy)
			throws Exception {
		TreeNode sisNode = root.findNode(SUBGROUP_TEMPLATIZABLE);
		if (sisNode == null) {
			sisNode = new TreeNode(SUBGROUP_TEMPLATIZABLE);
			sisNode.setName(FreshwaterHttpServlet.getDisplayName(SUBGROUP_TEMPLATIZABLE));
			sisNode.setID(SUBGROUP_TEMPLATIZABLE);
			sisNode.setStatus(StatusCategory.RUNNING, null);
			// Taking the insertion index from the comparator keeps the root's children in the
			// caller's order.
			int index = root.findInsertionNode(sisNode, orderBy);
			root.insertWithoutClone(sisNode, index);
		}
		TreeNode branchNode = root.findNode(subtype);
		if (branchNode == null) {
			branchNode = new TreeNode(subtype);
			branchNode.setName(FreshwaterHttpServlet.getDisplayName(subtype));
			branchNode.setID(subtype);
			branchNode.setStatus(StatusCategory.RUNNING, null);
			int index = sisNode.findInsertionNode(branchNode, orderBy);
			sisNode.insertWithoutClone(branchNode, index);
		}

		// The leaf is created without a lookup, so adding the same type twice gives two nodes.
		TreeNode node = new TreeNode(type);
		node.setName(FreshwaterHttpServlet.getDisplayName(type));
		node.setID(type);
		node.setStatus(StatusCategory.RUNNING, null);
		int index = branchNode.findInsertionNode(node, orderBy);
		branchNode.insertWithoutClone(node, index);
	}

}

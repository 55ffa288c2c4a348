package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

/**
 * Adds preference types to the TYPE/VARIANTS tree under the preference container type.
 */
public class PreferenceTypesTreeHandler extends SiteScopeTypesTreeBase {
	/**
	 * Delegates with "PreferenceContainer" as the parent type, so every preference type is placed
	 * under the preference container node in the types tree.
	 */
	public void addTypeToTypesTree(PropertyManager propertyManager, String type, TreeNode treeNode, Set variants, Comparator comparator) throws Exception {
		addTypeToTypesTree(propertyManager, type, treeNode, variants, "PreferenceContainer", comparator);
	}
}

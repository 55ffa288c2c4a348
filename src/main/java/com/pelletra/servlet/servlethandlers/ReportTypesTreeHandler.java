package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

/**
 * Adds report types to the TYPE/VARIANTS tree under the SiteScope report type.
 */
public class ReportTypesTreeHandler extends SiteScopeTypesTreeBase {
	/**
	 * Delegates with "SSReport" as the parent type, so every report type is placed under the
	 * SiteScope report node.
	 */
	public void addTypeToTypesTree(PropertyManager propertyManager, String type, TreeNode treeNode, Set variants, Comparator comparator) throws Exception {
		addTypeToTypesTree(propertyManager, type, treeNode, variants, "SSReport", comparator);
	}
}

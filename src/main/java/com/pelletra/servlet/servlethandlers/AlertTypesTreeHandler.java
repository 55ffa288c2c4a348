/*
 * Adds a type to the alert types tree by passing the arguments unchanged to the base method, with
 * "SSAlert" as the extra type argument.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TreeNode;

import java.util.Comparator;
import java.util.Set;

public class AlertTypesTreeHandler extends SiteScopeTypesTreeBase
{
	public void addTypeToTypesTree(PropertyManager propertyManager, String type, TreeNode root, Set variants, Comparator comparator) throws Exception
	{
		addTypeToTypesTree(propertyManager, type, root, variants, "SSAlert", comparator);
	}
}

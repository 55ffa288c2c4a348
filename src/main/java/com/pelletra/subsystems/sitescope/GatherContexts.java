/*
 * Tree visitor that fills a caller-supplied map in place. A monitor or SSGroup node replaces an
 * entry only when its _id is already a key, so callers pre-seed the ids they want. SSSiteScope
 * fills _master on the same terms. Every SSHealth node is added under its RID.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

import java.util.Map;

class GatherContexts implements TreeNodeTraverserVisitor {
	Map contextMap = null;

	GatherContexts(Map contextLookup) {
		contextMap = contextLookup;
	}

	public void processTraverserEvent(TraverserEvent event) throws Exception {
		TreeNode node = event.getTreeNode();
		String type = node.getType();

		if (SSObjectUtils.isSiteScopeMonitor(type) || type.equals("SSGroup")) {
			if (contextMap.containsKey(node.getProperty(ImportDependencyFixer._ID)))
				contextMap.put(node.getProperty(ImportDependencyFixer._ID), node);
			}
		else if (type.equals("SSSiteScope")) {
			// only filled in when "_master" was requested
			if (contextMap.containsKey("_master"))
				contextMap.put("_master", node);
			}
		else if (type.equals("SSHealth"))
			contextMap.put(node.getRID(), node);
	}
}

/*
 * Tree visitor that indexes visited SiteScope alert nodes by their RID in a HashMap, which the
 * caller reads once the traversal ends.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

import java.util.HashMap;
import java.util.Map;

class AlertMapper implements TreeNodeTraverserVisitor
{
	Map alertLookup = new HashMap();

	public Map getAlertMap()
	{
		return alertLookup;
	}

	public void processTraverserEvent(TraverserEvent event) throws Exception
	{
		TreeNode node = event.getTreeNode();
		if(SSObjectUtils.isSiteScopeAlert(node.getType()))
		{
			// If two alert nodes share a RID, the later one replaces the earlier entry.
			alertLookup.put(node.getRID(), node);
		}
	}
}

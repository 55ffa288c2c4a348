/*
 * Tree visitor that appends each visited node whose type SSObjectUtils reports as a SiteScope
 * alert to a list, in visiting order.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

import java.util.ArrayList;
import java.util.Collection;

class AlertGetter implements TreeNodeTraverserVisitor
{
	Collection foundAlerts = new ArrayList();

	public Collection getFoundAlerts()
	{
		// Returns the live list rather than a copy, so nodes visited later still appear in it.
		return foundAlerts;
	}

	public void processTraverserEvent(TraverserEvent event) throws Exception
	{
		TreeNode node = event.getTreeNode();
		if(SSObjectUtils.isSiteScopeAlert(node.getType()))
			foundAlerts.add(node);
	}
}

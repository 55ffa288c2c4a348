/*
 * Collects nodes of type ReportManagement into a map keyed by node RID as a tree traversal visits
 * them. getReportMap returns that same map rather than a copy.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

import java.util.HashMap;
import java.util.Map;

class ReportMapper implements TreeNodeTraverserVisitor
{
    Map reportLookup = new HashMap();

    public Map getReportMap()
    {
        return reportLookup;
    }

    public void processTraverserEvent(TraverserEvent event) throws Exception
    {
        TreeNode node = event.getTreeNode();

        if (node.getType().equals("ReportManagement"))
        {
            // Nodes that share a RID overwrite earlier entries, so the last one visited wins.
            reportLookup.put(node.getRID(), node);
        }
    }
}

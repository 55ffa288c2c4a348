/*
 * Builds a tree of the monitors contained under the node named in the request, reusing the main
 * tree's data source. It fully expands that node and then prunes the result so only monitors and
 * groups holding monitors remain. In add mode, or without a node ID, the tree is an empty root.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContainedMonitorsTreeContext extends RendererTreeContext {

    static private EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();

    public ContainedMonitorsTreeContext(Helper helper, MainTreeContext mainTreeContext) {
        super(mainTreeContext.getDataSource(), null, false);
        addFlags(4);
        removeFlags(1);

        if (helper.isParameterSet("propertyformstate", "add")) {
            setRoot(new TreeNode(null));
            return;            
        }

        String id = Command.getCommandNodeId(helper);
        if (id == null) {
            setRoot(new TreeNode(null));
            return;
        }
        setRootId(id);
        // Expanding everything before trimming matters, because trim works only on children
        // already present in the tree.
        handleCommand("expandall", id, getInstanceId());
        
        trim(getRoot());
    }

    // keeps only monitors and groups that (recursively) contain monitors
    private void trim(TreeNode node) {
        if (! node.hasChildren()) return;

        Collection children = node.getChildren();
        List childrenToDelete = new LinkedList();
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            TreeNode child = (TreeNode) iterator.next();
            String type = child.getType();
            // A group emptied by its own trim is dropped too, so a group survives only if some
            // descendant is a monitor; a monitor keeps its subtree, trimmed the same way.
            if ("SSGroup".equals(type) && child.hasChildren()) {
                trim(child);
                if (! child.hasChildren())
                    childrenToDelete.add(child);
            } else if (eapi.isMonitor(type))  {
                trim(child);
            } else {
                childrenToDelete.add(child);
            }
        }

        // Removal waits until after the loop so the children collection is not changed while it is
        // being iterated.
        for (Iterator iterator = childrenToDelete.iterator(); iterator.hasNext();) {
            TreeNode child = (TreeNode) iterator.next();
            node.deleteChild(child);            
        }
    }
}

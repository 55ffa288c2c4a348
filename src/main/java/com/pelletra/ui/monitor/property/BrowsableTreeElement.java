/*
 * Tree element for browsing counters. Its tree context is built fresh from the request unless
 * operation is update, when the context stored under the browsable-dialog id is reused.
 * setMissingNodes appends a folder holding one node per listed counter id, named by the part
 * before BrowseDelimiter. setSessionParameter stores contexts for the two browse trees under fixed
 * keys.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.BrowsableTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;

import java.util.List;

public class BrowsableTreeElement extends TreeElement {

    public BrowsableTreeElement(Helper helper, Property prop, boolean readOnly) throws NoContentException, PropertyElementException {
        super(helper, prop, readOnly);

    }

    protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException {
        String operation = helper.getParameterValue("operation");
        BrowsableTreeContext browsabletree = null;

        if ("update".equals(operation)) {
            // If this lookup returns null, setMissingNodes turns that into NoContentException.
            browsabletree = (BrowsableTreeContext) helper.getParameter(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG);
        } else {
            browsabletree = new BrowsableTreeContext(helper);
        }
        return browsabletree;
    }

    protected void setMissingNodes(TreeNode root, List list) throws PropertyElementException,
            NoContentException {
        // A null or empty list adds nothing and skips the tree-context lookup.
        if (list == null || list.size() <= 0) {
            return;
        }

        // The context is fetched only to check that it exists; it is not otherwise used here.
        RendererTreeContext treeContext = getTreeContext(helper);

        if (treeContext == null) {
            throw new NoContentException();
        }
        root.add(unavailableCounters(list));
    }

    /** The folder of the counters kept that the server does not list, each under its own name. */
    static TreeNode unavailableCounters(List list) {
        TreeNode node = new TreeNode("object");
        node.setName(UCFResourcesManager.getInstance().getString("UNAVAILABLE_COUNTERS",
                                                                 "SiteScopeSubSystem"));
        node.setID("unavailableCounters");

        for (int i = 0; i < list.size(); i++) {
            TreeNode child = new TreeNode("counter");
            // The node id keeps the full string while the name drops everything from
            // BrowseDelimiter on; this match ignores the '=' that convertNodeIdToDisplayName
            // splits on, so "CPUBrowseDelimiter=x" is named "CPU" with its id unchanged.
            child.setID((String) list.get(i));
            String counterName = (String) list.get(i);
            int index = counterName.indexOf("BrowseDelimiter");
            if (index != -1) {
                counterName = counterName.substring(0, index);
            }
            child.setName(counterName);
            node.add(child);
        }
        return node;
    }

    protected void setSessionParameter(Helper helper, String treeId, RendererTreeContext treeContext) {
        // The browseCounters and browseCountersDialog ids map to the same constant names that
        // getTreeId in BrowsableCounterThresholdListElement and the update branch above use; any
        // other tree id is stored under itself.
        if (treeId.equals(RendererTreeContext.getTreeContextId("browseCounters"))) {
            helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_BROWSABLE, treeContext);
        } else if (treeId.equals(RendererTreeContext.getTreeContextId("browseCountersDialog"))) {
            helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG, treeContext);
        } else {
            helper.setSessionParameter(treeId, treeContext);
        }
    }

}

package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.TreeContext;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;

/**
 * Tree control that renders nodes hierarchically, nesting the children of each
 * node in an indented container
 */
public class HierarchicalTreeControl extends TreeControl
{
    /** Attribute exists if this element's immediate children have been rendered */
    public static final String ATTR_RENDERED_CHILDREN = "renderedchildren";

    /**
     * Constructor
     * @param helper Element helper
     * @param treeId Id for the tree
     */
    public HierarchicalTreeControl(final Helper helper, final String treeId)
    {
        super(helper, treeId);
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "tree.js"));
    }

    /**
     * @see Element#getInnerHtml()
     */
    public String getInnerHtml()
    {
        assert treeContext != null;
        final TreeNode tree = treeContext.getRoot();
        assert tree != null;
        // Individual selection marks are set only for the duration of rendering and cleared right
        // after, so later calls see unmarked nodes.
        if (treeContext.isFlagSet(512) || treeContext.isFlagSet(8192)) tree.markIndividualSelection(true);
        renderTree();
        if (treeContext.isFlagSet(512) || treeContext.isFlagSet(8192)) tree.markIndividualSelection(false);
        // The super call renders the inlay elements that renderTree just added.
        final String rv = super.getInnerHtml();
        // The inlay list is cleared after rendering, so each call rebuilds the tree instead of
        // appending a second copy.
        resetInlayElements();
        return rv;
    }

    /**
     * Renders the tree into HTML
     */
    private void renderTree()
    {
        HierarchicalTreeNodeControl rootTreeNodeControl;
        final TreeNode tree = treeContext.getRoot();
        // Flag 4 decides whether the root node itself is rendered; otherwise the root is a hidden
        // placeholder div that still carries the node's combined id.
        if (treeContext.isFlagSet(4))
        {
            boolean isVisible = false;
            if (treeContext.isFlagSet(512) || treeContext.isFlagSet(8192))
            {
                isVisible = tree.isIndividualSelectionMarked();
            }
            else isVisible = tree.getSelection() == 1 || tree.getSelection() == 2;
            // With flag 256, an invisible root is left out entirely, and its children are not
            // rendered either.
            if (treeContext.isFlagSet(256) && !isVisible) return;
            rootTreeNodeControl = new HierarchicalTreeNodeControl(helper, treeId, tree);
        }
        else rootTreeNodeControl = new HierarchicalTreeNodeControl(helper, treeId, tree, false);
        addInlayElement(rootTreeNodeControl);
        recurseTree(helper, treeId, treeContext, tree, rootTreeNodeControl);
    }

    /**
     * Recurse the tree to render the children of the current node
     * @param helper helper interface
     * @param treeId Id for the tree
     * @param treeContext The tree information
     * @param treeNode The current node in the tree
     * @param treeNodeControl The parent node control
     */
    private static void recurseTree
    (
        final Helper helper,
        final String treeId,
        final TreeContext treeContext,
        final TreeNode treeNode,
        final HierarchicalTreeNodeControl treeNodeControl
    )
    {
        final Collection children = treeNode.getChildren();
        final boolean isParent = treeNode.hasChildren();
        final boolean isOpen = treeNode.isOpen();
        final boolean isIndividualSelect = treeContext.isFlagSet(512) || treeContext.isFlagSet(8192);
        // Children are walked only when the node is open or flag 128 is set. Closed nodes keep an
        // empty hidden container.
        if (isParent && (isOpen || treeContext.isFlagSet(128)))
        {
            for (final Iterator iterator = children.iterator(); iterator.hasNext();)
            {
                final TreeNode childNode = (TreeNode)iterator.next();
                boolean isVisible = false;
                if (isIndividualSelect) isVisible = childNode.isIndividualSelectionMarked();
                else isVisible = childNode.getSelection() == 1 || childNode.getSelection() == 2;
                // The same visibility filter as the root: with flag 256, nodes that are not
                // visible, together with their subtrees, are skipped.
                if (treeContext.isFlagSet(256) && !isVisible) continue;
                final HierarchicalTreeNodeControl childNodeControl = new HierarchicalTreeNodeControl(helper, treeId, childNode);
                treeNodeControl.addInlayNode(childNodeControl);
                recurseTree(helper, treeId, treeContext, childNode, childNodeControl);
            }
        }
    }

    /**
     * Returns top-level element for rendering a tree node. This may return a tree node with rendered children
     * @param helper helper interface
     * @param treeId Id for the tree
     * @param treeNode The tree node to render
     * @return Rendered element for the node
     */
    public static Element getNodeElement
    (
        final Helper helper,
        final String treeId,
        final TreeNode treeNode
    )
    {
        final HierarchicalTreeNodeControl treeNodeControl = new HierarchicalTreeNodeControl(helper, treeId, treeNode);
        // The tree context is looked up from the helper under the tree id, so it must have been
        // stored there before this call.
        final TreeContext treeContext = (TreeContext)helper.getParameter(treeId);
        recurseTree(helper, treeId, treeContext, treeNode, treeNodeControl);
        return treeNodeControl;
    }

    /**
     * Returns the script that selects one of the nodes
     * @param treeId Id for the tree
     * @param nodeId Node id
     * @return The script
     */
    public static String getSelectNodeScript(final String treeId, final String nodeId)
    {
        assert treeId != null;
        assert nodeId != null;
        final String combinedId = Command.getCombinedId(treeId, nodeId);
        // The combined tree and node id is passed as a JavaScript string literal to the
        // client-side function.
        return JavaScript.getFunctionCall("selectNode", JavaScript.String2JavaScriptString(combinedId));
    }

    /**
     * Called to collapse/expand one of the inner nodes
     * @param treeId Id for the tree
     * @param nodeId Node id
     * @param isExpanding true if we're showing the children of the given node
     * @return The script
     */
    public static String getShowChildrenScript(final String treeId, final String nodeId, final boolean isExpanding)
    {
        assert treeId != null;
        assert nodeId != null;
        final String combinedId = Command.getCombinedId(treeId, nodeId);
        return JavaScript.getFunctionCall("showChildren", JavaScript.String2JavaScriptString(combinedId), JavaScript.boolean2JavaScriptBoolean(isExpanding));
    }

    /** Internal hierarchical TreeNodeControl */
    private static class HierarchicalTreeNodeControl extends Div
    {
        private static final String CLASS_LEVEL_INDENTED = "levelindented";
        private DivBase renderedNode;
        private Div childrenContainer;

        /**
         * @param helper Helper instance
         * @param treeId Tree id
         * @param treeNode Node being rendered
         */
        public HierarchicalTreeNodeControl(final Helper helper, final String treeId, final TreeNode treeNode)
        {
            super(helper);
            renderedNode = new TreeNodeControl(helper, treeId, treeNode);
            addInlayElement(renderedNode);
            // A leaf is marked as having its children rendered, because it has none to fetch.
            if (!treeNode.hasChildren()) setAttribute(ATTR_RENDERED_CHILDREN);
            addChildrenContainer();
        }

        /**
         * @param helper Helper instance
         * @param treeId Tree id
         * @param treeNode Node being rendered
         * @param visible Render node or no
         */
        public HierarchicalTreeNodeControl(final Helper helper, final String treeId, final TreeNode treeNode, final boolean visible)
        {
            super(helper);
            if (visible)
            {
                renderedNode = new TreeNodeControl(helper, treeId, treeNode);
                addInlayElement(renderedNode);
            }
            else
            {
                renderedNode = new Div(helper);
                // The hidden root still gets the combined id, so scripts can locate it.
                renderedNode.setId(Command.getCombinedId(treeId, treeNode.getID()));
                addInlayElement(renderedNode);
            }
            if (!treeNode.hasChildren()) setAttribute(ATTR_RENDERED_CHILDREN);
            addChildrenContainer();
        }

        /**
         * Adds the node control as a child of this one
         * @param treeNodeControl The child
         */
        public void addInlayNode(final HierarchicalTreeNodeControl treeNodeControl)
        {
            childrenContainer.addInlayElement(treeNodeControl);
            // Adding a child marks the children as rendered and shows the container by removing
            // the hidden style.
            setAttribute(ATTR_RENDERED_CHILDREN);
            childrenContainer.removeAttribute("style");
        }

        /**
         * Adds the children container as a child of this one
         */
        private void addChildrenContainer()
        {
            childrenContainer = new Div(helper);
            childrenContainer.setClass(CLASS_LEVEL_INDENTED);
            addInlayElement(childrenContainer);
            // The container starts hidden until a child is added through addInlayNode.
            childrenContainer.setAttribute("style", "display: none;");
        }
    }
}

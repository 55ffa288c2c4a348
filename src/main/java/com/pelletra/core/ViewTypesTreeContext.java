package com.pelletra.core;

import com.pelletra.tree.TreeNode;

/**
 * Description:  View Types Tree Context class
 *
 * This class stores the modifications that the user does to the view types
 * tree, so as to calculate the view filter for a given view
 *
 */
public class ViewTypesTreeContext extends RendererTreeContext {

    /**
     * Constructor
     * @param tree Contained Tree Root
     * @param readOnly is read-only
     */
    public ViewTypesTreeContext(TreeNode tree, boolean readOnly) {
        // The base constructor runs first, so the selection flags set below override whatever it
        // set.
        super(tree, readOnly);

        /* set init flag */
        setRecursiveSelection(false);
    }

    /**
     * Sets whether selection is recursive
     */
    public void setRecursiveSelection(boolean isSelectionRecursive) {
        // Flags 4096 and 512 are kept mutually exclusive: 4096 marks recursive selection, 512 the
        // non-recursive mode.
        if (isSelectionRecursive) {
            addFlags(4096);
            removeFlags(512);
        } else {
            addFlags(512);
            removeFlags(4096);
        }
    }

    /**
     * @return is selection recursive
     */
    public boolean isRecursiveSelection() {
        // Only flag 4096 is consulted, so flag 512 alone does not affect this answer.
        return isFlagSet(4096);
    }

    /**
     * Left empty on purpose so the base class's initialization does not run for this context.
     */
    protected void initialize() {
        // don't call super.initialize()
    }

}

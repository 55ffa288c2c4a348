package com.pelletra.element;

/**
 * Implements a Framework standard folding pane
 */
public class FoldingPane extends Pane
{
    /** The footer will contain a left and a right field */
    public static final FoldingPaneFooterType FPFT_LEFT_RIGHT = new FoldingPaneFooterType(PFT_LEFT_RIGHT);

    /** The footer will contain one field, centered */
    public static final FoldingPaneFooterType FPFT_CENTER = new FoldingPaneFooterType(PFT_CENTER);

    /**
     * Constructs with a title and a footer
     * @param helper A pane requires a helper to support translations, and
     *            derived panes will need to get static resources, such as
     *            scripts, which isn't possible with a null helper
     * @param title The title or ""
     * @param foldingPaneFooterType The format of the footer, or null for none
     * @param isFolded The state of this pane
     */
    public FoldingPane(Helper helper, String title, FoldingPaneFooterType foldingPaneFooterType, boolean isFolded)
    {
        // The nullable footer wrapper is unwrapped to the underlying pane footer type, so null
        // still means no footer. The fifth argument is passed as true and the folded state is
        // forwarded unchanged.
        super(helper, title, null, foldingPaneFooterType == null ? null : foldingPaneFooterType.paneFooterType, true, isFolded);
        // Called after the superclass constructor, so the nested flag is set once the pane is
        // fully built.
        setNested();
    }

    /**
     * Constructs with a title and no footer
     * @param helper A pane requires a helper to support translations, and
     *            derived panes will need to get static resources, such as
     *            scripts, which isn't possible with a null helper
     * @param title The title or ""
     * @param isFolded The state of this pane
     */
    public FoldingPane(Helper helper, String title, boolean isFolded)
    {
        // A null footer type means the pane is built with no footer.
        this(helper, title, null, isFolded);
    }

    /**
     * {@inheritDoc}
     */
    public void setFolded(boolean isFolded)
    {
        // Only widens access to the inherited folded setter; the behaviour is the superclass's.
        super.setFolded(isFolded);
    }

    /** Footer type instances for different types of footers */
    private final static class FoldingPaneFooterType
    {
        private Pane.PaneFooterType paneFooterType;

        /**
         * Private, so only the constants declared in the outer class can exist, and each wraps a
         * non-null pane footer type.
         */
        private FoldingPaneFooterType(final PaneFooterType paneFooterType)
        {
            assert paneFooterType != null;
            this.paneFooterType = paneFooterType;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString()
        {
            // Relies on the non-null wrapped type asserted in the constructor.
            return paneFooterType.toString();
        }
    }
}

package com.pelletra.element;

/**
 * This class represents a "simple" pane element. It is particularly useful when you want
 * to use a pane as a container for some UI you only want to load once. A good example
 * for this is an error message.<br>
 * For more advanced tasks it is necessary to use the Pane class directly.
 */
public class SimplePane extends Pane
{
	/**
     * Constructor.
     *
     * @param helper Element helper class
     */
    public SimplePane(Helper helper)
    {
        // No title and no footer type.
        this(helper, null, null);
    }

    /**
     * Constructor.
     *
     * @param helper Element helper class
     * @param title The pane's title
     * @param footerType The type of the pane's footer
     */
    public SimplePane(Helper helper, String title, PaneFooterType footerType)
    {
        // The null and the two false flags are fixed for every simple pane. A null title or footer
        // type is passed through to Pane.
        super(helper, title, null, footerType, false, false);
    }

    public SimplePane(Helper helper, String title)
    {
        // Untitled-footer form, with the footer type left null.
        this(helper, title, null);
    }
}

package com.pelletra.element;

/**
 * An object of this class represents an HTML text that is not to be formatted, i.e. it is to be rendered
 * in the same way it has been received.
 */
public class Preformatted extends Element
{
	/**
     * Constructor
     * 
     * @param text The text to include in this HTML block.
     */
    public Preformatted(String text)
    {
        super();

        // The text becomes the sole inlay of the pre block, keeping its lines (a Text drops them).
        if (text != null)
            setInlayElement(new Text.WithLines(text));
    }

    /**
     * Gets the name of this element's HTML tag.
     *
     * @return The name of this element's HTML tag, as a string.
     */
    protected final String getTagName()
    {
        return "pre";
    }
}

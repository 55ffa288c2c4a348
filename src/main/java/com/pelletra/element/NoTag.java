package com.pelletra.element;

/**
 * Element that does not render a tag of its own, only its inlay elements
 */
public abstract class NoTag extends Element
{
    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected final String getTagName()
    {
        // A null tag name means only the inlay elements are rendered.
        return null;
    }

    /**
     * Constructor for factory use
     */
    public NoTag()
    {
    }

    /**
     * @param helper Helper instance
     */
    public NoTag(final Helper helper)
    {
        super(helper);
    }
}

package com.pelletra.element;

/**
 * Heading element
 * Heading elements have a level number for introductory text
 */
public class H extends Element
{
    /**
     * Defaults to level 1, so the factory constructor renders "h1".
     */
    private int level = 1;

    /**
     * Constructor for factory usage 
     */
    public H()
    {
        setUnselectable(true);
    }

    /**
     * @param label Heading text
     * @param level Heading level (1-6)
     */
    public H(final String label, final int level)
    {
        this();
        setUnselectable(true);
        // The range 1 to 6 is checked only here; setLevel accepts any value.
        assert level >= 1 && level <= 6;
        setLevel(level);
        addInlayElement(label);
    }

    /**
     * @param level Heading level (1-6)
     */
    public void setLevel(int level)
    {
        this.level = level;
    }

    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected final String getTagName()
    {
        // The tag name follows the level, for example level 3 gives "h3".
        return new StringBuffer().append("h").append(level).toString();
    }
}

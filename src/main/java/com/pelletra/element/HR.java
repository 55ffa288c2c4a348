/*
 * Element subclass that gives the base element the hr tag name and answers false to
 * isCloseBodyTag.
 */
package com.pelletra.element;

/**
 * <hr> tag
 */
public class HR extends Element
{
    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected final String getTagName()
    {
        return "hr";
    }

    /**
     * @see com.pelletra.element.Element#isCloseBodyTag()
     */
    protected boolean isCloseBodyTag()
    {
        // In HTML, hr is a void element, so it takes no body and no closing tag.
        return false;
    }
}

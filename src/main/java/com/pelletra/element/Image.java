package com.pelletra.element;

/**
 * <img> tag
 * 
 */
public class Image extends Element
{
    /**
     * Constructor for factory usage
     */
    public Image()
    {
    }

    /**
     * @param src Image source
     */
    public Image(final String src)
    {
        this();
        // The factory constructor sets no src; this one sets it right away.
        setSrc(src);
    }

    /**
     * @param src Image source
     * @param alt Alternative text when rendering in a non-browser
     */
    public Image(final String src, final String alt)
    {
        this();
        setSrc(src);
        setAlt(alt);
    }

    /**
     * @param src Image source
     */
    public void setSrc(final String src)
    {
        setAttribute("src", src);
    }

    /**
     * @param alt Alternative text when rendering in a non-browser
     */
    public void setAlt(final String alt)
    {
        // Alt text is set with the extra true flag, unlike src.
        setAttribute("alt", alt, true);
    }

    /**
     * @param onClick onclick script
     */
    public void setOnClick(final String onClick)
    {
        setScriptHandler("onclick", onClick);
    }

    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected final String getTagName()
    {
        return "img";
    }

    /**
     * @see com.pelletra.element.Element#isCloseBodyTag()
     */
    protected boolean isCloseBodyTag()
    {
        // Img is rendered without a closing tag or body.
        return false;
    }
}

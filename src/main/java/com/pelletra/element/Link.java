package com.pelletra.element;

import java.util.List;

/**
 * Creates a hyperlink with a text or image label
 * @see Image
 */
public class Link extends Element
{
    /** Constructor for factory use */
    public Link()
    {
        // The default href does nothing, so a link created without a target only acts through its
        // script handlers.
        setHref("javascript:void(0);");
        // Appended to any existing handler; returning false from onmouseover.
        setScriptHandler("onmouseover", "return false;", true);
    }

    /**
     * @param label Label for link
     */
    public Link(final String label)
    {
        this();
        setLabel(label);
    }

    /**
     * @param label Image for link
     */
    public Link(final Image label)
    {
        this();
        setLabel(label);
    }

    /**
     * @param label Label for link
     * @param href Target for link
     * @param target Target window for link
     */
    public Link(final String label, final String href, final String target)
    {
        this();
        setLabel(label);
        // Href and target are applied after the constructor defaults, so they replace the void
        // href.
        setHref(href);
        setTarget(target);
    }

    /**
     * @param label Image for link
     * @param href Target for link
     * @param target Target window for link
     */
    public Link(final Image label, final String href, final String target)
    {
        this();
        setLabel(label);
        setHref(href);
        setTarget(target);
    }

    /**
     * @param label Label to use
     */
    public void setLabel(final String label)
    {
        // The label replaces all existing inlay content and is not appended.
        setInlayElement(label);
    }

    /**
     * @param label Image to use
     */
    public void setLabel(final Image label)
    {
        setInlayElement(label);
    }

    /**
     * @param href href attribute
     */
    public void setHref(final String href)
    {
        setAttribute("href", href);
    }

    /**
     * @param target target attribute
     */
    public void setTarget(final String target)
    {
        setAttribute("target", target, true);
    }

    /**
     * @see com.pelletra.element.Element#addInlayElement(Element)
     */
    public void addInlayElement(final Element element)
    {
        // These overrides only make the inherited inlay methods public for links; their behaviour
        // is unchanged.
        super.addInlayElement(element);
    }

    /**
     * @see com.pelletra.element.Element#addInlayElement(String)
     */
    public void addInlayElement(final String element)
    {
        super.addInlayElement(element);
    }

    /**
     * @see com.pelletra.element.Element#addInlayElements(List)
     */
    public void addInlayElements(final List elements)
    {
        super.addInlayElements(elements);
    }

    /**
     * @see com.pelletra.element.Element#setInlayElement(Element)
     */
    public void setInlayElement(final Element inlayElement)
    {
        super.setInlayElement(inlayElement);
    }

    /**
     * @see com.pelletra.element.Element#setInlayElement(int, Element)
     */
    public void setInlayElement(final int index, final Element inlayElement)
    {
        super.setInlayElement(index, inlayElement);
    }

    /**
     * @see com.pelletra.element.Element#insertInlayElement(int, Element)
     */
    public void insertInlayElement(final int index, final Element inlayElement)
    {
        super.insertInlayElement(index, inlayElement);
    }

    /**
     * @see com.pelletra.element.Element#setInlayElements(List)
     */
    public void setInlayElements(final List inlayElements)
    {
        super.setInlayElements(inlayElements);
    }

    /**
     * @see com.pelletra.element.Element#setInlayElement(String)
     */
    public void setInlayElement(final String inlayHtml)
    {
        super.setInlayElement(inlayHtml);
    }

    /**
     * @param onClick onclick script
     * @param append true if we should append to an existing onclick property 
     */
    public void setOnClick(final String onClick, final boolean append)
    {
        setScriptHandler("onclick", onClick, append);
    }

    /**
     * @param onClick onclick script (appended)
     */
    public void setOnClick(final String onClick)
    {
        // The one-argument form appends to any existing onclick handler.
        setOnClick(onClick, true);
    }

    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected final String getTagName()
    {
        return "a";
    }
}

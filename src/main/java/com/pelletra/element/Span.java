package com.pelletra.element;

import java.util.List;

/**
 * 
 * An object of this class represents a 'span' in an HTML document.
 */
public class Span extends Element
{
    /**
     * Constructor
     */
    public Span()
    {
        // Spans are marked unselectable by default, in both constructors.
        super();
        setUnselectable(true);    
    }

    /**
     * Constructor
     *
     * @param helper Parent helper class.
     */
    public Span(Helper helper)
    {
        super(helper);
        setUnselectable(true);    
    }

    /**
     * Adds an element to this element's inlayed content.
     *
     * @param element Element that is to be inlayed in this element.
     */
    public void addInlayElement(Element element)
    {
        // The overrides below only widen or confirm the public access of the inherited inlay
        // methods. The behaviour is inherited unchanged.
        super.addInlayElement(element);
    }

    /**
     * Adds a string to this element's inlayed content.
     * 
     * @param element String that is to be inlayed in this element.
     */
    public void addInlayElement(String element)
    {
        super.addInlayElement(element);
    }

    /**
     * Adds a list of elements to this element's inlayed content. If a previous inlay object list
     * already existed, these inlay elements will still exist, with the newly
     * added ones added to the list.
     * 
     * @param elements List of elements that are to be added to this element's inlayed
     * content.
     */
    public void addInlayElements(List elements)
    {
        // Appends the elements. Existing inlays are kept.
        super.addInlayElements(elements);
    }

    /**
     * Adds a break to this element's inlayed content.
     */
    public void addInlayBreak()
    {
        super.addInlayBreak();
    }

    /**
     * Adds a spacer to this element's inlayed content.
     */
    public void addInlaySpacer()
    {
        super.addInlaySpacer();
    }

    /**
     * Changes this element's inlay object. If a previous inlay object
     * already existed, it will be replaced by the one provided as argument.
     * 
     * @param element Element that is to be inlayed in this element.
     */
    public void setInlayElement(Element element)
    {
        // Replaces all existing inlays with this single element.
        super.setInlayElement(element);
    }

    /**
     * Returns this element's inlay object.
     * 
     * @param index Index of the inlay element that is to be returned.
     * (The index of the first element is assumed to be 0).
     * @return Element that is inlayed in this element.
     */
    public Element getInlayElement(int index)
    {
        // The index is zero-based.
        return super.getInlayElement(index);
    }

    /**
     * Sets this element's inlay object. If previous inlay objects
     * already existed, they will be replaced by the one provided as argument.
     * 
     * @param elements List of elements that are to be set as this element's inlayed
     * content.
     */
    public void setInlayElements(List elements)
    {
        // Replaces the whole inlay list.
        super.setInlayElements(elements);
    }

    /**
     * Changes this element's inlay object. If previous inlay objects
     * already existed, they will be replaced by the string provided as argument.
     * 
     * @param element String that is to be inlayed in this element.
     */
    public void setInlayElement(String element)
    {
        super.setInlayElement(element);
    }

    /**
     * Removes all preexisting content (inlay objects)  of this element only.
     */
    public void resetInlayElements()
    {
        // Clears only this span's own content.
        super.resetInlayElements();
    }

    /**
     * Gets the name of this element's HTML tag.
     *
     * @return The name of this element's HTML tag, as a string.
     */
    protected final String getTagName()
    {
        // This is final, so subclasses still render as span.
        return "span";
    }
}

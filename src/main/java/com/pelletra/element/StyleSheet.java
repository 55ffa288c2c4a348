package com.pelletra.element;

/**
 * An object of this class represents an included CSS file.
 * Unlike all the other UI objects, such objects are not 'complete' HTML tags,
 * which can be included in a table or form. Instead such 'objects' are included
 * as sub-trees of the proper HTML document object, for example in an objects
 * head, or at the beginning of a document body, or at the end, but outside of
 * a tag.
 */
public class StyleSheet extends Element
{
    /**
     * Constructor.
     */
    public StyleSheet()
    {
        super();
        // The rel and type attributes are always set. The href is optional until setHref is
        // called.
        setAttribute("rel", "StyleSheet");
        setAttribute("type", "text/css");
    }
    
    /**
     * Constructor.
     * 
     * @param href URL of the style sheet that is to be referenced by this element.
     */
    public StyleSheet(String href)
    {
        this();
        setHref(href);
    }
    
    /**
     * Sets URL of the style sheet that is to be referenced by this element.
     * 
     * @param href URL of the style sheet.
     */
    public void setHref(String href)
    {
        // Calling this again replaces any previous href.
        setAttribute("href", href);
    }
    
    /**
     * Gets the name of this element's HTML tag.
     *
     * @return The name of this element's HTML tag, as a string.
     */
    public String getTagName()
    {
        return "link";
    }
 
    /**
     * Tells if this element has a closing body tag.
     *
     * @return An object of type boolean, containing 'true' if
     * this object has a closing body tag, else 'false' is returned.
     */
    protected boolean isCloseBodyTag()
    {
        // Returns false because the link tag has no closing tag.
        return false;
    }
}

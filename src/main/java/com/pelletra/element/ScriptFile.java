package com.pelletra.element;

/**
 * An object of this class represents a file containing one or several scripts.
 * Unlike all the other UI objects, such objects are not 'complete' HTML tags,
 * which can be included in a table or form. Instead such 'objects' are included
 * as sub-trees of the proper HTML document object, for example in an objects
 * head which is stored in the html element as a proper child object.
 */
public class ScriptFile extends Element
{
    /**
     * Constructor
     * 
     * An object of this class simply represents a reference to a
     * given script file.
     */
    public ScriptFile()
    {
        // The type attribute is always set. The src is optional until setSrc is called.
        super();

        setAttribute("type", "text/javascript");
    }
    
	/**
     * Constructor
     * 
     * An object of this class simply represents a reference to a
     * given script file.
     * 
     * @param src URL of the src file that is to be referenced by this element.
     */
    public ScriptFile(String src)
    {
        this();

        setSrc(src);
    }

    /**
     * Sets the URL of the script file that is to be referenced by this element.
     * 
     * @param src URL of the script file.
     */
    public void setSrc(String src)
    {
        // Calling this again replaces any previous src.
        setAttribute("src", src);
    }
    
    /**
     * Gets the name of this element's HTML tag.
     *
     * @return The name of this element's HTML tag, as a string.
     */
    protected String getTagName()
    {
        return "script";
    }
}

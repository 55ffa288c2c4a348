package com.pelletra.element;

/**
 * Script that is rendered within an HTML element, rather than as a link.
 * This script is wrapped in <!-- ... //--> so that browsers without
 * scripting do not display it
 */
public class InlayScript extends Element
{
    /** Constructor for factory use */
    public InlayScript()
    {
        // The type attribute is set even for factory-made instances before any script is given.
        setAttribute("type", "text/javascript");
    }

    /**
     * Constructor
     * @param script script to inline
     */
    public InlayScript(final String script)
    {
        this();
        setScript(script);
    }

    /**
     * Sets the inline script
     * @param script inline script
     */
    public void setScript(final String script)
    {
        // Using set for the opening marker replaces earlier content, so calling setScript again
        // replaces the script and does not append a second one.
        setInlayElement("\n<!--\n");
        addInlayElement(script);
        addInlayElement("\n//-->\n");
    }

    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected String getTagName()
    {
        return "script";
    }
}

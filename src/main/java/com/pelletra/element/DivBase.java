/*
 * Abstract base for elements that render with the tag name "div"; the helper constructor marks
 * them unselectable, and the title is kept as the "title" attribute.
 */
package com.pelletra.element;

/**
 * Used to create &lt;div&gt; tags.
 */
public abstract class DivBase extends Element {

    private static final String ATTR_TITLE = "title";

    protected DivBase() {
        super();
    }

    protected DivBase(Helper helper) {
        super(helper);
        setUnselectable(true);
    }

    protected String getTagName() {
        return "div";
    }

    public void setTitle(String title) {
        setAttribute(ATTR_TITLE, title, true);
    }

    public String getTitle() {
        return getAttribute(ATTR_TITLE);
    }
    
    public String getScript() {
        return super.getScript(); 
    }
}

/*
 * A concrete div element. Every method just calls the DivBase or Element version, so Div adds no
 * behavior of its own and only makes the inlay-element methods available on its own type. The two
 * extra constructors first run the helper constructor, then make the given text or element the
 * div's single inlay.
 */
package com.pelletra.element;

import java.util.List;

public class Div extends DivBase
{
	public Div (Helper helper) {
		super(helper);
	}

	public Div (Helper helper,
				String inlayElementWOHTMLtagChars) {
		// Chaining to the helper constructor makes DivBase mark the div unselectable before its
		// content is set.
		this(helper); 
		setInlayElement(inlayElementWOHTMLtagChars);
	}

	public Div (Helper helper,
                Element inlayElement) {
		this(helper); 
		setInlayElement(inlayElement);
	}
	
	public void addInlayElement(Element element) {
        super.addInlayElement(element);
    }

    public void addInlayElement(String inlayElementWOHTMLtagChars) {
        super.addInlayElement(inlayElementWOHTMLtagChars);
    }

    public void addInlayElements(List inlayElements) {
        super.addInlayElements(inlayElements);
    }

    public void setInlayElement(Element inlayElement) {
        super.setInlayElement(inlayElement);
    }

    public Element getInlayElement(int index) {
        return super.getInlayElement(index);
    }

    public List getInlayElements() {
        return super.getInlayElements();
    }

    public void setInlayElements(List inlayElements) {
        super.setInlayElements(inlayElements);
    }

    public void addInlayBreak() {
        super.addInlayBreak();
    }

    public void setInlayElement(String inlayElementWOHTMLtagChars) {
        super.setInlayElement(inlayElementWOHTMLtagChars);
    }

    public void resetInlayElements() {
        super.resetInlayElements();
    }
}

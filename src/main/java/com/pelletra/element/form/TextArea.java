package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;

public class TextArea extends Element {
	
	public static final String	ATTR_WRAP 			= "wrap";
	public static final String	VIRTUAL 			= "virtual";
	
	/**
	 * @param helper
	 */
	public TextArea (Helper helper) {
		super (helper);
		// Every text area gets wrap=virtual.
		setAttribute (ATTR_WRAP, VIRTUAL);
	}

	/**
	 * Constructor.
	 * @param name the value of the name html attribute
	 */
	public TextArea (Helper helper, String name) {
		this (helper);
		setName (name);
	}


	/**
	 * The content is only replaced when the helper holds a parameter for this name.
	 */
	public void setName(String name) {
		super.setName(name);
		
		// value should be set after name
		if (helper.isParameterSet (name))
			setValue (helper.getParameterValue (name));
	}
	
	/**
	 * @param value The value of the TextArea content
	 */
	public void setValue (String value) {
		// Non-null values are wrapped in Text.WithLines. Null is passed through unchanged.
		if (value == null) {
			setInlayElement (value);
		} else {
			// the lines of the value stay lines in the text area
			setInlayElement (new Text.WithLines (value));
		}
	}
	
	/**
	 * Expects the first inlay element to be the Text set by setValue.
	 */
	public String getValue ()	{
		Text t = (Text)getInlayElement (0);
		return t.getInnerHtml();
	}

	/**
	 * set the Readonly attribute
	 */
	public void setReadOnly (boolean readOnly)	{
		if (readOnly) {
			setAttribute ("readonly");
		} else {
			removeAttribute ("readonly");
		}
	}


	protected String getTagName() {
		return "textarea";
	}
}

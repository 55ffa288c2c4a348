package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;

public class TextInput extends Input    {

	/**
	 * The attr name for the maxlength html attribute
	 */
	public static final String MAXLENGTH_ATTR = "maxlength";


	/**
	 * Constructor.
	 */
	public TextInput (Helper helper) {
		super (helper);
	}

	/**
	 * Constructor with automatic INPUT value.
	 * The value of the name parameter will initiate the value of the input through the use of the helper
	 */
	public TextInput (Helper helper, String name) {
		this (helper, name, false);
	}

	/**
	 * Constructor with automatic INPUT value.
	 * The value of the name parameter will initiate the value of the input through the use of the helper
	 */
	public TextInput (Helper helper, String name, boolean  readOnly) {
		this (helper);
		// A null or empty name leaves the input unnamed and without a value.
		if (name != null && name.length() > 0)      {
			setName (name);
			// The initial value is taken from the helper's parameter of the same name.
			String value = helper.getParameterValue (name);
			setValue (value);
		}

		setReadOnly (readOnly);
	}

	/**
	 * Constructor with explicit INPUT value.
	 * @param name The HTML value of the name attribute
	 * @param value The value the text input will contains
	 */
	public TextInput (Helper helper, String name, String value) {
		this (helper);
		// The explicit value is also dropped when the name is null or empty.
		if (name != null && name.length() > 0) {
			setName (name);
			setValue (value);
		}
	}

	/**
	 * set the Readonly attribute
	 */
	public void setReadOnly (boolean readOnly)  {
		if (readOnly) {
			setAttribute ("readonly");
		} else	{
			removeAttribute ("readonly");
		}
	}

	public Element getReadOnlyValue()   {
		// The value is HTML-encoded for display.
		return new Text (Text.encodeForHTML (getValue()));
	}

	protected String getType() {
		return "text";
	}

	public void setOnKeyUp(String script, boolean allowFurtherHandling) {
		setScriptHandler("onkeyup", script, allowFurtherHandling);
	}

	public void setOnKeyUp(String script) {
		setOnKeyUp(script, true);
	}

	public void setOnChange(String script) {
		setOnChange(script, true);
	}

	public void setOnChange(String script, boolean allowFurtherHandling) {
		setScriptHandler("onchange", script, allowFurtherHandling);
	}

	/**
	 * The maxlength attribute is rewritten on the element at every render, so it persists. When
	 * missing, it becomes 40000. A parsed value is capped, for example "50000" becomes "40000"
	 * while "100" stays. An unparsable value becomes 40000.
	 */
	public String getOuterHtml() {
		// the maxlength is capped at 40000 characters
		int maxlength = 40000;
		String maxlengthString = getAttribute(MAXLENGTH_ATTR);
		if (maxlengthString != null && maxlengthString.length() > 0) {
			try {
				maxlength = Integer.parseInt(maxlengthString);
				maxlength = Math.min(40000, maxlength);
			} catch(Exception e) {
				maxlength = 40000;
			}
		}

		setAttribute(MAXLENGTH_ATTR, Integer.toString(maxlength));

		return super.getOuterHtml();
	}
}

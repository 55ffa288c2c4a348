package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.util.TextUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Render a text area that automatically escapes XML characters into entities
 */
public class XmlEscapedTextAreaElement extends TextAreaElement
{

	/**
	 * Creates a element from the request's helper object
	 */
	public XmlEscapedTextAreaElement(Helper helper)
	{
		super(helper);
		updateValue();
	}
	/**
	 * Creates an element from the incoming Property object and the
	 * contents found in the request's Helper.
	 * @param helper
	 * @param prop
	 * @param readOnly
	 */
	public XmlEscapedTextAreaElement(Helper helper,
							  Property prop,
							  boolean readOnly)
	{
		super(helper,prop,readOnly);
		updateValue();
	}
	
	/**
	 * Escaping runs once, when the element is built; an empty value is left unchanged. A value
	 * that is already escaped is escaped again, so "&amp;" becomes "&amp;amp;".
	 */
	private void updateValue() {
		String value = getValue();
		if(!StringUtils.isEmpty(value)) {
			setValue(TextUtils.escapeXML(value));
		}
	}

}

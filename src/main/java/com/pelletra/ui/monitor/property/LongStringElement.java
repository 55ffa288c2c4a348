package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/*
 * Elements displays a long single line text field.
 */
public class LongStringElement extends StringElement {
	/**
	 * Constructs a LongStringElement from a given PropertyBase. 
	 * @param prop PropertyBase to associated with Element.
	 * @param readOnly display Element in readOnly mode.
	 */
	public LongStringElement(Helper helper, Property prop, boolean readOnly) {
		// Only the size hint differs from StringElement; all rendering is inherited.
		super(helper, prop, readOnly, "long");
	}
}

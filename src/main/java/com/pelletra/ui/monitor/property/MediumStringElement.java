package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/*
 * Elements displays a medium length single line text field.
 */
public class MediumStringElement extends StringElement {

	/*
	 * Constructs a MediumStringElement from a given PropertyBase. 
	 * @param prop PropertyBase to associated with Element.
	 * @param readOnly display Element in readOnly mode.
	 */
	public MediumStringElement(Helper helper, Property prop, boolean readOnly) {
		// Only the size hint differs from StringElement.
		super(helper, prop, readOnly, "medium");
	}

}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/**
 * <code>HiddenInputElement</code> with assigned id.
 *
 */
public class HiddenInputElementWithId extends HiddenInputElement implements PropertyElement {

	/**
	 * Constructor.
	 *
	 * @param	helper
	 * @param	property
	 * @param	readOnly
	 */
	public HiddenInputElementWithId(Helper helper, Property property, boolean readOnly) {
		super(helper,property,readOnly);
		String name  = property.getName();
		// The id follows the same name_renderId pattern used by ErrorElement and IntervalElement.
		setId(name+"_renderId");
	}

}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class ExCheckBoxElement extends CheckBoxElement {

	public ExCheckBoxElement(Helper helper, Property property, boolean readOnly) {
		super(helper, property, readOnly);
	}

	/**
	 * Adds the script to the onclick handler, always passing <code>true</code>
	 * as the additional flag of the superclass method.
	 * @param value the script to add
	 * @param add passed through as the last argument of the superclass method
	 */
	public void addOnClick( String value, boolean add ) {
		super.addOnClick( value, true, add );
	}

}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;

/**
 * <code>HiddenInputElement</code> represents
 * and instance of <code>HiddenInput</code>
 * element that is constructed from a 
 * property instance. 
 */
public class HiddenInputElement extends HiddenInput implements PropertyElement {

	/**
	 * Constructor.
	 *
	 * @param	helper
	 * @param	property
	 * @param	readOnly
	 */
	public HiddenInputElement(Helper helper, Property property, boolean readOnly) {
		super(helper, property.getName());

		String name  = property.getName();
		String value = helper.getParameterValue(name);

		// Only a missing parameter falls back to the default; an empty string is kept as is.
		if (value == null) {
			value = property.getDefault();
			// The default is written back into the request parameters so later readers see the
			// same value; a null default is not written.
			if(value!=null) {
				helper.setParameterValue(name, value);
			}
		}

		setValue(value);

	}
	

	/**
	 * Cannot be invoked for this derivative (always returns false).
	 */
	public boolean initValidation(Helper helper, Property property) {
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	public Element getReadOnlyValue() {
		return this;
	}


	/*
	 * Hidden inputs carry no validation id; the given id is ignored.
	 */
	public void setValidationId(String id) {
	}


	
	/**
	 * @return always <code>null</code>
	 */
	public String getValidationId() {
		return null;
	}

}

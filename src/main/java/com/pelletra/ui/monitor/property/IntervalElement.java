package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Interval;

/**
 * Element to display frequency
 */
public class IntervalElement extends Interval implements PropertyElement {
	
	/**
	 * Constructor.
	 *
	 * @param	helper    An InputRequest object that produced this element.
	 * @param	prop
	 * @param	readOnly
	 */
	public IntervalElement(Helper helper, Property prop, boolean readOnly) {
		super(helper, prop.getName(), readOnly);

		setId(prop.getName()+"_renderId");
		String name        = prop.getName();
		String param_value = helper.getParameterValue(name);
		String def_value;

		// Unlike HiddenInputElement, an empty parameter also falls back to the default, and the
		// default is written back even when null.
		if (param_value == null || param_value.length() == 0) {
			def_value = prop.getDefault();
			helper.setParameterValue(name, def_value);
		} else {
			def_value = param_value;
		}

		setValue(def_value);

	}


	/**
	 * @param	helper
	 * @param	prop
	 */
	public boolean initValidation(Helper helper, Property prop) {
		// Validation targets the inner _hi component, not this container.
		return PropertyTable.initValidation(_hi, helper, prop);
	}


	/**
	 * @extend
	 */
	public void setValidationId(String id) {
		PropertyTable.setValidationId(_hi, id);
	}


	/**
	 * @extend
	 * @return String
	 */

	public String getValidationId() {
		return PropertyTable.getValidationId(_hi);
	}


}

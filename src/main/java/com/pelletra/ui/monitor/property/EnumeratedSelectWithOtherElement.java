package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;

/**
 * The class extends SelectWithOtherElement to implement the behavior
 * if no text input set to other.
 *
 */

public class EnumeratedSelectWithOtherElement extends SelectWithOtherElement {
	
	/**
	 * Constructor.
	 *
	 */
	public EnumeratedSelectWithOtherElement(Helper helper) {		
		super(helper);
		return;
	}


	/**
	 * Constructor.
	 *
	 * @param helper
	 * @param propGroup
	 * @param readOnly
	 */
	public EnumeratedSelectWithOtherElement(Helper helper, PropertyGroupBase propGroup,
									                         boolean readOnly) {
		super(helper, propGroup, false, readOnly);
		// The first non-null, non-empty value wins, in this order: request text input, request
		// selection, select default, text input default. An empty request value falls through to
		// the next.
		String[] values = new String[] {
			helper.getParameterValue(_tiProp.getName()),
			helper.getParameterValue(_selectProp.getName()),
			_selectProp.getDefault(),
			_tiProp.getDefault()};
		// If all four are null or empty, setValue is never called.
		for (int i=0; i<values.length; i++) {
			if (values[i] != null && values[i].length() > 0) {
				setValue(values[i]);
				break;
			}
		}
	}

}

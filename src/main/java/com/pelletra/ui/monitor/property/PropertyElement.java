package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;

/**
 * The element that draws one property or property group in a property form. The factory builds
 * it from the property's render name; the form then sets up its validation or asks for its
 * read-only value.
 *
 * @see PropertyElementFactory
 */
public interface PropertyElement {

	/**
	 * Sets up the client validation of the element for the given property.
	 *
	 * @return whether any validation was set up
	 */
	public boolean initValidation(Helper helper, Property prop);

	/**
	 * Sets the id the validation messages of the element are shown under.
	 */
	public void setValidationId(String name);

	/**
	 * The id given to setValidationId; an element without validation may return null.
	 */
	public String getValidationId();

	/**
	 * @return the element to show in place of this one in a read-only form
	 */
	public Element getReadOnlyValue();
}

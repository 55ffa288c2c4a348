package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.FileInput;

/**
 * Serves as a base class for various file browse elements.
 */
public abstract class FileSelectElement extends FileInput implements PropertyElement {
	
	/**
	 * This constructor is not intended for use - it was added to facilitate
	 * element derivation in other packages.  This constructor should never
	 * be used to create an instance of this class or any derivative with
	 * an incomplete API.
	 */
	public FileSelectElement(Helper helper) {
		super(helper);
	}
	

	/**
	 * Constructor.
	 *
	 * @param	helper
	 * @param	property
	 * @param	readOnly
	 */
	public FileSelectElement(Helper helper, Property property, boolean readOnly) {
		// readOnly is not passed on, and property must be non-null since its name is read.
		super(helper, property.getName());
	}

	
	/**
	 * Cannot be invoked for this derivative (always returns false).
	 */
	public boolean initValidation(Helper helper, Property property) {
		return false;
	}


	/**
	 * Each subclass must supply its own read-only rendering.
	 */
	public abstract Element getReadOnlyValue();

	
	public void setValidationId(String id) {
		PropertyTable.setValidationId(this, id);
	}


	/**
	 * @return String
	 */

	public String getValidationId() {
		return PropertyTable.getValidationId(this);
	}

}

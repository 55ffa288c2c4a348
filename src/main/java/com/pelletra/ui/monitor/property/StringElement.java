/*
 * Base text input for string properties, named after the property and seeded from the request or
 * the property default. It sets min and max length attributes when positive, a CSS class equal to
 * the type, and a size attribute for the short and medium types. Validation goes through
 * PropertyTable except in the auxiliary view.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.element.Helper;
import com.pelletra.element.form.TextInput;
import com.pelletra.ui.form.PropertyForm;

public abstract class StringElement extends TextInput implements PropertyElement {
    
    public final static String SHORT = "short";
    public final static int SHORT_SIZE = 10;
    public final static String MEDIUM = "medium";
    public final static int MEDIUM_SIZE = 20;
    public final static String LONG = "long";
    
    public StringElement(Helper helper) {
	    super(helper);
	}

    /**
     * The type defaults to MEDIUM.
     */
    public StringElement(Helper helper, Property prop, boolean readOnly) {
        this(helper,prop,readOnly, MEDIUM);
    }
    
    public StringElement(Helper helper, Property prop, boolean readOnly,
                         String type) {
		super(helper, prop.getName(), readOnly);
        // Checked only when assertions are enabled.
        assert prop instanceof StringProperty;
        String name = prop.getName();
        String value = helper.getParameterValue(name);
        // A submitted value, even an empty one, wins over the default. The default is also written
        // back into the request so other readers see it.
        if (value == null) {
            value = prop.getDefault();
            if (value != null) {
                helper.setParameterValue(name, value);
                setValue(value);
            }
        }
		
		// Set the maximum number of characters if specified
		int inputMax = prop.getInputMaxLength();
		// Zero or a negative value means no length attribute is set.
		if (inputMax > 0) {
			Integer integer = new Integer(inputMax);
			setInputMaxLength(integer.toString());
		}
		
		// Set the minimum number of characters if specified
		int inputMin = prop.getInputMinLength();
		if (inputMin > 0) {
			Integer integer = new Integer(inputMin);
			setInputMinLength(integer.toString());
		}

		setClass(type);
		
		// The literals match SHORT_SIZE and MEDIUM_SIZE. LONG or any other type gets its class but
		// no size attribute.
		if (type.equals(SHORT)) setAttribute("size", "10");
		else if (type.equals(MEDIUM)) setAttribute("size", "20");

    }
	
	public boolean initValidation(Helper helper, Property prop) {

		// Don't create validation code if displaying this control as part of auxiliary view
		if(PropertyForm.isViewAux(helper)){
			return false;
		}
		
		return PropertyTable.initValidation(this, helper, prop);
	}
	
	public void setInputMaxLength(String maxLength) {
		setAttribute("inputMaxLength", maxLength);
	}

	public void setInputMinLength(String minLength) {
		setAttribute("inputMinLength", minLength);
	}
	
	public void setValidationId(String name) {
		PropertyTable.setValidationId(this, name);
	}

	public String getValidationId() {
		return PropertyTable.getValidationId(this);
	}	
	
}

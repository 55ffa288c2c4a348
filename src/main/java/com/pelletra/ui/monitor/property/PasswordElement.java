/*
 * Password field for a property. It removes the maxlength limit, applies the medium style with
 * size 20, and routes validation and its id through PropertyTable's static helpers.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.PasswordInput;

public class PasswordElement 
	extends PasswordInput
	implements PropertyElement
{
	/**
	 * This constructor applies none of the name, readOnly or styling set by the property-based
	 * one.
	 */
	public PasswordElement(Helper helper)
	{
        super(helper);
    }

	public PasswordElement(Helper helper, Property prop, boolean readOnly) 
	{
		super(helper, prop.getName(), readOnly);
		
		this.removeAttribute("maxlength");
		this.setClass("medium" );
		this.setAttribute("size", "20");
	}
	
	public boolean initValidation(Helper helper, Property prop)
	{
		return PropertyTable.initValidation(this, helper, prop);
	}
    
	public void setValidationId(String name)
	{
		PropertyTable.setValidationId(this, name);
	}
    
	public String getValidationId()
	{
		return PropertyTable.getValidationId(this);
	}

}

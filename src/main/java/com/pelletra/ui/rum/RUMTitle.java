/*
 * Renders a heading inside a property form from the property's default value. The literal "HR"
 * produces a horizontal rule. Any other value is treated as a key into the "RUMSubSystem" resource
 * bundle, and the looked-up text is shown. Validation is left to PropertyTable's shared handling.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.HR;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;

public class RUMTitle extends Span implements PropertyElement
{
	public RUMTitle(Helper helper, Property prop, boolean readOnly)
	{
		super(helper);
		// A default of "HR" renders a horizontal rule instead of a title text
		if ((prop.getDefault()).equals("HR"))
		{
			addInlayElement(new HR());
		}
		else
		{
			addInlayElement(UCFResourcesManager.getInstance().getString(prop.getDefault(),"RUMSubSystem"));
		}
	}

	public boolean initValidation(Helper helper, Property prop)
	{
		return PropertyTable.initValidation(this, helper, prop);
	}

	public Element getReadOnlyValue()
	{
		// Read-only view is the same span; a heading has nothing editable.
		return this;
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

/*
 * A single-choice select usable as a property element. It can be built from a bare name or from a
 * property, taking the property's name and the readOnly flag. initValidation adds nothing and
 * returns false. The read-only view is Select's own, and the validation id sits on the select.
 * getSelected gives the value of the first selected option, falling back to the first option's
 * value.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.Collection;
import java.util.Iterator;

public class StaticSelect extends Select implements PropertyElement
{
	public StaticSelect(Helper helper, String name ) {
		super(helper,name,1,false);		
	}
		 
	public StaticSelect(Helper helper, Property prop, boolean readOnly)
	{
		super(helper,prop.getName(),1,false,readOnly);
	}

	public boolean initValidation(Helper helper, Property prop) {
		// Returns false and registers no client check, unlike the RUM renderers, which return
		// true.
		return false;
	}

	public Element getReadOnlyValue() {
		return super.getReadOnlyValue();
	}

	public void setValidationId(String name) {
		PropertyTable.setValidationId(this, name);
	}

	public String getValidationId() {
		return PropertyTable.getValidationId(this);

	}
	
	// Value of the selected option, or of the first option if none is selected
	public String getSelected()
	{
		Collection elemenets = getInlayElements();
		Iterator iterator = elemenets.iterator();
		while(iterator.hasNext())
		{
			// Every child is cast to Select.Option, so only options may be added to this select.
			Select.Option option = (Select.Option)iterator.next();
			if (option.isSelected())
			{
				return option.getAttribute("value");
			}
		}
		// When no option is selected, the value of the first option is returned.
		return getInlayElement(0).getAttribute("value");
	}
}

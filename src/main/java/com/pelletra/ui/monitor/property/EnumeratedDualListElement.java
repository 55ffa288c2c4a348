package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.DualList;
import com.pelletra.resource.UCFResourcesManager;

/**
 *	Enumerated dual select list element.
 */
public class EnumeratedDualListElement extends DualList implements PropertyElement
{
	public EnumeratedDualListElement( Helper h, Property prop, boolean readonly )
	{
		// The dual list is built with the property name and a fixed 4.
		super( h, prop.getName(), 4 );
		String name = prop.getName();
		EnumeratedProperty e = (EnumeratedProperty) prop;
		String value = h.getParameterValue(name);

		if ( value == null || value.length() == 0 )
		{
			// With no request value, the default is written back into the request so later readers
			// see it.
			value = e.getDefault();
			h.setParameterValue(name,value);
		}
		
		for ( int i = 0; i < e.getLabelCount(); i++ )
		{
			String opt = e.getIthLabel(i);
			opt = UCFResourcesManager.getInstance().getString(opt);
			// Labels are treated as resource keys and localized; the ids stay raw.
			addOption( opt, e.getIthId(i));
		}
	}

	public boolean initValidation( Helper helper, Property prop )
	{
		// Bit of a hack - try and get the select (right) element to do it
		return PropertyTable.initValidation(this.selectRight, helper, prop);
	}

	public void setValidationId( String id )
	{
		// Bit of a hack - try and get the select (right) element to do it
		PropertyTable.setValidationId(selectRight, id );
	}

	public String getValidationId()
	{
		return PropertyTable.getValidationId(selectRight);
	}
	
}

/*
 * Renders an enumerated property as a select list that can carry several values. Like the
 * single-choice list, it fills a missing request value from the property's default or the first
 * option's id. It adds a blank NOT_SELECTED option for required properties and one translated
 * option per label. Validation calls go to PropertyTable with this element as the target.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;

/**
 *	Enumerated (multiple) list element.
 */
public class EnumeratedMultiListElement extends Select implements PropertyElement
{
	public EnumeratedMultiListElement( Helper h )
	{
		super( h );
	}

	public EnumeratedMultiListElement( Helper h, Property prop, boolean readonly )
	{
		super( h, prop.getName(), 8, true, readonly );
		String name = prop.getName();
		EnumeratedProperty e = (EnumeratedProperty) prop;
		this.setId(name + "_renderId");
		String value = h.getParameterValue( name );

		if ( value == null || value.length() == 0 )
		{
			value = e.getDefault();
			if ( value.length() > 0 )
			{
				// The default holds comma-separated ids, and splitting stores each as its own
				// parameter value. For example, "cpu,mem" becomes {"cpu", "mem"}.
				h.setParameterValues(name,value.split(","));
			}
			else if ( e.getLabelCount() > 0 )
			{
				h.setParameterValue(name,e.getIthId(0));
			}
		}

		// If required, add a blank option;
		// NOT_SELECTED is needed for many things to work
		// (e.g. validation)
		if ( e.isRequired() )
		{
			// Added before the labelled options, so the blank entry is always first in the list.
			addOption( "","NOT_SELECTED" );
		}

		for ( int i = 0; i < e.getLabelCount(); i++ )
		{
			String opt = e.getIthLabel(i);
			opt = UCFResourcesManager.getInstance().getString(opt);
			addOption( opt, e.getIthId(i));
		}

		setSelected(value);
	}

	public boolean initValidation( Helper helper, Property prop )
	{
		return PropertyTable.initValidation(this, helper, prop);
	}

	public void setValidationId( String id )
	{
		PropertyTable.setValidationId(this, id );
	}

	public String getValidationId()
	{
		return PropertyTable.getValidationId(this);
	}
}

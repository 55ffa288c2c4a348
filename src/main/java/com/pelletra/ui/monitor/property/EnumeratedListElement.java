/*
 * Renders an enumerated property as a single-choice select list. A missing request value is filled
 * from the property's default, or from the first option's id when the default is empty. Required
 * properties get a blank NOT_SELECTED option ahead of the others. Then one option is added per
 * label, translated through the resource manager. Validation calls go to PropertyTable with this
 * element as the target.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;

/**
 *	Enumerated list element.
 */
public class EnumeratedListElement extends Select implements PropertyElement
{
	public EnumeratedListElement( Helper h )
	{
		super( h );
	}

	public EnumeratedListElement( Helper h, Property prop, boolean readonly )
	{
		super( h, prop.getName(), 1, false, readonly );
		String name = prop.getName();
		EnumeratedProperty e = (EnumeratedProperty) prop;
		this.setId( name + "_renderId" );
		String value = h.getParameterValue( name );

		if ( value == null || value.length() == 0 )
		{
			value = e.getDefault();
			// A non-empty default is written back to the helper, so later readers of the parameter
			// see it as if it had been posted.
			if ( value.length() > 0 )
			{
				h.setParameterValue(name,value);
			}
			else if ( e.getLabelCount() > 0 )
			{
				h.setParameterValue(name,e.getIthId(0));
			}
		}

		// If required, add a blank option; NOT_SELECTED is needed for many things to work
		// (e.g. validation)
		if ( e.isRequired() )
		{
			addOption( "","NOT_SELECTED" );
		}

		for ( int i = 0; i < e.getLabelCount(); i++ )
		{
			String opt = e.getIthLabel(i);
			// Labels are resource keys: the shown text is resolved, while the option value stays
			// the raw id.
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

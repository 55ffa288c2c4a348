package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;

/**
 *	Basic Select element with a text field allowing an 'Other' option to be used
 *	(if necessary) to double up on another property.
 * 
 * @see  SelectWithOtherElement
 *
 */
public class DynamicSelectWithOtherElement extends SelectWithOtherElement
{
	public DynamicSelectWithOtherElement( Helper helper )
	{
		super( helper );
	}

	public DynamicSelectWithOtherElement( Helper helper, PropertyGroupBase prop, boolean readonly )
	{
		// This two-argument form enables multiple selection, unlike the single-select variant.
		this( helper, prop, true, readonly );
	}

	public DynamicSelectWithOtherElement(
			Helper helper, PropertyGroupBase prop,
			boolean multiple, boolean readonly )
	{
		super( helper, prop, multiple, readonly );

		// There are 4 potential places the value can come from
		String[] vals = new String[4];
		// Priority order: request text field, then request select value, then the select default,
		// then the text default.
		vals[0] = helper.getParameterValue( _tiProp.getName() );
		vals[1] = helper.getParameterValue( _selectProp.getName() );
		vals[2] = _selectProp.getDefault();
		vals[3] = _tiProp.getDefault();

		// Set the value to the first one that isn't blank
		for ( int i = 0; i < 4; i++ )
		{
			// Null and empty values are skipped; if all four are blank, no value is set.
			if ( vals[i] != null && vals[i].length() > 0 )
			{
				this.setValue( vals[i] );
				break;
			}
		}
	}
}

/*
 * Renders an enumerated property as a table of radio inputs, one per label. Each input shows the
 * resource text for its label and uses the label's id as its value. A missing request value is
 * replaced in the helper by the property's default.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;

/**
 *	Enumerated radio element.
 */
public class EnumeratedRadioElement extends RadioTable implements PropertyElement
{
	public EnumeratedRadioElement( Helper h, Property prop, boolean readonly )
	{
		super( h, prop.getName(), readonly );
		String name = prop.getName();
		EnumeratedProperty e = (EnumeratedProperty) prop;
		String value = h.getParameterValue( name );

		if ( value == null || value.length() == 0 )
		{
			value = e.getDefault();
			h.setParameterValue(name,value);
		}

		for ( int i = 0; i < e.getLabelCount(); i++ )
		{
			String opt = e.getIthLabel(i);
			opt=UCFResourcesManager.getInstance().getString(opt);
			addRadioInput( e.getIthId(i), opt );
		}
	}

	/**
	 * Validation is not attached here: this returns false, setValidationId does nothing, and
	 * getValidationId always returns null.
	 */
	public boolean initValidation( Helper helper, Property prop )
	{
		return false;   // not supported
	}

	public void setValidationId( String id )
	{
	}

	public String getValidationId()
	{
		return null;
	}
}

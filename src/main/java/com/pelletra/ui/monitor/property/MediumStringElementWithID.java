package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/**
*Same as MediumStringElement but we set the id on it.
*/
public class MediumStringElementWithID extends MediumStringElement 
{
	public MediumStringElementWithID(Helper helper, Property prop, boolean readOnly )
	{
		super(helper, prop, readOnly);
		String name = prop.getName();
		// The "_renderId" suffix gives a predictable DOM id derived from the property name.
		setId(name + "_renderId");
	}
}

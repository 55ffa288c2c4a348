package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;

/**
 *  Dynamic Select element with a text field allowing an 'Other' option to be used
 *  (if necessary) to double up on another property.
 *  The first candidate value is chosen as follows:
	<OL>
		<LI>selectvalue is not 0: the text field value.
		<LI>selectvalue is 0 and the text field is filled: the text field value.
		<LI>selectvalue is 0 and the text field is empty: the machineDisplayName parameter.
	</OL>
	Then the select value and the defaults follow; the first non-blank one is used.
 * 
 * @see SelectWithOtherElement
 * 
 */
public class DynamicSingleSelectWithOtherElement extends SelectWithOtherElement
{
	public DynamicSingleSelectWithOtherElement( Helper helper )
	{
		super( helper );
	}

	public DynamicSingleSelectWithOtherElement(
			Helper helper, PropertyGroupBase prop, boolean readonly )
	{
		// Multiple selection is off by default here.
		this( helper, prop, false, readonly );
	}

	public DynamicSingleSelectWithOtherElement(
			Helper helper, PropertyGroupBase prop,
			boolean multiple, boolean readonly )
	{
		super( helper, prop, multiple, readonly );

		String selectvalue = "";
		String manualvalue = "";
		String valstr = "";

		// There are 4 potential places the value can come from
		String[] vals = new String[4];
		vals[0] = helper.getParameterValue( _tiProp.getName() );
		vals[1] = helper.getParameterValue( _selectProp.getName() );

		// if select index 0 is chosen and the text field is empty, fall back to the machine display name
		valstr = vals[1];

		// A select value of "0" means the 'Other' text field is used; if it is empty, the
		// machineDisplayName parameter is used instead.
		if ( valstr != null && valstr.equals("0") )
		{
			manualvalue = helper.getParameterValue( _tiProp.getName());
			if ( manualvalue != null && manualvalue.length() != 0 )
			{
				// If the text field is filled, its value wins over the select value.
				selectvalue = vals[0];
			}
			else
			{
				manualvalue = helper.getParameterValue("machineDisplayName");
				if ( manualvalue != null && manualvalue.length() != 0 )
				{
					selectvalue = manualvalue;
				}
			}
		}
		else
		{
			// When the select value is not "0", or is missing, the text field still comes first.
			selectvalue = vals[0];
		}
		// selectvalue stays empty if both the text field and machineDisplayName are blank, so the
		// select value becomes the candidate.
		vals[0] = selectvalue;
		vals[1] = helper.getParameterValue( _selectProp.getName());
		vals[2] = _selectProp.getDefault();
		vals[3] = _tiProp.getDefault();

		// Set the value to the first one that isn't blank
		for ( int i = 0; i < 4; i++ )
		{
			if ( vals[i] != null && vals[i].length() > 0 )
			{
				this.setValue( vals[i] );
				break;
			}
		}
	}
}

/*
 * Multi-line text input for a property, five rows high, that shows the value already in the
 * request or else the property's default. Validation setup and validation ids are handed to
 * PropertyTable helpers.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.TextArea;

public class TextAreaElement extends TextArea
  implements PropertyElement 
{
     protected static final String ATTR_ROWS = "rows";
     private static final String ATTR_ROWS_VALUE = "5";
     
     public TextAreaElement (Helper h) {
	super (h);
	setAttribute (ATTR_ROWS, ATTR_ROWS_VALUE);
     }

     public TextAreaElement (Helper h, Property p, boolean readOnly) {
	super (h, p.getName ());
	setAttribute (ATTR_ROWS, ATTR_ROWS_VALUE);
		
	String name = p.getName ();
		
	// set maxlength if necessary
	p.addValidation("TEXTAREA_MAXLENGTH");     	

	// A value already in the request wins. Only when it is absent is the default used and written
	// back, so later readers of the parameter see the same value. A null default leaves the
	// parameter unset.
	String value = h.getParameterValue (name);
	if (value == null) {
	    value = p.getDefault ();
	    if (value != null) {
		h.setParameterValue (name, value);
	    }
	}
			    
	setValue (value);
     }

    public boolean initValidation (Helper h, Property p) {
	return (PropertyTable.initValidation (this, h, p));
    }

    public Element getReadOnlyValue () {
	// The read-only form is plain text of the current value.
	return new Text (getValue ());
    }

    public void setValidationId (String id) {
	PropertyTable.setValidationId (this, id);
    }

    public String getValidationId () 
    {
	return(PropertyTable.getValidationId (this));
    }

}

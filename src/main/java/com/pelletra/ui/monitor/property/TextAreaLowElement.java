/*
 * Same text area as TextAreaElement but three rows high. Each constructor lets the superclass set
 * five rows and then overwrites the rows attribute.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class TextAreaLowElement extends TextAreaElement
{            
    private static final String ATTR_ROWS_VALUE = "3";

    public TextAreaLowElement (Helper h) 
    {
	super (h);
	setAttribute (ATTR_ROWS, ATTR_ROWS_VALUE);
    }

    public TextAreaLowElement (Helper h, Property p, boolean readOnly)
    {
	super (h, p, readOnly);
	setAttribute (ATTR_ROWS, ATTR_ROWS_VALUE);	
    }
    
}

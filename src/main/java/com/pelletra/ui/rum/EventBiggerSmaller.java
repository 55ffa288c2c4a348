package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/**
 *  Provide a select list for choosing "bigger than" or "smaller than".
 */
public class EventBiggerSmaller extends StaticSelect
{
    /**
     *  Constructor for the input element.
     */
    public EventBiggerSmaller(Helper helper, Property prop, boolean readOnly)
    {
       super(helper, prop, readOnly);
       
        // ">" submits "1" and "<" submits "0"; saved values depend on this mapping.
        addOption(">", String.valueOf(1));
        addOption("<", String.valueOf(0));

        setReadOnly(readOnly);
    }

}

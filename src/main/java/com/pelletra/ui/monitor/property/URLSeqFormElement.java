/*
 * Variant of URLSeqSelectElement whose isThisType accepts only the type form.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.SSObjectUtils;

public class URLSeqFormElement extends URLSeqSelectElement {

    public URLSeqFormElement(Helper h, Property p, boolean readOnly) 
        throws PropertyElementException, NoContentException
    {
	super (h, p, false, readOnly);
    }

    protected boolean compare(String reference, String optionValue)
    {
	// When only the option carries the {[ prefix, its form number is removed first, so a reference
	// without that prefix can still match it.
	if(!reference.startsWith("{[") && optionValue.startsWith("{["))
	    optionValue = SSObjectUtils.removeFormNumber(optionValue);
	return(reference.equals(optionValue));
    }
    
    boolean isThisType(String type) {
	return (type.equals("form"));
    }
    
}

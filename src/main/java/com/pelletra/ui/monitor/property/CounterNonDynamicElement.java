package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.form.TextInput;

/**
 * Renders one text input per request value of the property, named property name plus index, for
 * example "counters0", "counters1".
 */
public class CounterNonDynamicElement extends NoTag implements
        PropertyElement
{
    private TextInput _tiInput = null;
    
    /**
     * Creates a CounterNonDynamicElement.
     * 
     * @param helper
     *            the helper from the JSP.
     */
    public CounterNonDynamicElement(Helper helper, Property prop, boolean readOnly)
	{
		super(helper);

        String name = prop.getName();

        // multi-select text property
        String[] values = helper.getParameterValues(name);
        // With no request values nothing is added, so getInlayElement(0) and _tiInput have nothing
        // to refer to.
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                String browseCounterName = name + i;
                // Set the parameter value so that the TextInput can pick
                // it up.
                helper.setParameterValue(browseCounterName, value);
                _tiInput = new TextInput(helper, browseCounterName, readOnly);
                
                // Removes the length limit and widens the field because counter names can be long.
                _tiInput.removeAttribute("maxlength");
                _tiInput.setAttribute("size", "150");
                addInlayElement(_tiInput);
                addInlayBreak();
            }
        } 
    }
    
	/**
	 * Delegates the validation setup to the first inlay element.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return PropertyTable.initValidation(getInlayElement(0), helper, prop);
	}


	/**
	 * Returns the read-only value of the last created TextInput.
	 * 
	 * @return the element representing this property's value.
	 */
	public Element getReadOnlyValue() {	
		assert _tiInput != null;
		return _tiInput.getReadOnlyValue();
	}

	/**
	 * Sets the validation id, if any, of this element.
	 * 
	 * @param name
	 *            the validation id as set by
	 *            <code>PropertyTable.getValidationId</code> or as found in
	 *            the HTTP parameter set.
	 * @see PropertyTable
	 * @see #getValidationId
	 */
    public void setValidationId(String name) {
		PropertyTable.setValidationId(getInlayElement(0), name);
	}

	/**
	 * Tells the validation id, if any, of this element.
	 * 
	 * @return the validation id as set in <code>PropertyTable</code> or
	 *         null.
	 * @see PropertyTable
	 * @see #setValidationId
	 */
    public String getValidationId() {
		return PropertyTable.getValidationId(getInlayElement(0));
	}
}

/*
 * A text input restricted to numeric data, marked with the "numeric" class and a size of 10. Its
 * label comes from the resource bundle, or from the property name when the property has no label.
 * For a NumericProperty, any non-empty min and max values are copied into the inputMinValue and
 * inputMaxValue attributes. setNumeric applies the same class and size to any TextInput.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.NumericProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringUtils;

/**
 * TextInputElement that only contains numeric data.
 */
public class NumericElement extends StringElement implements PropertyElement {

    static final String NUMERIC_CLASS = "numeric";

    static final String NUMERIC_SIZE = "10";

    public NumericElement(Helper helper) {
        super(helper);
    }


    public NumericElement(Helper helper, Property prop, boolean readOnly) {

        super(helper, prop, readOnly, NUMERIC_CLASS);
        // The assert only runs when assertions are enabled, so the instanceof test below is what
        // actually guards the cast.
        assert prop instanceof  NumericProperty;

        setAttribute("size", NUMERIC_SIZE);

        String label = prop.getLabel();

        // A non-empty label is used as a resource key. A null or empty label falls back to the
        // property name.
        if( (label != null) && (label.length() > 0) ) {
            label = UCFResourcesManager.getInstance().getString(label);
        } else {
            label = prop.getName();
        }

        setAttribute("label", label);

        if(prop instanceof  NumericProperty){
            NumericProperty numericProperty = (NumericProperty)prop;
            // The bounds are strings, and an empty bound leaves its attribute unset.
            if(! StringUtils.isEmpty(numericProperty.getMinValue()) ){
                setInputMinValue(numericProperty.getMinValue());
            }
            if(! StringUtils.isEmpty(numericProperty.getMaxValue()) ){
                setInputMaxValue(numericProperty.getMaxValue());

            }
        }
    }

    public void setInputMaxValue(String maxValue) {
        setAttribute("inputMaxValue", maxValue);
    }

    public void setInputMinValue(String minValue) {
        setAttribute("inputMinValue", minValue);
    }

    /**
     * Sets the specified text input to allow numeric data.
     *
     * @param ti the TextInput
     */
    public static void setNumeric(TextInput ti) {
        ti.setClass(NUMERIC_CLASS);
        ti.setAttribute("size", NUMERIC_SIZE);
    }

}

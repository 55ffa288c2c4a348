/*
 * Two-choice radio group for transaction measurement, with value "0" for first and "1" for last.
 * When the request has no value for the property, it stores "1". The read-only view derives its
 * label from the current parameter value, and the validation id is stored and read through
 * PropertyTable.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;

public class TxRadioGroup extends RadioGroup implements PropertyElement {
    private Property prop;
    public TxRadioGroup(Helper helper, Property property, boolean isReadonly) {
        super(helper, property.getName());
        prop = property;
        // Setting the parameter before the inputs are added means the parameter already holds "1"
        // when the form is built.
        if (!helper.isParameterSet(property.getName()))
            helper.setParameter(property.getName(), "1");

        this.addRadioInput("0", UCFResourcesManager.getInstance().getString("RUM_TX_MEASURE_FIRST", "RUMSubSystem"));
        this.addRadioInput("1", UCFResourcesManager.getInstance().getString("RUM_TX_MEASURE_LAST", "RUMSubSystem"));
    }

    public boolean initValidation(Helper helper, Property property) {
        return false;
    }

    public Element getReadOnlyValue() {
        String val = "";
        // When the value is "1" this shows the "last" label, and any other value shows "first",
        // which matches the radio values given in the constructor.
        if( helper.isParameterSet( prop.getName(), "1" ) )
            val = UCFResourcesManager.getInstance().getString("RUM_TX_MEASURE_LAST", "RUMSubSystem");
        else
            val = UCFResourcesManager.getInstance().getString("RUM_TX_MEASURE_FIRST", "RUMSubSystem");
        return new TextInput( helper, "value", val ).getReadOnlyValue(); //normalize the output
    }

    public void setValidationId(String s) {
        PropertyTable.setValidationId(this, s);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this);
    }

}

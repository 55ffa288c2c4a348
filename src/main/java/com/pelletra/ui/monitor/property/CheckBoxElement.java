package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.util.JavaScript;

public class CheckBoxElement extends CheckBoxInput implements PropertyElement {
    /**
     * The checkbox itself holds only fwname; the submitted name belongs to the hidden input, which
     * carries the actual value.
     */
    private final static String ATTR_FWNAME = "fwname"; // real name of the element


    private HiddenInput _hiddenInput;

    private BooleanProperty _prop = null;

    public CheckBoxElement(Helper helper, Property prop, boolean readOnly) {
        super(helper);

        _prop = (BooleanProperty) prop;
        _hiddenInput = new HiddenInput(helper);

        // On click the sibling hidden input gets the checkbox value when checked, else the
        // property's unchecked value.
        String trinaryValue = JavaScript.getTrinaryExpression("checked",
                getAttributeScript("value"),
                JavaScript.String2JavaScriptString(_prop.getUnCheckedValue()));
        setOnClick(Form.getSetSiblingElementValueScript("this",
                getAttributeScript(ATTR_FWNAME), trinaryValue));

        setReadOnly(readOnly);
        setName(_prop.getName());

        // The visible checkbox gets a "_handler" suffix so its id does not clash with the hidden
        // input, which uses the bare name.
        setId(_prop.getName() + "_handler");

        setDefault(_prop);
    }

    /**
     * Method to set the name of the element and its hidden field counterpart.
     *
     * @param name name for the element
     */
    public void setName(String name) {
        setAttribute(ATTR_FWNAME, name);
        _hiddenInput.setName(name);
        _hiddenInput.setId(name);
    }

    /**
     * Get name
     *
     * @return the name for the element
     */
    public String getName() {
        return _hiddenInput.getName();
    }

    public String getEnableScript(String context, boolean doEnable) {
        assert (context != null);
        StringBuffer script = new StringBuffer(JavaScript.getAssignment("var cb",
                JavaScript.getFunctionCall("getSiblingByTagNameAndType",
                        context + "." + getName(),
                        JavaScript.String2JavaScriptString("INPUT"),
                        JavaScript.String2JavaScriptString("CHECKBOX"))));

        JavaScript.appendScript(script,
                JavaScript.getAssignment("cb.disabled", (doEnable ? "false"
                        : "true")));

        return script.toString();
    }

    /**
     * Just need to set the default. Script will deal with the actual saved
     * value of the field.
     */
    private void setDefault(BooleanProperty bprop) {
        String operation = helper.getParameterValue("propertyformstate");
        boolean isAdd = "add".equals(operation);

        String name = bprop.getName();
        String value = helper.getParameterValue(name);

        // The default is applied only when adding and no nonempty value was submitted; editing
        // keeps an empty value as unchecked.
        if (isAdd && (value == null || value.length() == 0)) {
            value = bprop.getDefault();
            if (value != null && value.length() > 0) {
                helper.setParameterValue(name, value);
            }
        }

        /*
         * Note that we set the checked value explicitly as the default - this way,
         * rather than changing the value of the parameter itself.
         */
        String checkedValue = bprop.getCheckedValue();
        // The checkbox value is always the checked value; checked state and the hidden value come
        // from updateChecked.
        setValue(checkedValue);
        updateChecked();
    }

    /** @return false */
    public boolean initValidation(Helper helper, Property prop) {
        return false;
    }

    /**
     * Set the validation id for this form element
     *
     * @param value the validation id
     */
    public void setValidationId(String value) {
        PropertyTable.setValidationId(this, value);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this);
    }


    public String getOuterHtml() {


        int inlayElementCount = getInlayElementCount();


        // The hidden input is appended once even if rendered repeatedly, as long as it is still
        // the last inlay element.
        if ((inlayElementCount == 0)
                || (getInlayElement(inlayElementCount - 1) != _hiddenInput)) {
            addInlayElement(_hiddenInput);
        }


        return super.getOuterHtml();
    }

    public void updateChecked() {

    	String name = _prop.getName();
        String checkedValue = _prop.getCheckedValue();
        String unCheckedValue = _prop.getUnCheckedValue();

        // Checked only when the request parameter equals the checked value; anything else,
        // including absent, submits the unchecked value.
        if (helper.isParameterSet(name, checkedValue)) {
        	setAttribute("checked");
            _hiddenInput.setValue(checkedValue);
        } else {
        	removeAttribute("checked");
            _hiddenInput.setValue(unCheckedValue);
        }

    }
}

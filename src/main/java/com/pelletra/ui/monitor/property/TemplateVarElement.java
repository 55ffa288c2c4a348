/*
 * Provides a text input for a template variable that is filled from the request, or else from the
 * property's default. It is sized by a style class name, and validation is passed to
 * PropertyTable.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.TextInput;

public class TemplateVarElement
    extends TextInput
    implements PropertyElement {

    static final String SHORT = "short";
    static final String SHORT_SIZE = "10";
    static final String MEDIUM = "medium";
    static final String MEDIUM_SIZE = "20";
    static final String LONG = "long";
    static final String LONG_SIZE = "80";

    public TemplateVarElement(Helper helper) {
        super(helper);
    }

    public TemplateVarElement(Helper helper, Property prop, boolean readOnly) {
        // Defaults to the medium class, which gives a size of 20.
        this(helper, prop, readOnly, MEDIUM);
    }

  public TemplateVarElement(Helper helper, Property prop, boolean readOnly, String textInputClass) {
    super(helper, prop.getName(), readOnly);
    String name = prop.getName();
    String value = helper.getParameterValue(name);
    // A request value always wins. The default is used only when the parameter is absent, and it
    // is written back to the helper so later reads see it.
    if (value == null) {
      value = prop.getDefault();
      if (value != null) {
        helper.setParameterValue(name, value);
        setValue(value);
      }
    }
    // maxlength is dropped so input length isn't capped. For example, "long" gives size 80, while
    // an unknown class sets no size.
    removeAttribute("maxlength");
    setClass(textInputClass);
    if (textInputClass.equals(SHORT)) {
      setAttribute("size", SHORT_SIZE);
    }
    else if (textInputClass.equals(MEDIUM)) {
      setAttribute("size", MEDIUM_SIZE);
    }
    else if (textInputClass.equals(LONG)) {
      setAttribute("size", LONG_SIZE);
    }
  }

    public boolean initValidation(Helper helper, Property prop) {
        return PropertyTable.initValidation(this, helper, prop);
    }

    public void setValidationId(String name) {
        PropertyTable.setValidationId(this, name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this);
    }
}

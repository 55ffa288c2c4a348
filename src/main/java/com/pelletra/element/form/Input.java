/*
 * Base of input elements: the constructor writes the type attribute from getType, and setName
 * prefills the value from the request parameter of the same name.
 */
package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;

public abstract class Input extends Element {
  protected static final String ATTR_VALUE = "value";

  /**
   * getType runs here, during construction and before any subclass fields are set, so each
   * implementation returns a constant.
   */
  public Input() {
    setAttribute("type", getType());
  }

  public Input(Helper helper) {
    this();
    setHelper(helper);
  }

  protected final String getTagName() {
    return "input";
  }

  public void setName(String name) {
    super.setName(name);
    if ((name != null) && (name.length() > 0))
      setValue(helper.getParameterValue(name));
  }

  protected void setValue(String value) {
    setAttribute(ATTR_VALUE, value, true);
  }

  public String getValue() {
    return getAttribute(ATTR_VALUE);
  }

  /**
   * Read-only is rendered as the disabled attribute; PasswordInput and HiddenInput override this.
   */
  public void setReadOnly(boolean readOnly) {
      if (readOnly) {
        setAttribute("disabled");
      } else {
        removeAttribute("disabled");
      }
  }

  protected boolean isCloseBodyTag() {
    return false;
  }

  protected abstract String getType();
}

package com.pelletra.element.form;

import com.pelletra.element.Helper;

public class HiddenInput extends Input {
  protected String getType() {
    return "hidden";
  }

  public HiddenInput(Helper helper) {
    super(helper);
  }

  /**
   * setName also loads the request value for name, so the hidden field keeps what was submitted.
   */
  public HiddenInput(Helper helper, String name) {
    this(helper);
    setName(name);
  }

  public HiddenInput(Helper helper, String name, String value) {
    this(helper);
    setName(name);
    // Runs after setName, so an explicit value replaces the one taken from the request.
    setValue(value);
  }

  public HiddenInput(Helper helper, String name, String value, String id) {
    this(helper);
    setName(name);
    setValue(value);
	this.setId (id);
  }
  // exposes the protected value setter of Input publicly
  public void setValue(String value) {
    super.setValue(value);
  }
  // no such thing as readonly (disabled) hidden field, override base implementation
  public void setReadOnly(boolean readOnly) {
  }
}

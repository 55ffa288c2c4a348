/*
 * Password field whose read-only state uses the readonly attribute rather than the base disabled
 * one, and whose display value is masked.
 */
package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;

/**
 * Element that displays a text box (input with type="password").
 */
public class PasswordInput extends Input {
  public PasswordInput(Helper helper) {
    super(helper);
  }

  public PasswordInput(Helper helper, String name) {
    this(helper, name, false);
  }

  /**
   * readOnly is applied through setReadOnly.
   */
  public PasswordInput(Helper helper, String name, boolean readOnly) {
    this(helper);
    setName(name);
    setReadOnly(readOnly);
  }

  public void setReadOnly(boolean readOnly) {
    if (readOnly) {
      setAttribute("readonly");
    } else {
      removeAttribute("readonly");
    }
  }

    /**
     * Any non-empty value, whatever its length, shows as five asterisks, and a null or empty value
     * shows as empty text, so the length is not revealed.
     */
    public Element getReadOnlyValue() {
	String apv = getAttribute("value");
        if (apv != null && apv.length() > 0) {
		return new Text("*****");
	} else {
		return new Text("");
	}
    }

  protected String getType() {
    return "password";
  }
}

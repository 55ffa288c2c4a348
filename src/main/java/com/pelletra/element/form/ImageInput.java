/*
 * Image-type input that sets form fields on click: addParameter puts a setFormElementValue call
 * for this.form into the onclick handler through prependOnClick, so several such calls can stack
 * on one button.
 */
package com.pelletra.element.form;

import com.pelletra.element.Helper;

public class ImageInput extends Input {
  public ImageInput(Helper helper) {
    super(helper);
  }

  public ImageInput(Helper helper, String src) {
    this(helper);
    setSrc(src);
  }

  public ImageInput(Helper helper, String src, String alt) {
    this(helper);
    setSrc(src);
    setAlt(alt);
  }

  public void addParameter(String name, String value) {
    prependOnClick(Form.getFormSetElementValueScript(name, value), true);
  }

  /**
   * The two variants differ only in the last addToScriptHandler flag, false here and true in
   * prependOnClick.
   */
  public void appendOnClick(String script, boolean appendScript) {
    addToScriptHandler("onclick", script, appendScript, false);
  }
  public void prependOnClick(String script, boolean appendScript) {
    addToScriptHandler("onclick", script, appendScript, true);
  }

  private void setSrc(String src) {
    setAttribute("src", src);
  }

  private void setAlt(String alt) {
    setAttribute("alt", alt);
  }

  protected String getType() {
    return "image";
  }
}

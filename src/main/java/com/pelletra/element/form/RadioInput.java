/*
 * One radio button, built through RadioGroup; the constructors are package-private.
 */
package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;

/**
 * Represents one radio button in a group of radio buttons.
 */
public class RadioInput extends Input {
  protected String getType() {
    return "radio";
  }

  RadioInput(Helper helper){
      super(helper);
      this.setClass ("radio");
  }

  /**
   * setName prefills the value from the request, then setValue replaces it with this option's own
   * value; the button is checked when the request holds that value for the group name.
   */
  RadioInput(Helper helper, String radioGroupName, String value) {
    this(helper);    
    setName(radioGroupName);
    setValue(value);

    if (helper.isParameterSet(radioGroupName, value)) {
      setAttribute("checked");
    }
  }

  RadioInput(Helper helper, String radioGroupName, String value, String label) {
    this(helper, radioGroupName, value);
	// A null or empty label adds nothing; otherwise the text is wrapped in a Span and set as the
	// inlay.
	if ((label != null) && (label.length() > 0)) {
	  Span sp = new Span (helper);
	  sp.addInlayElement (label);
	  this.setInlayElement (sp);
	}
  }

  RadioInput(Helper helper, String radioGroupName, String value, Element elem) {
    this(helper, radioGroupName, value);
	if (elem != null) {
	  this.setInlayElement (elem);
	}

  }

  public boolean isChecked() {
    return isAttributeSet("checked");
  }

  public void setOnClick(String script, boolean appendScript) {
    this.setScriptHandler("onclick", script, appendScript);
  }

  public void setOnClick(String script) {
    setOnClick(script, true);
  }
  
}

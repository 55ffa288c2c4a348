/*
 * Tagless container that creates radio buttons sharing one group name, so the browser lets only
 * one of them be checked.
 */
package com.pelletra.element.form;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;

/**
 * Represents a group of RadioInput controls (i.e., HTML Input tag with
 * type="radio")
 */
public class RadioGroup extends NoTag {
  private String _name = null;
  private boolean _readOnly = false;
  private boolean _inLine = false;
  
  public RadioGroup(Helper helper) {
    super(helper);
  }

  public RadioGroup(Helper helper, String radioGroupName) {
    this(helper, radioGroupName, false);
  }

  public RadioGroup(Helper helper, String radioGroupName, boolean readOnly) {
    this(helper, radioGroupName, readOnly, false);
  }

  /**
   * Only this constructor stores the settings; with the one-argument constructor _name stays null
   * and _readOnly and _inLine stay false.
   */
  public RadioGroup(Helper helper, String radioGroupName, boolean readOnly, boolean inLine) {
    this(helper);
    _name = radioGroupName;
    _readOnly = readOnly;
    _inLine = inLine;
  }

  /**
   * Each option is disabled when the group is read-only and followed by a break unless the group
   * is inline; the two overloads differ only in whether the label is text or an element.
   */
  public RadioInput addRadioInput(String value, String label) {

    RadioInput ri = new RadioInput(helper, _name, value, label);
    if (_readOnly) {
      ri.setAttribute("disabled");
    }
    this.addInlayElement(ri);
    if (!_inLine) {
      this.addInlayBreak();
    }

    return ri;
  }

  public RadioInput addRadioInput(String value, Element elem) {

    RadioInput ri = new RadioInput(helper, _name, value, elem);
    if (_readOnly) {
      ri.setAttribute("disabled");
    }
    this.addInlayElement(ri);
    if (!_inLine) {
      this.addInlayBreak();
    }

    return ri;
  }
  
}

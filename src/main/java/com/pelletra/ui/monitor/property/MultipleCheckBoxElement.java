/*
 * Extends the check box element with a click script that copies a value into the next INPUT
 * sibling, so the value sent with the form follows the checked state.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.util.JavaScript;

/**
 * Check box element for multiple cardinality property.
 * add a javascript on click to calculate the value.
 */
public class MultipleCheckBoxElement extends CheckBoxElement
{
	
  public MultipleCheckBoxElement(Helper helper, Property prop, boolean readOnly)
  {
      super(helper, prop, readOnly);
      String script;
      // The cast needs prop to be a BooleanProperty; any other property type throws
      // ClassCastException here.
      BooleanProperty boolProp = (BooleanProperty)prop;
      // The built script sets the sibling's value to the box's value attribute when checked, and
      // otherwise to the property's unchecked value.
      script = JavaScript.getFunctionCall("getNextSiblingByTagName", "this", JavaScript.String2JavaScriptString("INPUT"))
      +".value="+JavaScript.getTrinaryExpression("checked", getAttributeScript("value"), JavaScript.String2JavaScriptString(boolProp.getUnCheckedValue()));
      setOnClick(script);
  }
}

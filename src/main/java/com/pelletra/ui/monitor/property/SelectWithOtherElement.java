package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.NumericProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.SelectWithOther;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

/**
 * Pairs a select from the first group property with a text input from the second; the group must
 * hold at least two, or next() throws.
 */
public abstract class SelectWithOtherElement extends SelectWithOther implements PropertyElement {
   protected Property _selectProp = null;
   protected Property _tiProp = null;

   /**
   * Constructor method
   *
   * @param helper       Helper
   */
   public SelectWithOtherElement(Helper helper) {
      super(helper);
   }

   /**
   * Constructor method
   *
   * @param helper       Helper
   * @param propGroup    PropertyGroup
   * @param multiple     boolean
   * @param readOnly     boolean
   */
   public SelectWithOtherElement(Helper helper, PropertyGroupBase propGroup,
                                boolean multiple, boolean readOnly) {
      super(helper);
      StringSet variants = new StringSet(helper.getParameterValues("variants"));
      List props = propGroup.getProperties(variants);
      Iterator it = props.iterator();
      _selectProp = (Property)it.next();
      _selectName = _selectProp.getName();
      addSelect(_selectProp, (multiple? 4 : 1), multiple, readOnly);

      // An empty select value is replaced by the default and written back to the request before
      // the text input is built.
      String value = helper.getParameterValue(_selectName);
      if(value == null || value.length() == 0) {
         value = _selectProp.getDefault();
         helper.setParameterValue(_selectName, value);
      }

      _tiProp = (Property)it.next();
      addTextInput(_tiProp, readOnly);
   }
   /**
   * Add the select box to the table ahead of the TextInput box
   *
   * @param prop      Property
   */
   protected void addSelect(Property prop, int size, boolean isMultiple, boolean readOnly) {
      _select = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
      if(_select instanceof Select) {
         ((Select)_select).setMultiple(isMultiple);
         ((Select)_select).setSize(size);
      }
      Table.Row row = addRow2(UCFResourcesManager.getInstance().getString(
                                    prop.getLabel()), _select);
      // Keeps the cell holding the select so the superclass can reach it.
      _selectCell = row.getCell(1);
   }
   /**
   * Add the text input to the table - add log label to TextInput field
   *
   * @param prop      Property
   * @param readOnly    boolean
   */
   protected void addTextInput(Property prop, boolean readOnly) {
      String tiName = prop.getName();
      String value = helper.getParameterValue(tiName);

      if(value == null || value.length() == 0) {
         value = prop.getDefault();
         helper.setParameterValue(tiName, value);
      }
      _ti = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
      // Change handlers are wired only when both controls are plain form types.
      if(_ti instanceof TextInput && _select instanceof Select) {
         _ti.setId("ti_" + _selectName);
         _ti.setAttribute("onchange", getTextInputChangeFunction());
         ((Select)_select).setOnChange(getSelectChangeFunction(), false);
      // Numeric properties get numeric input behaviour when the factory did not already return a
      // NumericElement.
      if(prop instanceof NumericProperty && !(_ti instanceof NumericElement)) {
         NumericElement.setNumeric((TextInput)_ti);
      }
      }
      addRow2(UCFResourcesManager.getInstance().getString(prop.getLabel()), _ti);
   }
   /**
   * Set a javascript function to be called when the selection changes.
   * This may not be null.
   *
   * @param script      String
   */
   public void setOnChange(String script) {
      // Busy indicator first, then the built-in select handler, then the caller's script.
      StringBuffer scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(false));

      JavaScript.appendScript(scriptBuffer, getSelectChangeFunction());
      JavaScript.appendScript(scriptBuffer, script);

      ((Select)_select).setOnChange(scriptBuffer.toString(), false);
   }
   /**
   * Set a javascript function to be called when the text input changes.
   * This may not be null.
   *
   * @param script      String
   */
   public void setTextInputChange(String script) {
      // Same ordering as setOnChange, for the text input.
      StringBuffer scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(false));

      JavaScript.appendScript(scriptBuffer, getTextInputChangeFunction());
      JavaScript.appendScript(scriptBuffer, script);

      _ti.setAttribute("onchange", scriptBuffer.toString());
   }
   /**
   * Turn a name into the 'other' name used in these elements:
   * the first character is dropped and 'Other' is appended.
   * Returns null for a null or empty name.
   */
   public String getOtherName(String name) {
      if(name == null || name.length() == 0) {
         return null;
      }
      // Example: "pfoo" becomes "fooOther".
      return (name.substring(1) + "Other");
   }
   /**
   * Check this property for validation attributes
   *
   * @param helper   SiteScopeHelper
   * @param prop     Property
   * @return true if 'prop' required validation.
   */
   public boolean initValidation(Helper helper, Property prop) {
      // A required select is checked on the select, whose blank NOT_SELECTED entry is no value;
      // any other validation targets the text input and its property.
      if(prop != null && prop.isRequired() && _selectName.equals(prop.getName())) {
         return PropertyTable.initValidation(_select, helper, prop);
      }
      return PropertyTable.initValidation(_ti, helper, _tiProp);
   }
   /**
   * return some read-only Element representing the value of this PropertyElement
   *
   * @return Element
   */
   public Element getReadOnlyValue() {
      String value = null;
      if(_ti instanceof TextInput) {
         value = ((TextInput)_ti).getValue();
         // A non-empty text input value wins; an empty one defers to the select when there is one.
         if(value != null && value.length() > 0
            || !(_select instanceof Select)) {
            return ((TextInput)_ti).getReadOnlyValue();
         }
      }
      if(_select instanceof Select) {
         return ((Select)_select).getReadOnlyValue();
      }

      return new Text();
   }
   /**
   * Set the validation ID for this element.
   * This must only be called for any ValidatableElement.
   *
   * @param name     String
   */
   public void setValidationId(String name) {
      PropertyTable.setValidationId(_ti, name);
   }
   /**
   * Get the validation ID for this element.
   *
   * @return String ID
   */
   public String getValidationId() {
      return PropertyTable.getValidationId(_ti);
   }
}

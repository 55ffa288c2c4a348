/*
 * Builds a radio-button table for choosing when an alert fires, with each choice holding editable
 * count elements for its properties. The constructor first looks up seven properties from the
 * group and throws one exception that lists every missing property. It then builds the rows: the
 * max-errors and all-errors choices appear only for the "error" category and the previous-error
 * checkbox only for "good", while hidden inputs carry the values that are not shown. Alongside
 * each checked choice it builds a read-only span that getReadOnlyValue returns later. A
 * property-to-element map routes initValidation to the right sub-element, and setValidationId
 * pushes one id to every sub-element that was built.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Table;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.HashMap;

/**
 * Alert Parameters element for Property Tables
 */
public class AlertWhenElement extends RadioTable implements PropertyElement {

  // constants
  public static final String ALERT_WHEN = "when";
  public static final String ALWAYS_ERROR_COUNT = "alwaysErrorCount";
  public static final String ERROR_COUNT = "errorCount";
  public static final String MULTIPLE_START_COUNT = "multipleStartCount";
  public static final String MULTIPLE_ERROR_COUNT = "multipleErrorCount";
  public static final String MAX_ERROR_COUNT = "maxErrorCount";
  public static final String USE_PREVIOUS_ERROR_COUNT = "usePreviousErrorCount";
  public static final String PREVIOUS_ERROR_COUNT = "previousErrorCount";

  /**
   * Maps each Property to the element that renders it, filled at the end of the constructor;
   * maxErrorCount and previousErrorCount map to null when their rows are not built, and
   * usePreviousErrorCount is never added.
   */
  private HashMap propElems = new HashMap();

  // properties
  private Property _aecProp = null;
  private Property _ecProp = null;
  private Property _mscProp = null;
  private Property _mecProp = null;
  private Property _maxProp = null;
  private Property _upecProp = null;
  private Property _pecProp = null;

  // element
  private com.pelletra.element.Element _aecElem = null;     // alwaysErrorCount
  private com.pelletra.element.Element _ecElem = null;      // errorCount
  private com.pelletra.element.Element _mscElem = null;     // multipleStartCount
  private com.pelletra.element.Element _mecElem = null;     // multipleErrorCount
  private com.pelletra.element.Element _maxElem = null;     // maxErrorCount
  private com.pelletra.element.Element _pecElem = null;     // previousErrorCount

  // Read-Only Value
  private com.pelletra.element.Element _readOnlyValue = null;

  public AlertWhenElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) throws PropertyElementException
  {
    super(helper, ALERT_WHEN, readOnly);
    setId(ALERT_WHEN + "_renderId");

    Span sp;  // default content span
    Span roSp = null;  // readonly content span
    // Decides which optional rows are built below: "error" adds the max-errors and all-errors
    // choices, and "good" adds the previous-error checkbox.
    String alertCategory = helper.getParameterValue("alertcategory");

    // ensure default values in parameter list
    PropertyTable.setDefaults(helper, propGroup);

    // Gathers one line per missing property so that the exception below reports all of them at
    // once instead of only the first.
    StringBuffer msg = new StringBuffer();
    // The request's variants are passed to every property lookup below, so the same group can
    // resolve to different properties per variant.
    StringSet variants = new StringSet(helper.getParameterValues("variants"));

    // always in 'n' consecutive measurements
    _aecProp = propGroup.getProperty(variants, ALWAYS_ERROR_COUNT);
    if (_aecProp == null)
    {
      msg.append("Property alwaysErrorCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }

    // once in 'n' consecutive measurements which is errorCount
    _ecProp = propGroup.getProperty(variants, ERROR_COUNT);
    if (_ecProp == null)
    {
      msg.append("Property errorCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }

    // initially after 'n' measurements, then repeated every 'y' measurements
    _mscProp = propGroup.getProperty(variants, MULTIPLE_START_COUNT);
    if (_mscProp == null)
    {
      msg.append("Property multipleStartCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }
    _mecProp = propGroup.getProperty(variants, MULTIPLE_ERROR_COUNT);
    if (_mecProp == null)
    {
      msg.append("Property multipleErrorCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }

    // once after ‘n’ group errors
    _maxProp = propGroup.getProperty(variants, MAX_ERROR_COUNT);
    if (_maxProp == null)
    {
      msg.append("Property maxErrorCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }

    // previous error count
    _pecProp = propGroup.getProperty(variants, PREVIOUS_ERROR_COUNT);
    if (_pecProp == null)
    {
      msg.append("Property previousErrorCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }
    _upecProp = propGroup.getProperty(variants, USE_PREVIOUS_ERROR_COUNT);
    if (_upecProp == null)
    {
      msg.append("Property usePreviousErrorCount missing from PropertyGroup ").append(propGroup.getName())
          .append("\n");
    }

    // Failing here, before any row is built, lets the code below dereference every property,
    // including those used only for hidden inputs.
    if (msg.length() > 0)
    {
      throw new PropertyElementException(msg.toString());
    }

    // always
    sp = new Span(helper);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ALWAYS_CONDITION_AT_LEAST", "SiteScopeSubSystem"));
    _aecElem = (Element)PropertyElementFactory.propertyElementFactory(helper, _aecProp, readOnly);
    sp.addInlayElement(_aecElem);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.CONDITION_AT_LEAST_TIMES", "SiteScopeSubSystem"));
    // Each checked choice overwrites _readOnlyValue, so it holds the span of the last checked
    // radio, or stays null if none is checked.
    RadioInput ri = addRadioInput("always", sp);
    // The read-only text repeats the same resource strings but puts the sub-element's read-only
    // value in place of the input, with spaces added around it.
    if (ri.isChecked())
    {
      roSp = new Span(helper);
      roSp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ALWAYS_CONDITION_AT_LEAST", "SiteScopeSubSystem")+" ");
      roSp.addInlayElement(((PropertyElement)_aecElem).getReadOnlyValue());
      roSp.addInlayElement(" " + UCFResourcesManager.getInstance().getString("AlertWhenElement.CONDITION_AT_LEAST_TIMES", "SiteScopeSubSystem"));
      _readOnlyValue = roSp;
    }

    // once
    sp = new Span(helper);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ONCE_CONDITION_EXACTLY", "SiteScopeSubSystem"));
    _ecElem = (Element)PropertyElementFactory.propertyElementFactory(helper, _ecProp, readOnly);
    sp.addInlayElement(_ecElem);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.EXACTLY_TIMES", "SiteScopeSubSystem"));
    // The "count" choice stores its number in errorCount, the same way the "always" choice uses
    // alwaysErrorCount.
    ri = addRadioInput("count", sp);
    if (ri.isChecked())
    {
      roSp = new Span(helper);
      roSp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ONCE_CONDITION_EXACTLY", "SiteScopeSubSystem")+" ");
      roSp.addInlayElement(((PropertyElement)_ecElem).getReadOnlyValue());
      roSp.addInlayElement(" " + UCFResourcesManager.getInstance().getString("AlertWhenElement.EXACTLY_TIMES", "SiteScopeSubSystem"));
      _readOnlyValue = roSp;
    }

    // multiple
    sp = new Span(helper);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.INITIALLY_AFTER", "SiteScopeSubSystem"));
    _mscElem = (Element)PropertyElementFactory.propertyElementFactory(helper, _mscProp, readOnly);
    sp.addInlayElement(_mscElem);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.TIMES_REPEAT_EVERY", "SiteScopeSubSystem"));
    // The "multiple" choice embeds two counts, the start count first and the repeat count second,
    // and both appear in the same order in the read-only span.
    _mecElem = (Element)PropertyElementFactory.propertyElementFactory(helper, _mecProp, readOnly);
    sp.addInlayElement(_mecElem);
    sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.TIMES_AFTERWARD", "SiteScopeSubSystem"));
    ri = addRadioInput("multiple", sp);
    if (ri.isChecked())
    {
      roSp = new Span(helper);
      roSp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.INITIALLY_AFTER", "SiteScopeSubSystem")+" ");
      roSp.addInlayElement(((PropertyElement)_mscElem).getReadOnlyValue());
      roSp.addInlayElement(" "+UCFResourcesManager.getInstance().getString("AlertWhenElement.TIMES_REPEAT_EVERY", "SiteScopeSubSystem")+" ");
      roSp.addInlayElement(((PropertyElement)_mecElem).getReadOnlyValue());
      roSp.addInlayElement(" "+UCFResourcesManager.getInstance().getString("AlertWhenElement.TIMES_AFTERWARD", "SiteScopeSubSystem"));
      _readOnlyValue = roSp;
    }

    // max errors - only for error alerts
    if (alertCategory.equals("error"))
    {
      sp = new Span(helper);
      sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ONCE_AFTER", "SiteScopeSubSystem"));
      _maxElem = (Element)PropertyElementFactory.propertyElementFactory(helper, _maxProp, readOnly);
      sp.addInlayElement(_maxElem);
      sp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.GROUP_ERRORS", "SiteScopeSubSystem"));
      ri = addRadioInput("maxErrors", sp);
      if (ri.isChecked())
      {
        roSp = new Span(helper);
        roSp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ONCE_AFTER", "SiteScopeSubSystem")+" ");
        roSp.addInlayElement(((PropertyElement)_maxElem).getReadOnlyValue());
        roSp.addInlayElement(" "+UCFResourcesManager.getInstance().getString("AlertWhenElement.GROUP_ERRORS", "SiteScopeSubSystem"));
        _readOnlyValue = roSp;
      }
    }
    else
    {
      // value is transmitted but not displayed
      HiddenInput hi = new HiddenInput(helper, _maxProp.getName());
      addInlayElement(hi);
    }

    // all errors - only for error alerts
    if (alertCategory.equals("error"))
    {
      // This choice has no property or sub-element of its own, so only its label text goes into
      // the read-only span.
      ri = addRadioInput("allErrors", UCFResourcesManager.getInstance().getString("AlertWhenElement.ONCE_ALL_MONITORS_ERROR", "SiteScopeSubSystem"));
      if (ri.isChecked())
      {
        roSp = new Span(helper);
        roSp.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ONCE_ALL_MONITORS_ERROR", "SiteScopeSubSystem"));
        _readOnlyValue = roSp;
      }
    }

    // use previous error count - applicable only for Good alerts
    if (alertCategory.equals("good"))
    {
      Table.Row row = addRow();
      // The factory result is cast to CheckBoxElement, so usePreviousErrorCount must be a property
      // that the factory renders as a checkbox.
      CheckBoxElement cbe = (CheckBoxElement)PropertyElementFactory.propertyElementFactory(helper, _upecProp, readOnly);
      row.addCell(cbe);
      Span cbSpan = new Span(helper);
      cbSpan.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.ONLY_MONITOR_PREVIOUS_ERROR", "SiteScopeSubSystem"));
      _pecElem = (Element)PropertyElementFactory.propertyElementFactory(helper, _pecProp, readOnly);
      cbSpan.addInlayElement(_pecElem);
      cbSpan.addInlayElement(UCFResourcesManager.getInstance().getString("AlertWhenElement.PREVIOUS_ERROR_AT_LEAST_TIMES", "SiteScopeSubSystem"));
      row.addCell(cbSpan);
      // The checkbox text is appended after a line break to the span of the checked radio choice,
      // so both conditions show together when read-only.
      if (cbe.isChecked())
      {
        // Assumes that one of the radio choices above was checked and so created roSp.
        assert(roSp != null);
        roSp.addInlayBreak();
        roSp.addInlayElement(cbe.getReadOnlyValue());
        roSp.addInlayElement(" "+UCFResourcesManager.getInstance().getString("AlertWhenElement.ONLY_MONITOR_PREVIOUS_ERROR", "SiteScopeSubSystem")+" ");
        roSp.addInlayElement(((PropertyElement)_pecElem).getReadOnlyValue());
        roSp.addInlayElement(" "+UCFResourcesManager.getInstance().getString("AlertWhenElement.PREVIOUS_ERROR_AT_LEAST_TIMES", "SiteScopeSubSystem"));
        _readOnlyValue = roSp;
      }
    }
    else
    {
      // values are transmitted but not displayed
      HiddenInput hi = new HiddenInput(helper, _upecProp.getName());
      addInlayElement(hi);
      hi = new HiddenInput(helper, _pecProp.getName());
      addInlayElement(hi);
    }

    // Registered only after every element exists; for categories without their rows, _maxElem and
    // _pecElem are null here.
    propElems.put(_aecProp, _aecElem);
    propElems.put(_ecProp, _ecElem);
    propElems.put(_mscProp, _mscElem);
    propElems.put(_mecProp, _mecElem);
    propElems.put(_maxProp, _maxElem);
    propElems.put(_pecProp, _pecElem);
  }

  public boolean initValidation(Helper helper, Property prop)
  {
    // Delegates to the sub-element that renders prop, and returns false for a property that is not
    // mapped or whose element was not built.
    PropertyElement propElem = (PropertyElement)propElems.get(prop);
    if (propElem != null)
    {
      return propElem.initValidation(helper, prop);
    }
    return false;
  }

  /**
   * Null when no choice was checked while the table was built; otherwise the span of the last
   * checked choice.
   */
  public com.pelletra.element.Element getReadOnlyValue()
  {
    return _readOnlyValue;
  }

  public void setValidationId(String name)
  {
    ((PropertyElement)_aecElem).setValidationId(name);
    ((PropertyElement)_ecElem).setValidationId(name);
    ((PropertyElement)_mscElem).setValidationId(name);
    ((PropertyElement)_mecElem).setValidationId(name);
    if (_maxElem != null)   // max and previous error elements exist only for some alert categories
    {
      ((PropertyElement)_maxElem).setValidationId(name);
    }
    if (_pecElem != null)
    {
      ((PropertyElement)_pecElem).setValidationId(name);
    }
  }

  /**
   * Reads the id from the always-count element, which is built for every alert category.
   */
  public String getValidationId()
  {
    // all elements share the same validation id
    return ((PropertyElement)_aecElem).getValidationId();
  }
}

/*
 * Builds one table row of input elements for either a single property or a property group, with
 * one element per property made by the property element factory. When editable, the elements
 * become the row's cells as the row is built. When read-only, no cells are added until
 * getReadOnlyValue fills the row with each element's read-only form. Validation calls are passed
 * on to the stored elements.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *  Element that will be contained by a row in a Table. This renders horizontal
 * property groups.
 *
 */
public class TableRowElement
    extends Table.Row
    implements PropertyElement {
  private PropertyBase _propBase = null;
  /**
   * Maps each rendered Property to the element built for it. As a HashMap, its iteration order is
   * undefined.
   */
  private HashMap propElems = new HashMap();

  public TableRowElement(Helper helper, Property prop, boolean readOnly) {
    super(helper);
    _propBase = prop;
    String name = prop.getName();
    setId(name + "_renderId");
    PropertyTable.setDefault(helper, prop);
    Element elem = (Element)PropertyElementFactory.propertyElementFactory(
        helper, prop, readOnly, prop.getRender());
    // In read-only mode the element is only stored, and getReadOnlyValue adds its cell later.
    if (!readOnly) {
      addCell(elem);
    }
    propElems.put(prop, elem);
  }

  public TableRowElement(Helper helper, PropertyGroupBase propGroup, boolean
                         readOnly) {
    super(helper);
    _propBase = propGroup;
    String name = propGroup.getName();
    setId(name + "_renderId");

    // Variants come from the request's "variants" parameter. getReadOnlyValue repeats this lookup
    // so it selects the same properties that were stored here.
    StringSet variants = new StringSet(helper.getParameterValues("variants"));
    List props = propGroup.getProperties(variants);
    PropertyTable.setDefaults(helper, propGroup);
    for (Iterator iterator = props.iterator(); iterator.hasNext(); ) {
      Property prop = (Property) iterator.next();
      Element elem = (Element)PropertyElementFactory.propertyElementFactory(
          helper, prop, readOnly, prop.getRender());
      if (!readOnly) {
        addCell(elem);
      }
      propElems.put(prop, elem);
    }
  }

  public boolean initValidation(Helper helper, Property prop) {
    PropertyElement propElem = (PropertyElement)propElems.get(prop);
    if (propElem != null) {
      return propElem.initValidation(helper, prop);
    }
    // Returns false for a property this row did not render.
    return false;
  }

  public void setValidationId(String name) {
    for (Iterator iterator = propElems.keySet().iterator(); iterator.hasNext(); ) {
      PropertyElement elem = (PropertyElement) propElems.get(iterator.next());
      elem.setValidationId(name);
    }
  }

  public String getValidationId() {
    // Returns the id of whichever element the map yields first, or null for an empty row; the ids
    // agree after setValidationId has set the same name on all elements.
    for (Iterator iterator = propElems.keySet().iterator(); iterator.hasNext(); ) {
      PropertyElement elem = (PropertyElement) propElems.get(iterator.next());
      return elem.getValidationId();
    }
    return null;
  }

  /**
   * @see PropertyElement#getReadOnlyValue()
   */
  public Element getReadOnlyValue() {
    // Each call appends another set of read-only cells, so calling it twice duplicates the row's
    // contents.
    if (_propBase instanceof Property) {
      PropertyElement propElem = (PropertyElement)propElems.get( (Property)_propBase);
      addCell( propElem.getReadOnlyValue());
    }
    else if (_propBase instanceof PropertyGroupBase) {
      StringSet variants = new StringSet(helper.getParameterValues("variants"));
      List props = ((PropertyGroupBase)_propBase).getProperties(variants);
      for (Iterator iterator = props.iterator(); iterator.hasNext(); ) {
        PropertyElement propElem = (PropertyElement) propElems.get(iterator.
            next());
        addCell( propElem.getReadOnlyValue());
      }
    }
    return this;
  }
}

/*
 * Renders a property group as one inline, non-wrapping span built from its first three properties.
 * Each of the three is turned into its own property element by PropertyElementFactory. The
 * children are kept both in fields and in a map keyed by property. That map lets initValidation
 * send a property to the element that renders it, while setValidationId tags all three with the
 * same name. In read-only mode getReadOnlyValue rebuilds the line as text, joining category,
 * operator and value with single spaces.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.List;

public class DashboardStatusElement extends Span implements PropertyElement
{

    /**
     * Maps each property to the element that renders it; the constructor fills it and
     * initValidation reads it.
     */
    private HashMap propElems = new HashMap();
    private Element categoryElement = null;
    private Element logicalOperatorElement = null;
    private Element availabilityValueElement = null;

    /**
     * The group's variant-filtered property list must have at least three entries, because get(0)
     * to get(2) throw otherwise; any further properties are ignored. Defaults are set on the group
     * before any child element is built.
     */
    public DashboardStatusElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) {
      super(helper);
      
      String name = propGroup.getName();
      setId( name + "_renderId");
      setClass("nowrap");
      StringSet variants = new StringSet(helper.getParameterValues("variants"));
      List props = propGroup.getProperties(variants);
      PropertyTable.setDefaults(helper, propGroup);
      
      /* category, logical operator and availability value, in that order */
      Property prop = (Property) props.get(0);
      categoryElement = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
      addInlayElement(categoryElement);
      propElems.put(prop, categoryElement);
      
      prop = (Property) props.get(1);
      logicalOperatorElement = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
      addInlayElement(logicalOperatorElement);
      propElems.put(prop, logicalOperatorElement);
      
      prop = (Property) props.get(2);
      availabilityValueElement = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
      addInlayElement(availabilityValueElement);
      propElems.put(prop, availabilityValueElement);
    }

    /**
     * A property that is not one of the three rendered here gets false instead of an error.
     */
    public boolean initValidation(Helper helper, Property prop) {
        PropertyElement propElem = (PropertyElement) propElems.get(prop);
        if (propElem != null) {
          return propElem.initValidation(helper, prop);
        }

        return false;
    }
    
    public void setValidationId(String name) {
        PropertyTable.setValidationId(categoryElement, name);
        PropertyTable.setValidationId(logicalOperatorElement, name);
        PropertyTable.setValidationId(availabilityValueElement, name);
    }
    
    /**
     * Reading only the availability value element is enough, because setValidationId gives all
     * three elements the same id.
     */
    public String getValidationId() {
        return PropertyTable.getValidationId(availabilityValueElement);
    }
    
    public Element getReadOnlyValue() {
      
      // build concat string for readonly mode
      Span sp = new Span(helper);
      
      // get category text
      sp.addInlayElement(((PropertyElement)categoryElement).getReadOnlyValue());
      
      // Get value
     Element availabilityText =  ((PropertyElement)availabilityValueElement).getReadOnlyValue();
      
      // if value text is not empty
      if(availabilityText.getInnerHtml() == null || availabilityText.getInnerHtml().length() > 0 )
      {
        // add operator with spaces to string
        sp.addInlayElement(" ");
        sp.addInlayElement(((PropertyElement)logicalOperatorElement).getReadOnlyValue());
        sp.addInlayElement(" "); 
        
        // add value text to string
        sp.addInlayElement(availabilityText);   
      }
      
      // For example, category Web, operator = and value 5 give "Web = 5", while an empty value
      // text leaves only the category.
      return sp;
    }
}

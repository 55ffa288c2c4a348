package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.List;

/**
 * This class will have PropertyElements as 
 * _checkbox(type: Boolean), _parameter1(type: Enumerate) 
 * and _parameter2(type: Enumerate) , it is used for "Schedule Group"
 *
 **/
public class ScheduleElement extends Span implements PropertyElement{  
   /**
    * Maps each of the three properties to its control so initValidation can delegate.
    */
   private HashMap     propElems       = new HashMap(); // map Property to Element

   /* _checkbox is BooleanProperty/EnumeratedListElement */
   /* _parameter1,_parameter2 are PropertyElement/Element */
   private EnumeratedListElement  _checkbox   = null;
   private Element _parameter1    = null;
   private Element _parameter2    = null;  

   /**
    * Constructor method
    *
    * @param helper       Helper
    * @param propGroup    PropertyGroup
    * @param readOnly     boolean
    */
   public ScheduleElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) {
      // Expects at least three properties after variant filtering, in order: boolean, first
      // parameter, second parameter; fewer fails with an index error.
      super(helper);      
      StringSet variants = new StringSet(helper.getParameterValues("variants"));
      List props = propGroup.getProperties(variants);
            
      // The nowrap span keeps the checkbox, labels and parameters on one line.
      Span sp = new Span(helper); 
      sp.setClass("nowrap");
      addInlayElement( sp );
      
      Property prop = (Property)props.get(0);
      // The cast assumes the factory returns an EnumeratedListElement for the boolean property.
      _checkbox = (EnumeratedListElement)PropertyElementFactory.
                  propertyElementFactory(helper, prop, readOnly); // boolean type - always uses Select
      // The label for the first property is looked up but not added to the span.
      String stringlabel = UCFResourcesManager.getInstance().getString(
            prop.getLabel(), "SiteScopeSubSystem");
      sp.addInlayElement(_checkbox);
      sp.addInlayElement("&nbsp;");

      propElems.put(prop, _checkbox);
      
      
      prop = (Property)props.get(1); 
      stringlabel = UCFResourcesManager.getInstance().getString(
            prop.getLabel(), "SiteScopeSubSystem");
      // Labels are added only when the lookup returns non-null, each placed before its parameter.
      if( stringlabel !=null) sp.addInlayElement(stringlabel); 
      _parameter1 = (Element)PropertyElementFactory.
                                 propertyElementFactory(helper, prop, readOnly); 
      sp.addInlayElement(_parameter1);    
      propElems.put(prop, _parameter1);
            
      prop = (Property)props.get(2);
      stringlabel = UCFResourcesManager.getInstance().getString(
            prop.getLabel(), "SiteScopeSubSystem");  
      if( stringlabel !=null)  sp.addInlayElement(stringlabel); 
      _parameter2 = (Element)PropertyElementFactory.
                                 propertyElementFactory(helper, prop, readOnly); 
      sp.addInlayElement(_parameter2); 
      propElems.put(prop, _parameter2);
                  
   }

   /**
    * Check this property for validation attributes
    *
    * @param helper   SiteScopeHelper
    * @param prop     Property
    * @return true if 'prop' required validation.
    */
   public boolean initValidation(Helper helper, Property prop) {
      // The cast requires every mapped control to implement PropertyElement.
      PropertyElement  propElem = (PropertyElement)propElems.get(prop);      
      if(propElem!=null) {
         return propElem.initValidation(helper, prop);
      } else {
         return false;
      }
   } 
   /**
    * Set the validation ID for this element.
    * This must only be called for any ValidatableElement.
    *
    * @param name     String
    */
   public void setValidationId(String name) {      
      // Validation ID and lookup both use the second parameter only.
      PropertyTable.setValidationId(_parameter2, name);      
   }
   /**
    * Get the validation ID for this element.
    *
    * @return String ID
    */
   public String getValidationId() {
      return PropertyTable.getValidationId(_parameter2);
   } 

   /**
    * return some read-only Element representing the value of this PropertyElement
    *
    * @return Element
    */ 
   public Element getReadOnlyValue() {
      // Read-only view joins the three values with single spaces in checkbox, first, second order.
      Span sp = new Span(helper);
      sp.addInlayElement(_checkbox.getReadOnlyValue());
      sp.addInlayElement(" ");
      sp.addInlayElement(((PropertyElement)_parameter1).getReadOnlyValue());
      sp.addInlayElement(" ");
      sp.addInlayElement(((PropertyElement)_parameter2).getReadOnlyValue());
      return sp;
   }
}

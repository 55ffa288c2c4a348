package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.List;

/**
 * Table laying out one row per property of the group, with an extra row for any non-empty
 * description.
 */
public class ReportSectionsElement extends Table implements PropertyElement {
   /* _ctrls is PropertyElement */
   private HashMap propElems = new HashMap(); // map Property to Element
   /**
    * Parallel to the property list; every entry is also stored in propElems.
    */
   private Element[] _ctrls=null;
   private Element _readOnlyValue=null;

/**
   * Constructor method
   *
   * @param helper       Helper
   * @param propGroup    PropertyGroup
   * @param readOnly     boolean
   */
   public ReportSectionsElement(Helper helper, PropertyGroupBase propGroup,
                          boolean readOnly) {
      // Defaults are applied to the group before its properties are read, so each control sees
      // them.
      super(helper);
      StringSet variants = new StringSet(helper.getParameterValues("variants"));

      PropertyTable.setDefaults(helper, propGroup);
      // Only properties matching the "variants" request parameters are shown.
      List props = propGroup.getProperties(variants);
      _ctrls = new Element[props.size()];
      for(int i=0; i<props.size(); i++) {
         Table.Row r = addRow();
         Property prop = (Property)props.get(i);
         _ctrls[i] = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
         String label = UCFResourcesManager.getInstance().getString(prop.getLabel(), "SiteScopeSubSystem");

         // Boolean controls go before their label, as a checkbox does; all others go after it.
         if(prop instanceof BooleanProperty) {
            r.addCell(_ctrls[i]);
            r.addCell(label);
         } else {
            r.addCell(label);
            r.addCell(_ctrls[i]);
         }

         String desc = UCFResourcesManager.getInstance().getString(prop.getDescription(""), "SiteScopeSubSystem");
         // A description row is added only when the looked-up text is non-empty; the blank first
         // cell keeps it under the label column.
         if(desc.length()>0) {
            r = addRow();
            r.addCell(" ");
            r.addCell("<i>" + desc + "</i>");
         }
         propElems.put(prop, _ctrls[i]);
      }
   }
   /**
    * Check this property for validation attributes
    *
    * @param helper   SiteScopeHelper
    * @param prop     Property
    * @return true if 'prop' requires validation.
    */
   public boolean initValidation(Helper helper, Property prop) {
      // Properties not created by this table are not validated here.
      Element elem = (Element)propElems.get(prop);
      if(elem!=null) {
         return PropertyTable.initValidation(elem, helper, prop);
      } else {
         return false;
      }
   }
   /**
    * return some read-only Element representing the value of this PropertyElement
    *
    * @return Element
    */
   public Element getReadOnlyValue() { return _readOnlyValue==null?new Text(""):_readOnlyValue; }
   /**
    * Set the validation ID for this element.
    * This must only be called for any ValidatableElement.
    *
    * @param name     String
    */
   public void setValidationId(String name) {
      ((PropertyElement)_ctrls[0]).setValidationId(name);
      ((PropertyElement)_ctrls[0]).setValidationId(name);
   }
   /**
    * Get the validation ID for this element.
    *
    * @return String ID
    */
   public String getValidationId() { return PropertyTable.getValidationId(_ctrls[0]); }
}

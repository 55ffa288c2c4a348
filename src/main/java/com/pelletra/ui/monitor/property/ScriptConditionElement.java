package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.util.TextUtils;

/**
  * Create a select based on the regular expression contained in
  * 'pexpression' and the labels contained in 'pvaleLabels'
  *
  **/
public class ScriptConditionElement extends Select implements PropertyElement {
   /**
	* Constructor method
	* @param helper	Helper
	*/
   public ScriptConditionElement(Helper helper){
	  super(helper);
   }
   
   /**
	* Constructor method
	* @param helper	Helper
	* @param prop	Property
	* @param readOnly	boolean
	*/
   public ScriptConditionElement(Helper helper, Property prop, boolean readOnly){
	  // The cast through Object assumes the property is an EnumeratedProperty; other types fail
	  // with ClassCastException.
	  super(helper, prop.getName(), 1, false, readOnly);
	  // the id ThresholdElementHandler replaces the list by
	  setId(prop.getName() + "_renderId");
	  
	  EnumeratedProperty eProp = (EnumeratedProperty) (Object) prop;
	  for(int i=0;i<eProp.getLabelCount(); i++){
		 String lbl = eProp.getIthLabel(i);
		 String id= eProp.getIthId(i);
		 addOption(lbl, id);
	  }
	  
	  // Counts '(' not preceded by a backslash; index 0 is never counted. Example: "a(b)\(c)(d)"
	  // gives 2.
	  String expression = helper.getParameterValue("pexpression", "");
      int captureCnt = 0;
      // count the unescaped opening parentheses of the expression
      for(int i=0; i<expression.length(); i++) {
         if((i > 0) && expression.charAt(i) == '(' &&
            expression.charAt(i-1) != '\\') {
            captureCnt++;
         }
      }
      // no captures, nothing to do here
      if(captureCnt == 0) {
         // With no captures only the enumerated options appear.
         return;
      }

      String valueLabel = helper.getParameterValue("pvaleLabels", "");
      String[] valueLabels = TextUtils.split(valueLabel, ",");
      // Adds one option per capture with ids value, value2, value3; labels come from pvaleLabels
      // in order, falling back to the id when too few are given.
      for(int i=0; i<captureCnt; i++) {
         String id = "value";
         if(i > 0) {
            id = "value" + (i+1); // value2, value3, ... etc
         }
         String label = id;
         if(valueLabels.length > i) {
            label = valueLabels[i];
         }
         addOption(label, id);
      }
   }
   
   /**
	* Check this property for validation attributes
	* @param helper	SiteScopeHelper
	* @param prop	Property			an item of property which the system defined
	* @return boolean			always false, this element requires no validation
	*/
   public boolean initValidation(Helper helper, Property prop){
	  return false; // no validation needed
   }
   
   /**
	* Set the validation ID for this element.
	* This must only be called for any ValidatableElement
	* @param name	String				Dynamic ID name of this select element
	*/
   public void setValidationId(String name){
	  PropertyTable.setValidationId(this, name);
   }
   
   /**
	* Get the validation ID for this element.
	* @return String		ID
	*/
   public String getValidationId(){
	  return PropertyTable.getValidationId(this);
   }
}

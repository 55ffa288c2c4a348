/*
 * Extends the enumerated property with an optional array of default selections, which stays null
 * when only a name is given.
 */
package com.pelletra.api.properties;

public class MultiSelectionEnumerationProperty extends EnumeratedProperty {
  
  private Object[] defaultValues; 
  
  public MultiSelectionEnumerationProperty(String name) {
        super(name);
  }
  public MultiSelectionEnumerationProperty(String name, Object[] defaultValues) {
      super(name);    
      this.defaultValues = defaultValues;
  }
  
  /**
   * Even a null argument is wrapped in a one-element array, so hasDefaultValues then returns true.
   */
  public MultiSelectionEnumerationProperty(String name, Object defaultValue) {
      super(name);    
      defaultValues = new Object[] { defaultValue };
  }
  
  public boolean hasDefaultValues(){
      return defaultValues != null;
  }
  
  public Object[] getDefaultValues() {
      return defaultValues;
  }

  

}

/*
 * Represents one template variable with a name, description, default value and current value, with
 * equality and a hash based on name, default and value; description and the has-default flag play
 * no part in either. The hash is cached in a field and recomputed by the constructor and setValue.
 */
package com.pelletra.api.templates;

import java.util.Comparator;
import java.util.Objects;

public class TemplateVariable {
    private String name;
    private String desc;
    private String defaultValue;
    private String value;
    private boolean hasDefaultValue;
    private int hashCode;
   
    private static final int HASH_MULTIPLIER = 31;
    public static final Comparator TEMPLATE_VARIABLE_COMPARATOR = new TemplateVariableComparator();
   
    public TemplateVariable(String name,String desc,String defaultValue, String value) {
        this.name = name;
        this.desc = desc;
        setDefaultValue(defaultValue);
        this.value = value;
       
        calculateHashCode();
    }
   
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getDefaultValue() {
        return defaultValue;
    }
    private void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        // The flag is true only for a non-null, non-empty default; setHasDefaultValue can later
        // override it.
        hasDefaultValue = defaultValue != null && !defaultValue.equals("");
    }
    
    public String getValue() {
       return value;
    }
    
    public void setValue(String value) {
        this.value = value;
        calculateHashCode();
    }
    public boolean isHasDefaultValue() {
        return hasDefaultValue;
    }
    public void setHasDefaultValue(boolean hasDefaultValue) {
        this.hasDefaultValue = hasDefaultValue;
    }
   
    public boolean equals(Object compareTo) {
        // check for reference equality
        if (compareTo == this) {
          return true;
        }
      
       // check type
       if (!(compareTo instanceof TemplateVariable)) {
         return false;
       }
        
       // Name is compared with equals, so it must be non-null; default and value may be null.
       return name.equals(((TemplateVariable)compareTo).getName()) &&
            Objects.equals(defaultValue, ((TemplateVariable)compareTo).getDefaultValue()) &&
            Objects.equals(value, ((TemplateVariable)compareTo).getValue());
    }
   
    public int hashCode() {
        return hashCode;
    }
   
    /**
     * Null parts are skipped rather than hashed as 0, e.g. with default and value both null the
     * hash is 31 + name.hashCode().
     */
    private void calculateHashCode() {
       hashCode = 1;          
       hashCode = hashCode*HASH_MULTIPLIER + name.hashCode();

       hashCode = (defaultValue != null) ? hashCode*HASH_MULTIPLIER + defaultValue.hashCode() : hashCode;
       hashCode = (value != null) ? hashCode*HASH_MULTIPLIER + value.hashCode() : hashCode;
    }
}

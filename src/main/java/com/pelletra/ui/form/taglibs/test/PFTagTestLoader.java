package com.pelletra.ui.form.taglibs.test;

import com.pelletra.api.properties.BooleanProperty;
import com.pelletra.api.properties.NumericProperty;
import com.pelletra.api.properties.PropertiesLoader;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManagerIntf;
import com.pelletra.api.properties.StringProperty;

/**
 * A component which represents the source for configured 
 * employee object.
 */
public class PFTagTestLoader implements PropertiesLoader
{
   public static final String CLASSIFICATION = "main";
   public static final String NAME = "name";
   public static final String FAMILY = "family";
   public static final String MALE = "male";
   public static final String DEPARTMENT = "department";
   public static final String STREET = "street";
   public static final String NUMBER = "number";
   public static final String CITY = "city";
   public static final String COUNTRY = "country";
   public static final String AGE = "age";
   public static final String HOMEPAGE = "homepage";
   public static final String ADDRESS = "address";

    // create the properties
    public PropertyGroupBase load(PropertyManagerIntf manager, Object loadFrom) throws Exception
    {
        // create the property group named after the employee class
        PropertyGroupBase result = new PropertyGroup(PFTagTestEmployee.class.getName(), manager);
        // The group is named and based on the employee class name, which is also the key the
        // property manager registers it under.
        result.setVersion("1.0");
        result.setBaseName(PFTagTestEmployee.class.getName());
        // set the class name
        result.setClassName(PFTagTestEmployee.class.getName());
        
        // create the name property
        // Name, Label, description, classification
       StringProperty nameProperty = createStringProperty(NAME, NAME, NAME, CLASSIFICATION);
       
	   // the name is required and limited in length
       nameProperty.setIsRequired(true);	    
		    
	   // Lengths and value limits are passed as strings; the property classes take them in that
	   // form.
	   nameProperty.setInputMaxLength("10");
	   nameProperty.setInputMinLength("3");
             
       // ..add to the group
       result.addProperty(nameProperty);

       // create the family name property
       StringProperty familyProperty = createStringProperty(FAMILY, FAMILY, FAMILY, CLASSIFICATION);
       familyProperty.setInputMaxLength("12");
       familyProperty.setInputMinLength("2");
      
       // ..add to the group
       result.addProperty(familyProperty);
       
       // create an age numeric property
       NumericProperty ageProperty = createNumericProperty(AGE, AGE, AGE, CLASSIFICATION);
       // set the min and the max values for this property
       ageProperty.setMaxValue("120");
       // The minimum age is fractional, so an age of 17 is rejected while 18 passes.
       ageProperty.setMinValue("17.5");
       
       result.addProperty(ageProperty);

	   // create the home page property
	   StringProperty homePageProperty = createStringProperty(HOMEPAGE, HOMEPAGE, HOMEPAGE, CLASSIFICATION);
	   // Length limits here also apply alongside the HTTP URL validation added below.
	   homePageProperty.setInputMaxLength("120");
	   homePageProperty.setInputMinLength("2");
	   // add a predefined validation of http uniform resource locator 
	   // to be checked for validity.
	   homePageProperty.addValidation("HTTPURL");
	   
	   // add this property
	   result.addProperty(homePageProperty);			

       // create the department property
       StringProperty departmentProperty = createStringProperty(DEPARTMENT, DEPARTMENT, DEPARTMENT, CLASSIFICATION);
       // Department, male, street, number and city carry no limits or required flag.
       result.addProperty(departmentProperty);

       // create the male boolean property
       BooleanProperty maleProperty = createBooleanProperty(MALE, MALE, MALE, CLASSIFICATION);
       result.addProperty(maleProperty);

       // create the address properties of the employee
       // create the street property.
       StringProperty streetProperty = createStringProperty(STREET, STREET, STREET, ADDRESS);
       // Address fields use the "address" classification, which groups them apart from the "main"
       // fields.
       result.addProperty(streetProperty);      

       // create the address number property
       NumericProperty numberProperty = createNumericProperty(NUMBER, NUMBER, NUMBER, ADDRESS);
       // ..add to the group
       result.addProperty(numberProperty);

       // create the city property.
       StringProperty cityProperty = createStringProperty(CITY, CITY, CITY, ADDRESS);
       // Each property's name matches the request parameter read by the add and save servlets;
       // renaming one breaks the link.
       result.addProperty(cityProperty);
       
       // create the country selection element; it is a string property
	   // rendered by a special class
	   StringProperty countryProperty = createRenderedStringProperty(COUNTRY, COUNTRY, COUNTRY, ADDRESS, PFTagTestCountryRenderer.class);
	   
       // add property 
       result.addProperty(countryProperty);
       
       // configure this property to present standard help context.
       result.setHelpContext ( "ENTERPRISE_NAME_HELP_ID" );
       // Help context and topic are given as resource ids, not display text.
       result.setHelpTopic ( "ENTERPRISE_NAME_DESC_ID" ); 
		        
       return result;
    }

    /**
     * Name, label and description all receive the same string in every call here.
     */
    StringProperty createStringProperty(String name, String label, String desc, String classification)
    {
       StringProperty result = new StringProperty();
       result.setLabel(label);
       result.setName(name);
       result.setDescription(desc);
       result.setClassification(classification);
       result.setRender("MediumStringElement");
       return result;
    }

    StringProperty createRenderedStringProperty(String name, String label, String desc, String classification, Class aRenderedClass)
    {
       StringProperty result = createStringProperty(name, label, desc, classification);
       // The render default is replaced by the renderer class's full name, so that class must keep
       // the constructor taking a helper, a property and a read-only flag.
       result.setRender(aRenderedClass.getName());
       return result;
    }

    NumericProperty createNumericProperty(String name, String label, String desc, String classification)
    {
       NumericProperty result = new NumericProperty();
       result.setLabel(label);
       result.setName(name);
       result.setDescription(desc);
       result.setClassification(classification);
       // Each factory fixes its own default renderer by element name.
       result.setRender("NumericElement");
       return result;
    }

    BooleanProperty createBooleanProperty(String name, String label, String desc, String classification)
    {
       BooleanProperty result = new BooleanProperty();
       result.setLabel(label);
       result.setName(name);
       result.setDescription(desc);
       result.setClassification(classification);
       result.setRender("CheckBoxElement");
       return result;
    }

}

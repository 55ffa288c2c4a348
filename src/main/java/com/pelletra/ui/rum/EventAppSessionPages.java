package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows the group's first property as separate localized text, followed by that property's input
 * without an inline label.
 */
public class EventAppSessionPages  extends Div implements PropertyElement {
 
    
    public EventAppSessionPages(Helper helper, PropertyGroupBase propGroup, boolean readOnly) 
    {
    	super(helper);
   	
        // Only the first property of the group is used, in the iteration order of getProperties;
        // an empty group throws IndexOutOfBoundsException.
        Collection coProps = propGroup.getProperties(null);
        List props = new ArrayList(coProps);
        Prop = (Property)props.get(0); 
        
        
        String ConfigurationName = Prop.getLabel();
        Text LabelElem  = new Text(UCFResourcesManager.getInstance().getString(ConfigurationName));
        addInlayElement(LabelElem);
       
        
        // The label is shown as separate text, so the input is created without one
        Prop.setLabel("");
        // The factory must build the input while the label is blank, or it would show the label a
        // second time.
        Input = (Element)PropertyElementFactory.propertyElementFactory(helper, Prop, readOnly);  
         
        // Restore the label so the shared Property is not left altered for later users.
        Prop.setLabel(ConfigurationName);
        	
        // The input's id is the property name, which ties it to its saved parameter.
        Input.setId(Prop.getName());        
        addInlayElement(Input);
                
    }
    
    /**
     *  Initialize any validation javascript that needs to be set up for this
     *  component.  This route just calls out to the table method, which is shared
     *  by all elements.
     */
    public boolean initValidation(Helper helper, Property prop)
    {
       // Validation is set up on the inner input against the stored property; the prop argument is
       // ignored.
       return PropertyTable.initValidation(Input, helper, Prop);
    }    
    
	public Element getReadOnlyValue()
	{
		return this;
	}
	
    /**
     *  Set the validation identifier (the javascript variable that keeps track of
     *  whether the input state is valid or not and some related values).
     */
    public void setValidationId(String name)
    {
    	PropertyTable.setValidationId(Input, name);    		
    }
    
    public String getValidationId()
    {
    	return PropertyTable.getValidationId(Input);    		
    }	       
     
    private Element Input;
    private Property Prop;
}

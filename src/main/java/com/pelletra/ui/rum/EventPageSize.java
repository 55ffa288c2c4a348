/*
 * Builds a one-row table for a page-size event condition: a localized label, an input for the
 * comparison property, an input for the byte-count property and a units label. Both inputs come
 * from the property group and are made by the shared property element factory. Validation is tied
 * only to the byte-count input, so the id set and read through this element always refers to that
 * input.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EventPageSize extends Table implements PropertyElement {
 
    public EventPageSize(Helper helper, PropertyGroupBase propGroup, boolean readOnly) 
    {
    	super(helper);
        
        
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappevents.js"));
        
        Collection coProps = propGroup.getProperties(null);
        List props = new ArrayList(coProps);
        // The group's order matters: the first property is the comparison and the second is the
        // byte count, so a group with fewer than two properties throws IndexOutOfBoundsException
        // here.
        bigger = (Property)props.get(0); 
        bytes = (Property)props.get(1);
        

        
        Row row = addRow();
        
        row.addCell(UCFResourcesManager.getInstance().getString("RUM_EVENT_SIZE_BIGGER_THAN").trim()).setAttribute("style", "width: 180px;");
        
        // The factory picks the input type for the property, and the result is cast to Element so
        // it can be placed in a cell.
        biggerThan = (Element)PropertyElementFactory.propertyElementFactory(helper, bigger, readOnly);  
	   
        biggerThan.setId(bigger.getName());        
        
    	row.addCell(biggerThan).setAttribute("style", "width: 50px;");
    	
    	
        bytesNum = (Element)PropertyElementFactory.propertyElementFactory(helper, bytes, readOnly);  
        bytesNum.setId(bytes.getName());
        bytesNum.setAttribute("style", "width: 50px; height: 10px;");

        row.addCell(bytesNum).setAttribute("style", "width: 50px;");
        row.addCell(UCFResourcesManager.getInstance().getString("RUM_EVENT_SIZE_UNITS").trim());
           
    }

    /**
     *  Get the saved configuration byte count
     */
    private String getBytesNum()
    {
    	// Reads the saved "rumeventtimeorsize" parameter and returns an empty string when it was
    	// never set, so callers never receive null.
    	if (helper.isParameterSet("rumeventtimeorsize")) 
    	{
    		return helper.getParameterValue("rumeventtimeorsize"); 
    	} 
    	else 
    	{
    		return "";
    	}
    }
    /**
     *  Initialize any validation javascript that needs to be set up for this
     *  component.  This route just calls out to the table method, which is shared
     *  by all elements.
     */
    public boolean initValidation(Helper helper, Property prop)
    {
       // The prop argument is ignored: validation is set up for the byte-count input with its own
       // property, and the comparison input gets none.
       return PropertyTable.initValidation(bytesNum, helper, bytes);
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
    	// The id is stored on the byte-count input, which is the same element the getter below
    	// reads from.
    	PropertyTable.setValidationId(bytesNum, name);    		
    }
    
    public String getValidationId()
    {
    	return PropertyTable.getValidationId(bytesNum);    		
    }	

    
    private Element biggerThan;
    private Element bytesNum;   
    private Property bigger;
    private Property bytes;
}

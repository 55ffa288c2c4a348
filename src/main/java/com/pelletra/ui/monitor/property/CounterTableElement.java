package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;

import java.util.HashMap;

/**
 * Shows the selected counters of a monitor template and keeps them in the session under
 * "SelectedCounterMap".
 */
public class CounterTableElement extends DivBase implements
        PropertyElement
{	
	private DynamicCounterTable _dynamicCounterTable = null;
	private DynamicCounterData _dynamicCounterData = null;
	boolean _readOnly = false;
	Property _prop = null;
  
    public CounterTableElement(Helper helper, Property prop, boolean readOnly)
    {
		super(helper);
		String name = prop.getName();
		_readOnly = readOnly;
		_prop = prop;
		setId(name + "_renderId");
		
		String[] values = null;
		HashMap counterMap = null;
		
		//if operation is add or save, clear the sessions data
		String operation =  helper.getParameterValue("operation");
        // Add and save start over, so the stale counter selection and the property's session value
        // are cleared first.
        if ("add".equals(operation) || "save".equals(operation)) {
        	helper.setSessionParameter("SelectedCounterMap", null);
        	//reset the content of property field
        	helper.setSessionParameter(name, null);
        }
        
		_dynamicCounterData = (DynamicCounterData) helper.getSessionParameter("SelectedCounterMap");
        if ( _dynamicCounterData != null ){ 
	        counterMap = _dynamicCounterData.getCounters();
	        
	        if (counterMap != null){
		        values = DynamicCounterData.convertCounterMapToStringArray(counterMap);
		        if (values != null){
		            // Mirrors the session counters into the session value under the property name.
		            helper.setSessionParameter(name, values);
		        }
	        }
        }      
        
		String command =  helper.getParameterValue("command");
        //determine if this is a monitor or monitor template
        boolean isTemplate = helper.isParameterTrue("SELECT_isTemplateObj");
        
        // Only a template that is not being added goes on; monitors and template adds end here
        // with no table.
        if ("addconfigtmpltmonitor".equals(command) || !isTemplate){
			return;
		}
    
        if ("edit".equals(command) || readOnly) {
     
        	// Edit and read-only rebuild the map from the "counterPatterns" request values, each
        	// pattern used as both key and value, so duplicates collapse into one entry.
        	values = helper.getParameterValues("counterPatterns"); 
        	if ( values != null ){
	            counterMap = new HashMap();
	            for (int i = 0; i < values.length; i++) {
	            	counterMap.put( values[i] , values[i] );
	            }
	            
	            _dynamicCounterData = new DynamicCounterData(counterMap);
	            helper.setSessionParameter("SelectedCounterMap", _dynamicCounterData);
        	}
        }else{
        	
        	_dynamicCounterData = (DynamicCounterData) helper.getSessionParameter("SelectedCounterMap");
        	// The session data is created empty when missing, but counterMap stays null, so no
        	// table is shown.
        	if ( _dynamicCounterData == null ){
        		_dynamicCounterData = new DynamicCounterData( new HashMap() );
        	} else {        	
        		counterMap = _dynamicCounterData.getCounters();
        	}         	
        }               
        
        // The table is added only for a non-empty map, so getInlayElement(0) can be absent.
        if (counterMap != null 
				&& counterMap.size() > 0){
            _dynamicCounterTable = new DynamicCounterTable(helper, counterMap , readOnly);
            addInlayElement(_dynamicCounterTable);
        }
	}

	/**
	 * Delegates the validation setup to the first inlay element.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return PropertyTable.initValidation(getInlayElement(0), helper, prop);
	}


	/**
	 * Returns this element itself as the read-only value.
	 * 
	 * @return the element representing this property's value.
	 */
	public Element getReadOnlyValue() {	
		return this;
	}

	/**
	 * Sets the validation id, if any, of this element.
	 * 
	 * @param name
	 *            the validation id as set by
	 *            <code>PropertyTable.getValidationId</code> or as found in
	 *            the HTTP parameter set.
	 * @see PropertyTable
	 * @see #getValidationId
	 */
    public void setValidationId(String name) {
		PropertyTable.setValidationId(getInlayElement(0), name);
	}

	/**
	 * Tells the validation id, if any, of this element.
	 * 
	 * @return the validation id as set in <code>PropertyTable</code> or
	 *         null.
	 * @see PropertyTable
	 * @see #setValidationId
	 */
    public String getValidationId() {
		return PropertyTable.getValidationId(getInlayElement(0));
	}
}

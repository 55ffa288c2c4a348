package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

/**
 * Controls for where to search for an event pattern: a type select plus a field-name text box,
 * with a hidden string listing all parameters for the page script.
 */
public class EventSearchInFields  extends Span implements PropertyElement {
 
    
    public EventSearchInFields(Helper helper, Property prop, boolean readOnly) 
    {
        super(helper);
        
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappevents.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
        
        addInlayBreak();
        addInlayBreak();
        
        // Hidden field used to maintain a string containing all the available search in fields
        allParamsString = new HiddenInput(helper, "allParamsString", UCFResourcesManager.getInstance().getString("RUM_EVENT_ALL_PARAMETERS_STRING", "RUMSubSystem"), "allParamsString");
        
        addInlayElement(allParamsString);
        
        addInlayBreak();
        
        addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_SEARCH_IN", "RUMSubSystem"));
        
        StaticSelect searchInType = new EventSearchInTypes(helper, prop, readOnly);
        String onChangeScript = getOnChangeScript();
        
		searchInType.setOnChange(onChangeScript);
        searchInType.setReadOnly(readOnly);
        addInlayElement(searchInType);
        
        addInlaySpacer();
        addInlaySpacer();
        
        addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_SEARCH_SEARCH_IN_FIELD", "RUMSubSystem"));
        inTxt = new TextInput(helper, "inTxtId", readOnly);       	
        // With nothing saved and type 0, the box shows "Cookie"; with type 1, it shows the
        // all-parameters string.
        inTxt.setAttribute("value", getSearchInFieldValue());
        inTxt.setId("inTxtId");
        inTxt.setOnChange(getOnKeyUpScript());
        
        // Type 1 searches all parameters, so the field name cannot be edited.
        if (getSearchInTypeValue()==1) {
        	inTxt.setAttribute("disabled", "true");
        }
        
        addInlayElement(inTxt);
                
    }
  
    /**
     * Called when the dropdown is changed
     * @return a function call to call the javascript onSearchInTypeChanged function
     */
    private String getOnChangeScript()
    {
		return JavaScript.getFunctionCall("onSearchInTypeChanged");
	}
   
    
    private String getOnKeyUpScript()
    {
		return JavaScript.getFunctionCall("onSearchInKeyUp");
	}


    /**
     *  Get the saved configuration "matchin" value
     */
    private String getSearchInFieldValue()
    {
    	if (helper.isParameterSet("rumeventmatchin")) 
    	{
    		return helper.getParameterValue("rumeventmatchin");
    	}
    	else if (getSearchInTypeValue()==0 && !helper.isParameterSet("rumeventmatchintype")) 
    	{
    		return DEFAULT_HEADER_FIELD;
    	}
    	else if (getSearchInTypeValue()==1 ) 
    	{
    		return allParamsString.getValue();
    	}
    	else 
    	{
    		return "";
    	}
    }
    
    /**
     * Get the saved search-in type
     * The default value - for none saved is 0
     * @return the saved search-in type or 0 if none saved yet.
     */
    private int getSearchInTypeValue() 
    {
    	// An empty saved type counts as unset and gives 0. Any other non-numeric text makes
    	// parseInt throw NumberFormatException.
    	if (helper.isParameterSet("rumeventmatchintype") 
    			&& helper.getParameterValue("rumeventmatchintype").length()>0) {
    		return Integer.parseInt(helper.getParameterValue("rumeventmatchintype"));
    	}
    	return 0;	
    }
    
    /**
     *  This component sets up no validation.
     */
    public boolean initValidation(Helper helper, Property prop)
    {
    	// Returns false because no validation script is added.
    	return false;
    }

    
	public Element getReadOnlyValue()
	{
		return this;
	}
	
    /**
     * Set the validation identifier (the javascript variable that keeps track of
     * whether the input state is valid or not and some related values).
     * @param name the name to be set in the PropertyTable
     */
    public void setValidationId(String name)
    {
    	PropertyTable.setValidationId(this, name);    		
    }
    
    public String getValidationId()
    {
    	return PropertyTable.getValidationId(this);    		
    }	
    
    private TextInput inTxt;
    private HiddenInput allParamsString;
    private static String DEFAULT_HEADER_FIELD = "Cookie";

}

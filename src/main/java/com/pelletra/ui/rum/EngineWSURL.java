package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.HiddenInputElement;
import com.pelletra.ui.monitor.property.LongStringElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

/**
 * Text input for the engine web service URL that fills in a localized default when no value is
 * saved, and carries that default in a hidden inlay field.
 */
public class EngineWSURL extends LongStringElement
{
	public EngineWSURL(Helper helper, Property prop, boolean readOnly)
	{		
		super(helper, prop, readOnly);

		// The defaultWSURL field is already set here, because field initializers run after super()
		// returns and before the rest of the constructor body.
		prop.setDefault(defaultWSURL);

		String paramName = prop.getName();
		String value = helper.getParameterValue(paramName);
		
		// If there is no value currently set for this parameter, get a default value.
		if (value == null || value.length() == 0)
		{
			value = defaultWSURL;
						
			if (value != null)
			{
				helper.setParameterValue(paramName, value);
				setValue(value);
			}				
		}
		
		// The default always goes to the page as the hidden "defaultwsconst" parameter, even when
		// a saved value exists, so the page script has it to hand.
		Property defaultWSConstProp = new StringProperty("defaultwsconst", defaultWSURL);
		helper.setParameterValue("defaultwsconst",defaultWSURL);
		HiddenInputElement defaulWSURL = new HiddenInputElement(helper, defaultWSConstProp, readOnly);
		addInlayElement(defaulWSURL);
		
	}



	
    /**
     *  Called by the property table to initialize the validation
     *  javascript that will validate this element
     */
    public boolean initValidation(Helper helper, Property prop)
    {
    	// The "validations" attribute marks that setup has run, so repeated calls add the script
    	// file and script lines only once.
    	if (getAttribute("validations") == null)
    	{
    		// Include any necessary javascript libraries
    		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
    		
    		setAttribute("validations", "['VALIDATE_RUM_WS_URL']");
    		
    		// The default is escaped as a JavaScript string literal, so quotes or backslashes in
    		// the localized text cannot break the script.
    		addScript("g_defaultWSURL = " + JavaScript.String2JavaScriptString(defaultWSURL) + ";");
    		
    		// Register the validation function and error message with the page.
    		addScript("g_validation_fns['VALIDATE_RUM_WS_URL'] = validateEngineWSURL;");
    		
    		String test ="g_validation_msgs['VALIDATE_RUM_WS_URL']";
    		String string = UCFResourcesManager.getInstance().getString("RUM_ENGINE_WS_URL_INVALID", "RUMSubSystem");
    		
			// Builds the message assignment as a JavaScript statement under the same
			// 'VALIDATE_RUM_WS_URL' key as the function, so the page can pair each check with its
			// message.
			String assignment = JavaScript.getAssignment(test, JavaScript.String2JavaScriptString(string));
			
			String endStatement = JavaScript.endStatement(assignment);
			
			addScript(endStatement);
    		
    	}
    	
       return true;
    }

	public Element getReadOnlyValue() {
		return this;
	}
	
	   /**
     *  Set the id of this element's associated validation object.
     */
    public void setValidationId(String id)
    {
    	PropertyTable.setValidationId(this, id);    		
    }    	

    /**
     *  Get the id of this element's validation object, that is, the javascript
     *  variable name that hold's the state of this element's validaton.
     */
    public String getValidationId()
    {
      	return PropertyTable.getValidationId(this);    		
    }	    
    
    
    /** The default engine web service URL */
	String defaultWSURL = UCFResourcesManager.getInstance().getString("RUM_ENGINE_WS_URL_DEFAULT", "RUMSubSystem");
    

}

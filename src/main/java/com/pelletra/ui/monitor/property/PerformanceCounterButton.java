/*
 * Renders the button that asks the PerformanceCounterHandler servlet for counters and loads the
 * answer into the page. In editable mode the constructor fills the property's default, then builds
 * a servlet URL from the connection properties, the command, the item type and the template flag.
 * It collects the form fields to send and sets an onClick script that shows a busy indicator
 * before loading the XML. In read-only mode nothing is added, and the read-only value is always
 * empty text. Validation calls are delegated to the first child element.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.PerformanceCounterHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the 'Get Measurements' button on new/edit performance counter monitors.
 */
public class PerformanceCounterButton 
	extends DivBase
	implements PropertyElement
{
	/**
	 * Constructor; is used to create PerformanceCounterButton Object 
	 * @param helper
	 * @param prop
	 * @param readOnly
	 */
	public PerformanceCounterButton(Helper helper, Property prop, boolean readOnly)
	{
		super(helper);
		
		String name = prop.getName();
		// Modify the id of the tds to avoid name conflict
		setId(name+"_renderId");
		// Read-only mode renders no button and adds no children.
		if(!readOnly)
		{
			String value = helper.getParameterValue(name);
			// Unlike PagerOptionsElement, only a null value is replaced by the default; an empty
			// string is kept.
			if(value == null)
			{
				value = prop.getDefault();
				if(value != null)
				{
					helper.setParameterValue(name, value);
				}
			}
			
			//Render the Get Measurements button in new/edit performance counter monitors
			ButtonBar buttonBar = new ButtonBar(helper);
			//Form data to pass to servlet (CurrentConnectionProperties)
			HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
			
			// The property named getCountersFromDialog sends the command getcountersfromdialog;
			// every other name sends getcounters.
			if("getCountersFromDialog".equals(name))
				params.put( "command", "getcountersfromdialog");
			else
			  params.put( "command", "getcounters");
			String url = WebAppConst.getServletURI( "PerformanceCounterHandler" );
			String operation = helper.getParameterValue("operation");

			Button getCountersButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString( "BUTTON_GETMEASUREMENTS", "SiteScopeSubSystem" ));
			//The list of form parameters to pass to the servlet
			List formParams =  PerformanceCounterHandler.getPropertyNames(helper);
			formParams.add("propertyformstate");
			formParams.addAll(WebAppConst.THRESHOLD_PARAMS);
			
			params.put("itemtype",helper.getParameterValue("itemtype"));
			params.put( "variants", helper.getParameterValues("variants"));
			params.put( "SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj") );
			params.put( "operation",operation);
			
			String command = helper.getParameterValue("command");
			formParams.add("machineOther");
			// Only when the page command is edit are the current measurements and
			// pperfmonmsmtsprop also sent, so the servlet can see what is already selected.
			if("edit".equals(command)) 
			{
				formParams.add("measurements");
				formParams.add("pperfmonmsmtsprop");
			}
			
			// The busy-indicator script runs first and the XML load is appended after it, so the
			// indicator shows before the request starts.
			StringBuffer scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(true));
			JavaScript.appendScript(scriptBuffer,
				XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(url, params), formParams));
			// Non-template forms run the propertyform validation script first and load counters
			// only if it passes; template forms load without validating.
			if (!helper.isParameterTrue("SELECT_isTemplateObj"))
			{
				String validateFunc = Validation.getValidateFormScript("propertyform");
				getCountersButton.setOnClick(JavaScript.getIf(validateFunc, scriptBuffer.toString()));
			}
			else
				getCountersButton.setOnClick(scriptBuffer.toString());

			buttonBar.addRightButton(getCountersButton);
			this.addInlayElement(buttonBar);
					    
		}
	
  }

    /*
     * (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
     */
    public boolean initValidation(Helper helper, Property prop)
    {
        // Child 0 is the button bar in editable mode; validation and the validation id both act on
        // it.
        return PropertyTable.initValidation(this.getInlayElement(0), helper, prop);
    }   
        
    public Element getReadOnlyValue()
    {
  
        // A fresh empty text element is returned, so the button contributes nothing to read-only
        // views.
        return new Text("");
    }
    
    /*
     * (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#setValidationId(java.lang.String)
     */
    public void setValidationId(String name)
    {
        PropertyTable.setValidationId(this.getInlayElement(0), name);
    }
    
    /*
     * (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#getValidationId()
     */
    public String getValidationId()
    {
        return PropertyTable.getValidationId(this.getInlayElement(0));
    }
 
  
}

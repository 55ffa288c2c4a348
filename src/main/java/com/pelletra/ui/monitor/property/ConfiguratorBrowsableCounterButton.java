/*
 * Get-counters button that sends its request to the ConfiguratorBrowsableCounterHandler servlet,
 * tagged with a configurator type taken from the property name. The CounterButton constructor
 * calls getOnClickScript, and through it populateParams, before this class's field initialiser and
 * setType run. populateParams therefore derives the type itself when the field is still null, and
 * the constructor then resets and sets it again. Unlike the base script, this click script is
 * always gated by form validation, even for template objects.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ConfiguratorBrowsableCounterHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.List;

/**
 * A get counters button.
 */
public class ConfiguratorBrowsableCounterButton extends BrowsableCounterButton {
	
	/*
	 * The configurator type, taken from the property name after the "_"
	 */	
	private String configuratorType = null;
	
	/**
	 * Makes the browse counters button for the common counters field
	 */
	public ConfiguratorBrowsableCounterButton(Helper helper, Property prop, boolean readOnly) {
		super(helper, prop, readOnly);
		setType(prop.getName());
	}

	/**
	 * Sets the configurator type
	 */
	private void setType(String name){
		// Takes the part after the single "_", e.g. "counters_abc" gives "abc"; names with no "_"
		// or more than one give "".
		String[] nameAndType = name.split("_");
		if (nameAndType.length == 2){
			configuratorType = nameAndType[1];
		} else {
			configuratorType = "";
		}				
	}
	
	@Override
	protected String getURL() {
		return WebAppConst.getServletURI("ConfiguratorBrowsableCounterHandler");
	}

	@Override
	protected String getOnClickScript(Helper helper, Property prop) {
        // Busy indicator first, then the XML load with the URL parameters and the form field
        // names.
        StringBuffer scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(scriptBuffer, XmlJavaScriptReturn.getLoadXmlScript(URL
                .appendParametersToURL(getURL(), populateParams(helper, prop.getName())), getFormParamNames(helper)));
        String validateFunc = Validation.getValidateFormScript("propertyform");
        // The load runs only when the "propertyform" validation function succeeds.
        return JavaScript.getIf(validateFunc, scriptBuffer.toString());
	}

	@Override
	protected HashMap populateParams(Helper helper, String name) {
		// Null during the base constructor's call, since setType has not run yet.
		if (configuratorType == null){
			setType(name);
		}
        HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
    	params.put("itemtype", helper.getParameterValue("itemtype"));
		params.put("variants", helper.getParameterValues("variants"));
		params.put("configuratorType", configuratorType);
		// The property name "getCountersFromDialog" selects the dialog variant of the command; any
		// other name sends "configuratorgetcounters".
		if ("getCountersFromDialog".equals(name)){
			params.put("command", "configuratorgetcountersfromdialog");
		}else{
			params.put("command", "configuratorgetcounters");
		}
		params.put("browseTreeName", "browseCounters");
		params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
        return params;
	}

	@Override
	protected List getFormParamNames(Helper helper) {
		// Appends to the list the handler returns, adding the browse tree field and
		// "counterPatterns".
		List list = ConfiguratorBrowsableCounterHandler.getPropertyNames(helper);		
		//add in the browse tree property name
		list.add("browseCounters");
		
		list.add("counterPatterns");
		return list;
	}
}

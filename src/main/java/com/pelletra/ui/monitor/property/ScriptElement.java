package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class ScriptElement extends SelectElement implements PropertyElement {
	
	/**
	 * Constructor method
	 * @param helper	Helper
	 * @param prop		Property
	 * @param readOnly	boolean
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public ScriptElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException{
		super(helper, prop, false, readOnly);
	}
	
	/**
	 * return the list of contents to be displayed in this element
	 *
	 * @throws PropertyElementException	if there is any error with the connection to the SiteScope agent
	 */
	public Vector getOptions() throws PropertyElementException{
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		String machine = helper.getParameterValue("pmachine", "");
		String classname = helper.getParameterValue("itemtype");
		
		// get a handle to the enterprise api
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn;
		if("ScriptMonitor".equals(classname)){
			// Only the ScriptMonitor item type passes false; every other type, null included,
			// passes true.
			rtn = sses.getScriptList(props, machine, false);
		}else{
			rtn = sses.getScriptList(props, machine, true);
		}
		if(rtn.isError()){
			// The message names the host, port and machine queried.
			throw new PropertyElementException("Error retrieving scripts from " 
				+ props.getHostname() + ":" + props.getPort() + ", from machine: "+
				machine + ": " + rtn.appMsg());
		}
		return (Vector) rtn.getValue();        
	}
}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
  * This class will create a select box of installed remote script command files
  *
  **/
public class RemoteScriptCommandFileElement extends SelectElement implements PropertyElement {
	
	/**
	 * Constructor method
	 * @param helper	Helper
	 * @param prop		Property
	 * @param readOnly	boolean
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public RemoteScriptCommandFileElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException{
		// The false argument keeps this a single-row, single-choice select; options come from
		// getOptions during the superclass constructor.
		super(helper, prop, false, readOnly);
	}
	
	/**
	 * return the list of contents to be displayed in this element
	 *
	 * @throws PropertyElementException	if there is any error with the connection to the SiteScope agent
	 */
	public Vector getOptions() throws PropertyElementException{
		// Connection details come from the request parameters carried by the helper.
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		
		// get a handle to the enterprise api
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getRemoteScriptCommandFileList(props);
		// On failure the element is not built; the message names the host and port that were
		// queried.
		if(rtn.isError()){
			throw new PropertyElementException("Error retrieving remote script command files from " 
			+ props.getHostname() + ":" + props.getPort() + rtn.appMsg());
		}
		// Each entry is expected to be a String array of id then label, as SelectElement reads it.
		return (Vector) rtn.getValue();
	}
}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
  * This class will create a select box of the report templates available
  * from Enterprise.
  *
**/
public class ReportTemplateElement extends SelectElement implements PropertyElement {
	
	/**
	 * Constructor method
	 * @param helper	Helper
	 * @param prop		Property
	 * @param readOnly	boolean
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public ReportTemplateElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException{
		// Single-choice select; options are fetched during the superclass constructor.
		super(helper, prop, false, readOnly);
	}
	
	/**
	 * return the list of contents to be displayed in this element
	 *
	 * @throws PropertyElementException	if there is any error with the connection to the SiteScope agent
	 */
	public Vector getOptions() throws PropertyElementException{
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		// The item type is passed through so the template list matches the kind of item being
		// edited.
		String type = helper.getParameterValue("itemtype");
		
		// get a handle to the enterprise api
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getReportTemplateList(props, type);
		// A failure aborts building the element; the message names the queried host and port.
		if(rtn.isError()){
			throw new PropertyElementException("Error retrieving template list from " 
				+ props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
		}
		// Entries are expected as String arrays of id then label.
		return (Vector) rtn.getValue();        
	}
}

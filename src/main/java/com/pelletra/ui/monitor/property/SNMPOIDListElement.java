package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class SNMPOIDListElement extends SelectElement {
	
	/**
	 * Constructor method
	 * @param helper	Helper
	 * @param prop		Property
	 * @param readOnly	boolean
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public SNMPOIDListElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException{
		// Single-choice select; getOptions runs inside this call.
		super(helper, prop, false, readOnly);
	}
	
	/**
	 * return the list of contents to be displayed in this element
	 *
	 * @throws PropertyElementException	if there is any error with the connection to the SiteScope agent
	 */
	public Vector getOptions() throws PropertyElementException, NoContentException{
		// get the connection properties of the server
		SSConnectionProperties props = new SSUIConnectionProperties(helper);

		// get a handle to the enterprise api
		EnterpriseServerApi es = EnterpriseServerApi.getInstance();
		// Failure aborts construction, reporting the host, port and error message.
		ESRtn rtn = es.getSNMPOIDList(props);
		if(rtn.isError()){
			throw new PropertyElementException("Error retrieving SNMP OID list from "
				+ props.getHostname() + ":" + props.getPort() + ": " + rtn.errorMsg());
		}
		// Entries are expected as String arrays of id then label.
		return (Vector) rtn.getValue();
	}
}

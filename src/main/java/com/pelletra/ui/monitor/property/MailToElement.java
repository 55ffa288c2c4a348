package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/*
 * Element for displaying list of available email preferences.
 */
public class MailToElement extends SelectElement implements PropertyElement {

	/**
	 * Constructs a MailToElement. 
	 * @param prop PropertyBase to associated with Element.
	 * @param readOnly display Element in readOnly mode.
	 */
	public MailToElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
		// True is passed to SelectElement here, unlike the MSet and MIB lists, which pass false.
		super(helper, prop, true, readOnly);
	}

	/**
	 * Returns the list of email preferences returned from the Monitor API.
	 * @return Vector of email preferences.
	 */
	public Vector getOptions() throws PropertyElementException, NoContentException {
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		// Unlike the monitor set and MIB lists, an empty result is returned as-is, not turned into
		// NoContentException.
		ESRtn rtn = sses.getEmailPreferenceList(props);
		if (rtn.isError()) 
			throw new PropertyElementException("Error retrieving email list from " + 
				props.getHostname() + ":" + props.getPort() + ": " + rtn.errorMsg()) ;
		return (Vector) rtn.getValue();
	}

}

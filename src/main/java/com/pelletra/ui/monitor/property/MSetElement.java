package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * Element for displaying list of available monitor sets.
 */
public class MSetElement extends SelectElement implements PropertyElement {
	/**
	 * Constructs an MSetElement.
	 */
	public MSetElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
		// The false argument is passed to SelectElement, unlike MailToElement which passes true.
		super(helper, prop, false, readOnly);
	}

	/**
	 * Returns the list of monitor sets returned from the Monitor API.
	 * @return Vector of monitor sets.
	 */
	public Vector getOptions() throws PropertyElementException, NoContentException {
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getMSetList(props);
		// An error reply is reported with the server host and port taken from the connection
		// properties.
		if (rtn.isError()) 
			throw new PropertyElementException("Error retrieving msets from " + 
				props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg()) ;

		Vector msets = (Vector) rtn.getValue();
		// An empty list is a NoContentException rather than an empty menu; a null value would
		// throw NullPointerException here.
		if (msets.size() == 0)
			throw new NoContentException("No monitor sets defined");

		return msets;
	}
}

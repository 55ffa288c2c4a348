package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * <code>EventTypeElement</code> represents
 * a select list of event types supported
 * by the system.
 */
public class EventTypeElement extends SelectElement implements PropertyElement {

	/**
	 * Constructor.
	 *
	 * @param helper
	 * @param property
	 * @param readOnly
	 * @throws PropertyElementException
	 * @throws NoContentException
	 */
	public EventTypeElement(Helper helper, Property property, boolean readOnly)
	                   throws PropertyElementException, NoContentException {
		super(helper, property, false, readOnly);
	}


	/*
	 * Get options via the public API. If the API has an error
	 * then throw a PropertyElementException.  If no items are
	 * returned, then throw a NoContentException.
	 */
	public Vector getOptions() throws PropertyElementException, NoContentException {
		// Connection settings are built fresh from the helper on each call, so every call makes a
		// new request to the server.
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		EnterpriseServerApi  sses  = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getEventTypesList(props);

		// An API error becomes a PropertyElementException carrying host, port and the server's
		// message.
		if (rtn.isError()) {
			throw new PropertyElementException("Error retrieving events from " +
			                                   props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
		}
			
		// The returned value is assumed to be a Vector; a null value would fail on size().
		Vector events = (Vector)rtn.getValue();
		// An empty list is an error of its own kind, NoContentException, separate from an API
		// failure.
		if (events.size() == 0) {
			throw new NoContentException("No events returned from " +
			                             props.getHostname() + ":" + props.getPort());
		}
		
		return events;
	}

}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * <code>IndexingMethodElement</code> represents
 * a select list of indexing methods for the current monitor type.
 *
 */
public class IndexingMethodElement extends SelectElement implements PropertyElement {

	/**
	 * Constructor.
	 *
	 * @param helper
	 * @param property
	 * @param readOnly
	 * @throws PropertyElementException
	 * @throws NoContentException
	 */
	public IndexingMethodElement(Helper helper, Property property, boolean readOnly)
	                   throws PropertyElementException, NoContentException {
		super(helper, property, false, readOnly);
	}


	/*
	 * Get options via the public API. If the API has an error
	 * then throw a PropertyElementException.  If no items are
	 * returned, then throw a NoContentException.
	 */
	public Vector getOptions() throws PropertyElementException, NoContentException {
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		// The monitor type may be null if the request lacks itemtype; it is passed to the server
		// unchanged.
		String monitorType = helper.getParameterValue("itemtype");
		EnterpriseServerApi    sses  = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getIndexingMethods(props, monitorType);

		if (rtn.isError()) {
			throw new PropertyElementException("Error retrieving indexing methods from " +
			                                   props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
		}
			
		// The returned value is cast to Vector; a null value would fail on size().
		Vector devices = (Vector)rtn.getValue();
		if (devices.size() == 0) {
			// Unlike the API error, this message does not include host or port.
			throw new NoContentException("No indexing methods accessible");
		}
		
		return devices;
	}




}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * This class is used to present the available SNMP Preferences for alert configuration. 
 */

public class AlertSNMPPreferencesElement extends SelectElement implements PropertyElement {

   /**
     * create an AlertSNMPPreferencesElement.
     * @param helper                       helper object
     * @param prop                         property description
     * @param readOnly                     if true, the element is visible only
     */
    public AlertSNMPPreferencesElement(Helper helper, Property prop,  boolean readOnly) throws PropertyElementException,NoContentException {
        // The boolean passed up differs from the targets and template selects, which pass false.
        super(helper, prop, true, readOnly);
    }

   /**
     * Extract the SiteScope connection data from the request state, and use that data to
     * retrieve the list of SNMP Preferences.
     */    
	public Vector getOptions() throws PropertyElementException {
	    
       // Connection details come from request parameters; an error reply becomes an exception
       // naming host and port instead of an empty list.
       SSConnectionProperties props = new SSUIConnectionProperties(helper);
	    EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
	    ESRtn rtn = sses.getSNMPPreferenceList(props);
	    if (rtn.isError()) {
	        throw new PropertyElementException(
	                "Error retrieving SNMP list from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
	    } else {
            return ((Vector)rtn.getValue());
	    }
	}
}

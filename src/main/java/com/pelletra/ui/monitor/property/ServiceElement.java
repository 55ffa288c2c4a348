/*
 * A select listing the services on the chosen server, fetched from the enterprise server API. In
 * read-only mode the only option is the current value. Otherwise getOptions resolves the machine
 * from pmachine and its fallbacks before the fetch. A failed fetch raises PropertyElementException
 * with the API's error message, and an empty result raises NoContentException.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class ServiceElement extends SelectElement implements PropertyElement {
    public ServiceElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly);
    }

    public Vector getOptions() throws PropertyElementException, NoContentException {
    
        // If this is a read only page, create a list holding only the current value
    	if(isReadOnlyMode()){
    		Vector services = new Vector();
    		String value = helper.getParameterValue(getName());
    		// Each option is a two-element array holding the same string twice; the value may be
    		// null when the parameter is absent.
    		String[] items = new String[2];
    		items[0] = value;
    		items[1] = value;
    		services.add(items);
    		return services;
    	}		
		
	SSConnectionProperties props = new SSUIConnectionProperties(helper);
        String machine = helper.getParameterValue("pmachine", "");
        // A pmachine of 0 takes the machine from machineOther. For example, pmachine=0 with an
        // empty machineOther uses machineDisplayName.
        if (machine != null && machine.equals("0")) {
            machine = helper.getParameterValue("machineOther");
            // A missing or empty value falls back to the display name.
            if (machine == null || machine.length() == 0) {
                // if input is empty, server should be machine name
                machine = helper.getParameterValue("machineDisplayName");
            }
        }
	EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
	ESRtn rtn = sses.getServicesList(props, machine);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving services from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.errorMsg());
        }
        
	// The cast assumes a Vector on success, so the empty check only runs after a non-error return.
	Vector r = (Vector)rtn.getValue();
        if (r.isEmpty()) {
            throw new NoContentException("No services accessible for server " + machine);
        }
        return r;
    }
}

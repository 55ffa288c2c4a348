/*
 * A select listing sounds fetched from the enterprise server API, using connection properties from
 * the helper. An error raises PropertyElementException naming host, port and the application
 * message. An empty list raises NoContentException, so a successful call never returns an empty
 * Vector.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class SoundElement extends SelectElement implements PropertyElement {
    public SoundElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly);
    }

    public Vector getOptions() throws PropertyElementException, NoContentException {
      	SSConnectionProperties props = new SSUIConnectionProperties(helper);
	EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
	ESRtn rtn = sses.getSoundList(props);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving sounds from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
        }
        // The value is cast to Vector only after the error check.
        Vector events = (Vector)rtn.getValue();
        if (events.size() == 0) {
            throw new NoContentException("No sounds returned from " + props.getHostname() + ":" + props.getPort());
        }
        return events;
	}
}

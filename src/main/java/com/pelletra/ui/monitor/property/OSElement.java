package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * This class is used to render a property element which displays a list of possible OS types
 */
public class OSElement extends SelectElement implements PropertyElement{


        /**
     * construction with 3 parameters
     *
     * @param helper  helper to access SiteScope services
     * @param prop    property described by the element
     * @param readOnly read only state
     */
    public OSElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        // The false here is the value passed to the parent's third flag;
        // PagerAlertPreferencesElement passes true.
        super(helper, prop, false, readOnly);
    }

    /**
     * Returns options for the select element.
     *
     * @return list of the options
     * @throws com.pelletra.ui.monitor.property.PropertyElementException
     *          in case of error occurred while getting options for the element
     */
    public Vector getOptions() throws PropertyElementException {

        SSConnectionProperties props = new SSUIConnectionProperties(helper);
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getOSList(props);

        // The message names the host and port so the user can see which server failed.
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving os options from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
        }

        Vector os = (Vector) rtn.getValue();

        // An empty list is treated as an error, because the select would have no choices.
        if (os.size() == 0) {
            throw new PropertyElementException("No OS options retrieved ");
        }

        return os;

    }

}

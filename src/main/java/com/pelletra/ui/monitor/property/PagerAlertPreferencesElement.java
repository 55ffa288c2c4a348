package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * This class is used to render a property element which displays a list
 * of possible pager options
 */
public class PagerAlertPreferencesElement extends SelectElement implements PropertyElement{

    /**
      * construction with 3 parameters
      *
      * @param helper  messenger to access SiteScope services
      * @param prop    property who's value this list of options will control
      * @param readOnly read only state of the element that will be created
      * @throws NoContentException exception to throw if we can't produce the content
      *         for the element that will be created
      */
     public PagerAlertPreferencesElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
         // true is passed as the parent's third flag; OSElement and PMCFileElement pass false.
         super(helper, prop, true, readOnly);
     }

     /**
      * method to get the options, or content, for the element that will be created
      *
      * @return vector of options to be presented by the UI that will be created
      * @throws PropertyElementException if there is an error producing
      *  the content of the Element, the context of this choice list
      */
     public Vector getOptions() throws PropertyElementException {

         SSConnectionProperties props = new SSUIConnectionProperties(helper);
         EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
         ESRtn rtn = sses.getPagerPreferenceList(props);

         // Only an error result throws. An empty or null value is returned as it is.
         if (rtn.isError()) {
             throw new PropertyElementException("Error retrieving pager list from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
         }

         return (Vector) rtn.getValue();

     }

}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * Select element listing the web servers accessible on the monitor machine.
 */
public class WebServersElement extends SelectElement implements PropertyElement {

  /**
   * Create SelectElement for WebServerId property.
   *
   * @param   helper     The helper object
   * @param   p          The WebServerId property
   * @param   read_only  Whether this element is read-only
   */
  public WebServersElement (Helper helper, Property p, boolean read_only)
	  throws PropertyElementException, NoContentException {

	  // The false argument is passed to SelectElement unchanged for every instance.
	  super (helper, p, false, read_only);

  }


    /**
    * Return the list of options for this  property
    * @return the list of options
    */
    public Vector getOptions() throws PropertyElementException, NoContentException {
        SSConnectionProperties sscp = new SSUIConnectionProperties(helper);
	    // An empty machine name is passed on when pmachine is absent.
	    String machine = helper.getParameterValue("pmachine", "");

        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        
        ESRtn rtn = sses.getWebServersList(sscp, machine);
        // A server error becomes a PropertyElementException that names the host and port queried.
        if (rtn.isError()) {
			throw new PropertyElementException("Error retrieving web servers from " + sscp.getHostname() +
							":" + sscp.getPort() + ": " + rtn.appMsg());
        } 
     
	   Vector v = (Vector)rtn.getValue();
		// An empty list is reported as NoContentException rather than returned, so callers never
		// get a select with no options.
		if (v.isEmpty()) {
			// there are no Web servers on this machine
			throw new NoContentException("No web servers accessible for server " + machine);
        }

		return v;

  }
}

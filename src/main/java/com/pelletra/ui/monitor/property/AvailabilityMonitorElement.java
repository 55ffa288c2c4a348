package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * Available monitor element for Property Tables
 * This property is a selection box built from the list of available
 * monitors of the selected server.
 */
public class AvailabilityMonitorElement extends SelectElement implements PropertyElement {

  /**
   * Options are not multi-select.
   */
  public AvailabilityMonitorElement(Helper helper, Property property, boolean readOnly)
      throws PropertyElementException, NoContentException {
    super(helper, property, false, readOnly);
  }

  public Vector getOptions() throws PropertyElementException, NoContentException {
    // Read-only mode makes no server call. It offers only the current parameter value, using the
    // same string for both entries of the option pair.
    if (isReadOnlyMode())
    {
      // just return current value
      Vector availMons = new Vector();
      String value = helper.getParameterValue(this.getName());
      String[] current = {value, value};
      availMons.add(current);
      return availMons;
    }

    // otherwise get list of currently available monitors for the selected server
    SSConnectionProperties props = new SSUIConnectionProperties(helper);
    // An absent pserver parameter becomes an empty string rather than null.
    final String server = helper.getParameterValue("pserver", "");
    EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
    ESRtn rtn = sses.getAvailabilityMonitorList( props, server );
    // A failed list request becomes an exception that names the host and port used.
    if (rtn.isError()) {
      throw new PropertyElementException("Error retrieving list of available monitors from "
          + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
    }
    Vector availMons = (Vector)rtn.getValue();
    // An empty list is reported as no content rather than shown as an empty selection.
    if (availMons.size() == 0) {
      throw new NoContentException("No available monitors for server " + server);
    }

    return availMons;
  }
}

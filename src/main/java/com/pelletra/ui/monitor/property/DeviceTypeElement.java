/*
 * Drop-down of the device types that the server reports for the monitor type named in the itemtype
 * request parameter.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class DeviceTypeElement extends SelectElement implements PropertyElement
{

  public DeviceTypeElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
  {
    // Sorting is turned off so the options keep the order the server returns.
    super(helper,prop,false, readOnly);
    this.setSort(false);
  }

  /**
   * A server error raises PropertyElementException naming host, port and the server message, while
   * an empty list raises NoContentException, so callers can tell a failure apart from having
   * nothing to offer.
   */
  public Vector getOptions() throws PropertyElementException, NoContentException {
    SSConnectionProperties props = new SSUIConnectionProperties(helper);
    String monitorType = helper.getParameterValue("itemtype");
    EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
    ESRtn rtn = sses.getDeviceTypesList(props, monitorType);
    if(rtn.isError()) {
      throw new PropertyElementException("Error retrieving device types from "+props.getHostname()+":"+props.getPort() + ": " + rtn.appMsg());
    }
    Vector devices = (Vector)rtn.getValue();
    if(devices.size() == 0) {
      throw new NoContentException("No device types accessible");
    }
    return devices;
  }

}

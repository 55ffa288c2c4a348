/*
 * Disk picker whose options come from getOptions. The machine is read from the pmachine form
 * parameter, and machineOther is used when pmachine is 0.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class DiskElement extends SelectElement implements PropertyElement
{

  // this is a drop down select field,
  // in read only mode it only holds the current value,
  // otherwise it lists the disks accessible on the chosen machine
  public DiskElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
    super(helper,prop,false,readOnly);
  }

  public Vector getOptions() throws PropertyElementException, NoContentException {
    // No server call is made in read-only mode: the stored value becomes the only option, used for
    // both entries, so C gives {C, C}.
    if(this.isReadOnlyMode()) {
      Vector disks = new Vector();
      String value = helper.getParameterValue(getName());
      disks.add(new String[] {value,value});
      return disks;
    }else{
      SSConnectionProperties props = new SSUIConnectionProperties(helper);
      String machine = helper.getParameterValue("pmachine","");
      // A pmachine value of 0 switches to the machineOther field; both lookups default to an empty
      // string.
      if(machine.equals("0")) {
        machine = helper.getParameterValue("machineOther","");
      }

      EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
      ESRtn rtn = sses.getDiskList(props, machine);
      // An error and an empty list both raise NoContentException naming the machine; the error
      // message also points at the remote machine definition.
      if(rtn.isError()) {
        throw new NoContentException("Error retrieving list of disks on server "+machine+".  Is the remote machine definition configured correctly?");
      }
      Vector disks = (Vector)rtn.getValue();
      if(disks.size() == 0) {
        throw new NoContentException("No disks accessible for server "+machine);
      }

      return disks;
    }
  }
}

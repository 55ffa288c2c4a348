/*
 * Fills a select element with the threshold conditions that the enterprise server reports for one
 * NT counter. The counter is picked from the request's ppmcfile, pobject and pcounter parameters.
 * A failed server call or an empty list ends in an exception instead of options.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class NTCounterConditionElement
  extends SelectElement
  implements PropertyElement
{
  public NTCounterConditionElement(Helper helper, Property prop, boolean readOnly)
    throws PropertyElementException, NoContentException
  {
    super(helper, prop, false, readOnly);
  }

  public Vector getOptions() 
    throws PropertyElementException, NoContentException
  {
    // get connection
    SSConnectionProperties props = new SSUIConnectionProperties(helper);
       
    // get ppmcfile/object/counter params
    String pmcfile = helper.getParameterValue("ppmcfile", "");
    // A missing parameter becomes an empty string, so the server call never gets null for these
    // three.
    String object = helper.getParameterValue("pobject", "");
    String counter = helper.getParameterValue("pcounter", "");
    String name = getName();
    
    // call application api to get conditions for this counter
    EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
    // The element's own name is sent along with the three counter values.
    ESRtn rtn = sses.getNTCounterThresholdList(props, name, pmcfile, object, counter);

    if (rtn.isError()){
      // The message carries the server's host, port and error text.
      throw new PropertyElementException("Error retrieving NT Counter thresholds from "
        + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
    }
    Vector thresholds = (Vector)rtn.getValue();
    // An empty list raises NoContentException rather than giving an empty select.
    if (thresholds.size() == 0){
      // there are no thresholds for this counter
      throw new NoContentException("No NT counter thresholds accessible for pmcfile/object/counter "
        + pmcfile + "/" + object + "/" + counter);
    }
    return thresholds;
  }
}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BrowsableCounterHandler;

import java.util.HashMap;
import java.util.List;

/**
 * A counter button that asks the NT counter handler servlet for the counters of the item.
 */
public class NTCounterButton extends CounterButton implements PropertyElement
{
  public NTCounterButton(Helper helper, Property prop, boolean readOnly)
  {
    super(helper, prop, readOnly);
  }

  /**
   * builds the parameters sent to the counter servlet.
   *
   * @param helper help util.
   * @param command_url selects the command sent to the servlet.
   */
  protected HashMap populateParams(Helper helper, String command_url)
  {
    // initialize paramters to send to servlet
    HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
    // The request always carries the connection settings, itemtype and variants; only the command
    // differs by caller.
    params.put("itemtype", helper.getParameterValue("itemtype"));
    params.put("variants", helper.getParameterValues("variants"));

    // "getCountersFromDialog" is matched exactly; any other value, including null, selects plain
    // "getcounters".
    if ("getCountersFromDialog".equals(command_url)){
      params.put("command", "getcountersfromdialog");
    } else{
      params.put("command", "getcounters");
    }
    params.put("browseTreeName", "pcounters");
    params.put("activeid", getFormNodeId(helper));
    return params;
  }

  /**
   * @param helper help util.
   * @return form param names, related to counter element.
   */
  protected List getFormParamNames(Helper helper)
  {
    // The list returned by getPropertyNames is appended to directly, so it must be modifiable. The
    // extra names are form fields posted along with the counter request.
    List list = BrowsableCounterHandler.getPropertyNames(helper);
    list.add("pcounters");
    list.add("pmachine");
    list.add("machineOther");
    list.add("SELECT_isTemplateObj");
    list.addAll(WebAppConst.THRESHOLD_PARAMS);
    return list;
  }

  /**
   * @return NT Counter URI.
   */
  protected String getURL()
  {
    return WebAppConst.getServletURI("NTCounterHandler");
  }
}

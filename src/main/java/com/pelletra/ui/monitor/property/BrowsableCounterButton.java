/*
 * Supplies the CounterButton base with the request map, form field names and servlet URL for
 * browsing counters through BrowsableCounterHandler. The map copies connection settings plus item
 * type, variants and pclass from the request, and names the tree browseCounters with the current
 * form node as active id.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BrowsableCounterHandler;

import java.util.HashMap;
import java.util.List;

public class BrowsableCounterButton extends CounterButton {

    public BrowsableCounterButton(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
    }

    protected HashMap populateParams(Helper helper, String name) {
        HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
        params.put("itemtype", helper
                .getParameterValue("itemtype"));
        params.put("variants", helper
                .getParameterValues("variants"));
        params.put("pclass", helper
                .getParameterValues("pclass"));
        // The test is case-sensitive: only exactly getCountersFromDialog yields
        // getcountersfromdialog; any other name, null included, yields getcounters.
        if ("getCountersFromDialog".equals(name)) {
            params.put("command", "getcountersfromdialog");
        } else
            params.put("command", "getcounters");
        params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
        params.put("browseTreeName", "browseCounters");
        params.put("activeid", getFormNodeId(helper));
        return params;
    }

    /**
     * Appends to the list returned by the handler's property names, adding the tree selection,
     * counter patterns, template flag and all threshold fields.
     */
    protected List getFormParamNames(Helper helper) {
        List list = BrowsableCounterHandler.getPropertyNames(helper);
        list.add("browseCounters");
        list.add("counterPatterns");
        list.add("SELECT_isTemplateObj");
        list.addAll(WebAppConst.THRESHOLD_PARAMS);

        return list;
    }

    protected String getURL() {
        return WebAppConst.getServletURI("BrowsableCounterHandler");
    }
}

/*
 * Fills a select list with network bandwidth thresholds while the element is being constructed.
 * Connection properties, the chosen browsable counters, non-empty form property values and the
 * variants go into one parameter map, which is passed to the enterprise server API. Each returned
 * entry with a non-empty display name becomes an option. Selected counters are always reported as
 * an empty array.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BrowsableCounterHandler;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NetworkBandwidthConditionElement extends BrowsableCounterThresholdListElement {

    public NetworkBandwidthConditionElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, readOnly);

        // The map starts from the connection properties. Each later put replaces any entry that
        // has the same key.
        HashMap params = new SSUIConnectionProperties(helper).toHashMap();

        //set the name of current configuration
        params.put("condition", this.getName());

        // The cast requires the helper to be a ServletHelper at runtime; any other Helper fails
        // here with a ClassCastException.
        String[] selectedCounters = BrowsableCounterHandler.getSelectedCounters((ServletHelper) helper,
        		 WebAppConst.VALUE_TREE_ID_BROWSABLE);
        params.put("browseCounters", selectedCounters);

        //Add other parameters sent past from the form
        List connectionProperties = BrowsableCounterHandler.getPropertyNames(helper);
        for (Iterator iter = connectionProperties.iterator(); iter.hasNext();) {
            String propName = (String) iter.next();
            String value = helper.getParameterValue(propName);
            // Empty and null values are skipped so that they add no entry. The "".equals test is
            // null-safe, so the order of the two checks does not matter.
            if (!"".equals(value) && value != null)
                params.put(propName, value);
        }

        // convert the variant list to a simple string array
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        // The variants are passed to the server as a plain String array, not as a StringSet.
        String[] variantStrArray = variants.toStringArray();
        params.put("variants", variantStrArray);

        //add monitor type to parameters
        params.put("monitorType", "NetworkBandwidthMonitor");

        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getNetworkBandwidthThresholdList(params);

        // A result that is neither okay nor an error falls through without adding any options and
        // without throwing.
        if (rtn.isOkay()) {
            Vector thresholds = (Vector) rtn.getValue();
            // An empty list is treated as no content, not as an error.
            if (thresholds.size() == 0) {
                throw new NoContentException("No Network Bandwidth thresholds accessible for " + this.getName());
            }
            
            for (Iterator thresholdsIter = thresholds.iterator(); thresholdsIter.hasNext();) {
                // Each entry holds the id at index 0 and the display name at index 1. Null entries
                // and entries with an empty name are skipped.
                String[] counterVals = (String[]) thresholdsIter.next();
                if (counterVals != null) {
                	String displayId = counterVals[0];
                	String displayName = counterVals[1];
                	if (displayName != null && displayName.length() > 0)
                	{
                		addOption(displayName,displayId);
                	}
                }
        	}
        } else if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving Network Bandwidth thresholds");
        }
    }

    /**
     * Always returns an empty array, whatever the tree context, so no counters are preselected.
     */
    @Override
    public String[] getSelectedCounters(RendererTreeContext treeContext) {
        return new String[0];
    }

}

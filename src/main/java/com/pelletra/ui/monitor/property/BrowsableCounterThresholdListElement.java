/*
 * Threshold list for the browsable counter tree: it reports the browsable tree id, takes selected
 * counters from the session or request for template objects, and shows node ids cut at the browse
 * delimiter.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;

public class BrowsableCounterThresholdListElement extends CounterThresholdListElement {

    private static final String SELECTED_COUNTER_MAP = "SelectedCounterMap";

    public BrowsableCounterThresholdListElement(Helper helper) {
        super(helper);
    }

    public BrowsableCounterThresholdListElement(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
    }

    public String getTreeId() {
        return WebAppConst.VALUE_TREE_ID_BROWSABLE;
    }

    public String[] getSelectedCounters(RendererTreeContext treeContext) {
        String[] values = null;
        // For template objects a DynamicCounterData stored in the session under SelectedCounterMap
        // takes precedence over the counterPatterns request values; other objects use the
        // inherited lookup.
        if (helper.isParameterTrue("SELECT_isTemplateObj")) {
            DynamicCounterData selectedData = (DynamicCounterData) helper.getSessionParameter(SELECTED_COUNTER_MAP);

            if (selectedData != null) {
                values = DynamicCounterData.convertCounterMapToStringArray(selectedData.getCounters());
            } else {
                values = helper.getParameterValues("counterPatterns");
            }
        } else {
            values = super.getSelectedCounters(treeContext);
        }
        return values;
    }

    public String convertNodeIdToDisplayName(String nodeId) {
        // split takes a regular expression, but this delimiter has no special characters;
        // "Bytes/secBrowseDelimiter=disk0" gives "Bytes/sec", and an id without the delimiter is
        // returned whole.
        String[] values = nodeId.split("BrowseDelimiter=");
        assert (values != null);
        return values[0];
    }

    public String createDisplayValue(String value, int i) {
        return value;
    }
}

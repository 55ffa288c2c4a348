package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;

/**
 * Counter threshold list that is bound to the application base tree.
 */
public class ApplicationBaseCounterThresholdListElement extends CounterThresholdListElement {
    public ApplicationBaseCounterThresholdListElement(Helper helper) {
        super(helper);
    }

    public ApplicationBaseCounterThresholdListElement(Helper helper, Property property, boolean readOnly) {
        super(helper, property, readOnly);
    }

    /**
     * Specifies the tree ID for this component.
     */
    public String getTreeId()
    {
        return WebAppConst.VALUE_TREE_ID_APPLICATIONBASE;
    }

    /**
     * Given a node ID for the selected counter this method should return
     * the display name of that counter.
     *
     * @param nid - node id of the counter.
     * @return - display name of counter
     */
    public String convertNodeIdToDisplayName(String nid)
    {
        // The node id is shown unchanged as the display name.
        return(nid);
    }

    /**
     * Creates the display value for the specified value and index.
     */
    public String createDisplayValue(String name, int idx)
    {
        // The name is ignored and only the index is used. For example, idx 2 gives "value2".
        StringBuffer value = new StringBuffer()
                .append("value")
                .append(idx);
        return (value.toString());
    }
}

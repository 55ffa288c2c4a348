/*
 * Supplies the NT counter tree id and converts counter identifiers between the tree's " --
 * "-separated node ids and colon-separated display strings. getSelectedCounters reads the
 * selection from a session counter map or from request patterns for template objects, and defers
 * to the parent class for everything else.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;

public class NTCounterThresholdListElement extends CounterThresholdListElement {

    private static final String SELECTED_COUNTER_MAP = "SelectedCounterMap";
    
    public NTCounterThresholdListElement(Helper helper)
    {
        super(helper);
    }

    public NTCounterThresholdListElement(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
    }

    public String getTreeId()
    {
        return WebAppConst.VALUE_TREE_ID_NTCOUNTER;
    }

    public String[] getSelectedCounters(RendererTreeContext treeContext) {
        String[] values = null;
        // For template objects, a counter map kept in the session takes precedence; without one,
        // the raw "counterPatterns" request values are used as they stand.
        if (helper.isParameterTrue("SELECT_isTemplateObj")) {
            DynamicCounterData selectedData = (DynamicCounterData) helper.getSessionParameter(SELECTED_COUNTER_MAP);
            if (selectedData != null) {
                values = DynamicCounterData.convertCounterMapToStringArray(selectedData.getCounters());
            } else {
                values = helper.getParameterValues("counterPatterns");
            }
        } else {
            values =  super.getSelectedCounters(treeContext);
        }
        return values;
    }

    public String convertNodeIdToDisplayName(String nodeId)
    {
        // Only the first three pieces are used, so "A -- B -- C -- D" gives "A : B:C". A single
        // piece with no separator gives an empty string.
        String[] pieces = nodeId.split(" -- ");
        String retVal = "";
        if (pieces.length >= 3) {
            retVal = new StringBuffer().append(pieces[0]).append(" : ").append(pieces[1]).append(":").append(pieces[2]).toString();
        } else if (pieces.length == 2) {
            retVal = new StringBuffer().append(pieces[0]).append(":").append(pieces[1]).toString();
        }
        
        return retVal;
    }

    /**
     * The last three colon fragments are trimmed and joined by " -- ", and any earlier fragments
     * keep their colons. For example, "a:b:c:d" gives "a:" from the first loop, then "b -- c --
     * d", so the result is "a:b -- c -- d".
     */
    public String createDisplayValue(String value, int i) {
        String[] frags = value.split(":");
        if (frags.length > 3) {
            StringBuffer sb =new StringBuffer();
            int j;
            // The loop stops at frags.length - 4, which leaves j pointing at the first of the last
            // three fragments for the second loop.
            for (j = 0; j <= frags.length - 4; j++) {
                sb.append(frags[j]);
                sb.append(":");
            }
            for (; j < frags.length; j++) {
                sb.append(frags[j].trim());
                if (j < frags.length - 1) {
                    sb.append(" -- ");
                }
            }
            return sb.toString();
        } else {
            //replace each colon separator (with surrounding whitespace) by " -- "
            return value.replaceAll("\\s*:\\s*", " -- ");
        }
    }
}

/*
 * Threshold drop-down for browsable counters whose option list is always empty, so getOptions
 * always ends in NoContentException; the element's editability follows the readOnly argument.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

import java.util.Vector;

public class BrowsableCounterConditionElement extends SelectElement implements PropertyElement {

    public BrowsableCounterConditionElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly);
    }

    public Vector getOptions() throws PropertyElementException, NoContentException {

        // No source for the thresholds exists yet, so this always reports no content.
        Vector thresholds = new Vector();
        if (thresholds.size() == 0) {
            throw new NoContentException("No Browsable Counter thresholds accessible ");
        }

        return thresholds;
    }
}

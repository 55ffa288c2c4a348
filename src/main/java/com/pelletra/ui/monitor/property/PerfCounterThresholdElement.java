/*
 * Fills an enumerated threshold list with counter names taken from the request, using the names
 * both as option labels and as values.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/**
 * Threshold list whose options are the monitor's performance counters.
 */
public class PerfCounterThresholdElement
    extends EnumeratedListElement
{
    /**
     * @param helper
     */
    public PerfCounterThresholdElement(Helper helper)
    {
        super(helper);
    }

    public PerfCounterThresholdElement(Helper helper, Property prop, boolean readOnly)
    {
        super(helper, prop, readOnly);
        
        String[] counterInstanceVals = null;
        // template monitors take their counters from the counter patterns
        if (helper.isParameterTrue("SELECT_isTemplateObj")) {
            counterInstanceVals = helper.
                                     getParameterValues("counterPatterns");
        }
        else {
            counterInstanceVals = counterInstanceVals = helper.
                                     getParameterValues("pperfmonmsmtsprop");
        }

        // A missing parameter array leaves the list with only what the superclass added.
        if (counterInstanceVals != null)
        {
            for (int i=0; i<counterInstanceVals.length; i++)
            {
                String displayName = counterInstanceVals[i];
                // Null or empty entries are skipped; e.g. {"CPU", "", "Disk"} yields two options,
                // CPU and Disk.
                if (displayName == null || displayName.length() <= 0)
                    continue;
                addOption(displayName, displayName);
            }
        }
    }
}

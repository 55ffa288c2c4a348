/*
 * Builds a report block from two properties in order: the first becomes a checkbox row, and the
 * second becomes a labelled row in the main cell, disabled while the checkbox is unchecked.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.ui.monitor.property.CheckBoxElement;

import java.util.Iterator;

public class GSITopPages extends GSIParameters {

    public GSITopPages(Helper helper, PropertyGroupBase pg, boolean isReadonly) {
        super(helper, pg, isReadonly);
    }

    protected void addReportDefinitions(Iterator iter, boolean isReadonly) {
        Property prop = null;
        Table.Row row;

        prop = (Property)iter.next();

        row = addRow();
        CheckBoxElement cb = getSelectElement(row, prop, isReadonly);

        // The disabled flag is fixed from the checkbox state at the moment the form is built.
        boolean disabled = !cb.isChecked();
        Table.Cell cell = getMainCell(row, disabled);
        prop = (Property)iter.next();

        addRowInCell(cell, prop, "RUM_GSI_TP_COLLECT",
            "RUM_GSI_TP_COLLECT_AGG", disabled, isReadonly);
    }
}

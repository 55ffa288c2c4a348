/*
 * Adds one report block to the form: the first property from the iterator becomes a checkbox row,
 * and the next two become labelled rows inside that row's main cell, shown disabled while the
 * checkbox is unchecked.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.ui.monitor.property.CheckBoxElement;

import java.util.Iterator;

public class GSISlowPages extends GSIParameters {

    public GSISlowPages(Helper helper, PropertyGroupBase pg, boolean isReadonly) {
        super(helper, pg, isReadonly);
    }

    protected void addReportDefinitions(Iterator iter, boolean isReadonly) {
        Property prop = null;
        Table.Row row;

        // Properties are read in a fixed order, so the iterator needs at least three remaining;
        // with fewer, next() throws.
        prop = (Property)iter.next();
        row = addRow();
        CheckBoxElement cb = getSelectElement(row, prop, isReadonly);

        boolean disabled = !cb.isChecked();
        Table.Cell cell = getMainCell(row, disabled);

        prop = (Property)iter.next();
        addRowInCell(cell, prop, "RUM_GSI_SP_COLLECT",
                "RUM_GSI_SP_COLLECT_UNIT", disabled, isReadonly);

        prop = (Property)iter.next();
        addRowInCell(cell, prop, "RUM_GSI_SP_MINIMAL_HITS",
            "RUM_GSI_SP_MINIMAL_HITS_AGG", disabled, isReadonly);
    }


}

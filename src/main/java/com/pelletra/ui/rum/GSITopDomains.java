/*
 * Builds a report block whose checkbox, taken from the first property, decides whether the rows in
 * the main cell start disabled; the second property gets a labelled row, and the third follows a
 * localized title and a line break.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.CheckBoxElement;

import java.util.Iterator;

public class GSITopDomains extends GSIParameters {

    public GSITopDomains(Helper helper, PropertyGroupBase pg, boolean isReadonly) {
        super(helper, pg, isReadonly);
    }

    protected void addReportDefinitions(Iterator iter, boolean isReadonly) {
        Property prop = null;
        Table.Row row;

        prop = (Property)iter.next();
        row = addRow();
        CheckBoxElement cb = getSelectElement(row, prop, isReadonly);

        boolean disabled = !cb.isChecked();
        Table.Cell cell = getMainCell(row, disabled);

        prop = (Property)iter.next();
        addRowInCell(cell, prop, "RUM_GSI_TD_COLLECT",
                "RUM_GSI_TD_COLLECT_DOMAINS", disabled, isReadonly);

        // The third property is read before the title is added, so the title sits between the
        // second and third rows.
        prop = (Property)iter.next();
        cell.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_GSI_TD_BY_TITLE","RUMSubSystem"));
        cell.addInlayBreak();

        // No label keys are passed here; the title added above stands before this row instead.
        addRowInCell(cell, prop, null, null, disabled, isReadonly);
    }


}

/*
 * A single-select-with-other control for a property group, given the group's renderer id. Setting
 * a value that matches no option rewrites the request parameter to 0.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;

public class ServiceGroupDynamicSingleSelectWithOtherElement extends DynamicSingleSelectWithOtherElement {

    public ServiceGroupDynamicSingleSelectWithOtherElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) {
        super(helper,propGroup,readOnly);

        setId(PropertyTable.getRendererId(propGroup));
    }

    protected void setValue(String value) {
        super.setValue(value);
        if (_select instanceof Select) {
            // setSelected reports false when no option matches, so the select's request parameter
            // becomes 0 instead of the unmatched value. A _select that is not a Select keeps what
            // the parent set.
            if (!((Select)_select).setSelected(value)) {
                helper.setParameterValue(_select.getName(),"0");
            }
        }

    }


}

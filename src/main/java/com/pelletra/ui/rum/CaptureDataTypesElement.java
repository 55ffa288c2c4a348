/*
 * Renders a single-option select whose only value is "0". It takes no part in validation:
 * `initValidation` returns false, `getValidationId` returns null and `setValidationId` does
 * nothing.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;

public class CaptureDataTypesElement extends Select implements PropertyElement {

    public CaptureDataTypesElement(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop.getName(), 1, false, readOnly);
        initValues();
    }

    private void initValues() {
        addOption(UCFResourcesManager.getInstance().getString("CAPTURE_DATA_TYPES_OPT1", "RUMSubSystem"),
                String.valueOf(0));
    }

    public boolean initValidation(Helper helper, Property prop) {
        return false;
    }

    public void setValidationId(String name) {
    }

    public String getValidationId() {
        return null;
    }
}

/*
 * Hidden form field that, while a new item is being added, registers a client-side
 * REQUIRED_SCRIPTS check. The constructor records add mode from propertyformstate. initValidation
 * then attaches MonitoringValidations.js, the validations attribute, and the function and message
 * mappings exactly once, and returns true only in add mode.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

public class ScriptFileValidation extends HiddenInput implements PropertyElement {

    private static final String REQUIRED_SCRIPTS = "REQUIRED_SCRIPTS";

    /**
     * Keeps the script file and assignments from being emitted again when initValidation is called
     * more than once.
     */
    private boolean validationInit = false;
    boolean isAdd;

    public ScriptFileValidation(Helper helper, Property property, boolean readOnly) {
        // The field is named after the property and gets the localized SCRIPT_MONITOR_FILE_NAME
        // string as its third constructor argument.
        super(helper, property.getName(),
                UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_FILE_NAME", "BPM_CMSubSystem"));

        String operation = helper.getParameterValue("propertyformstate");
        isAdd = operation != null && operation.equals("add");
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this);
    }

    public boolean initValidation(Helper helper, com.pelletra.api.properties.Property prop) {
        if (isAdd) {
            if (!validationInit) {
                addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "MonitoringValidations.js"));
                // The key is quoted inside a JavaScript array literal, so the attribute names a
                // one-element list holding REQUIRED_SCRIPTS.
                setAttribute("validations", "[" + JavaScript.String2JavaScriptString(REQUIRED_SCRIPTS) + "]");
                addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_fns[" + JavaScript.String2JavaScriptString(REQUIRED_SCRIPTS) + "]", "validateScriptSelectedTopaz")));
                addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_msgs[" + JavaScript.String2JavaScriptString(REQUIRED_SCRIPTS) + "]",
                        JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_REQUIRED_MSG", "BPM_CMSubSystem")))));
                validationInit = true;
            }
            // Returns true on every call in add mode, even after the scripts were already added.
            return true;
        }
        return false;
    }

    public void setValidationId(String name) {
        PropertyTable.setValidationId(this, name);
    }

    public Element getReadOnlyValue() {
        // The hidden input itself serves as its read-only value.
        return this;
    }
}

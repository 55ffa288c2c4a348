package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

/**
 * A name element that validates the value as a RUM object name.
 *
 * @exclude
 */
public class RUMObjectNameRenderer extends MediumStringElement {
    /**
     * Constructor.
     */
    public RUMObjectNameRenderer(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
    }

    /**
     * init validation.
     *
     * @return whether there are validations.
     */
    public boolean initValidation(Helper helper, Property prop) {
        // The script and message are registered only the first time, while the validations
        // attribute is still unset.
        if (getAttribute("validations")==null) {
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
            // register the client-side validation function and its error message
            setAttribute("validations", "['VALIDATE_RUM_OBJECT_NAME']");
            // The client looks up the validation key in g_validation_fns, so it must match the key
            // in the validations attribute.
            addScript("g_validation_fns['VALIDATE_RUM_OBJECT_NAME'] = validateRumObjectName;");
            addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_formated_msgs['VALIDATE_RUM_OBJECT_NAME']",
                                                                       JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().
                                                                       getString("RUM_OBJECT_NAME_ERROR", "RUMSubSystem")))));
        }
        // It always returns true, so callers always set a validation id for this element.
        return true;
    }

   /**
    * set the validation id.
    *
    * @param name   the name of the property or property group
    */
    public void setValidationId(String name) {
        PropertyTable.setValidationId(this, name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this);
    }
}

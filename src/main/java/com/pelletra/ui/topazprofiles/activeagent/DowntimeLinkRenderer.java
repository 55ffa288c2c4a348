/*
 * Renders a property as a link that opens the downtime event scheduling popup under
 * PlatformConfiguration, or, when the form is in viewAux state, as localized text saying the value
 * cannot be set there.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.PropertyElement;

public class DowntimeLinkRenderer extends Span implements PropertyElement {

    public DowntimeLinkRenderer(Helper helper, Property property, boolean readOnly) {
        super(helper);
        if (isViewAux(helper)) {
            addInlayElement(UCFResourcesManager.getInstance().getString(
                    "VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
        } else {
            // The id is derived from the property name, e.g. a property named downtime gets
            // downtime_id.
            setId(property.getName() + "_id");
            addInlayElement(PlatformLinksServlet.getOpenPopUpLink(
                    helper, "PlatformConfiguration",
                    "a_downtime_event_scheduling",
                    property.getName(), null, false));
        }
    }

    public boolean initValidation(Helper helper, Property property) {
        return false;
    }

    public Element getReadOnlyValue() {
        return null;
    }

    public void setValidationId(String s) {

    }

    public String getValidationId() {
        return null;
    }

    /**
     * A missing propertyformstate parameter counts as not viewAux, so the popup link is rendered.
     */
    private boolean isViewAux(Helper helper) {
        String formState = helper.getParameterValue("propertyformstate");
        return (formState != null) && (formState.equals("viewAux"));
    }
}

/*
 * Shows a profile's activation status as read-only localized text. The constructor checks
 * global-replace mode first, then view-aux mode, and each of these shows a fixed message instead.
 * In add mode it throws NoContentException carrying the message chosen by
 * getActivationStatusAfterCreationKey. Otherwise the helper's "profileStatus" parameter is mapped
 * to a localized label and wrapped in a Div.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.StringUtils;

public class ProfileStatusRenderer extends TopazBaseElement implements PropertyElement {

    public ProfileStatusRenderer(Helper helper) {
        super(helper);
    }

    public ProfileStatusRenderer(Helper helper, Property prop, boolean readOnly) throws NoContentException {
        this(helper);

        if (isGlobalReplace()) {
            addInlayElement(UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_CANNOT_MODIFY", "BPM_CMSubSystem"));
            return;
        }
        if (isViewAux()) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
            return;
        }
        if (isAdd()) {
            // Subclasses can change this message by overriding
            // getActivationStatusAfterCreationKey.
            throw new NoContentException(UCFResourcesManager.getInstance().getString(getActivationStatusAfterCreationKey(), "BPM_CMSubSystem"));
        }
        String status = profileStatusFromProperties(helper);
        Div textDiv  = new Div(helper, status);
        addInlayElement(textDiv);
    }

    private String profileStatusFromProperties(Helper helper) {
        String activationStatus = helper.getParameterValue("profileStatus");
        // A missing or empty status yields the not-available label rather than the stopped one.
        if (StringUtils.isEmpty(activationStatus)) {
            return UCFResourcesManager.getInstance().getString("PROFILE_STATUS_NA", "BPM_CMSubSystem");
        }
        // Only the exact value "running" counts as running; any other non-empty value, such as
        // "RUNNING" or "stopped", yields the stopped label.
        boolean isRunning = "running".equals(activationStatus);
        String key = isRunning ? "PROFILE_RUNNING": "PROFILE_STOPPED";
        return UCFResourcesManager.getInstance().getString(key, "BPM_CMSubSystem");
    }

    public boolean initValidation(Helper helper, com.pelletra.api.properties.Property prop) {
        return false;
    }

    public Element getReadOnlyValue() {
        // The element itself serves as the read-only view, since it only ever displays text.
        return this;
    }

    /**
     * No validation is attached, so there is no id to store and getValidationId returns an empty
     * string.
     */
    public void setValidationId(String name) {
    }

    public String getValidationId() {
        return "";
    }

    protected String getActivationStatusAfterCreationKey() { return "PROFILE_WILL_BE_STOPPED_AFTER_CREATION"; }


}

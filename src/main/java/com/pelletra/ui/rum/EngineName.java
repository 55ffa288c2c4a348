/*
 * Renders the engine name input according to the customer database scheme, which comes from
 * `RUMProfileApi` using the user token stored in the helper. When the scheme is empty, it shows a
 * hidden input, an error message and a pop-up link, all in an error box. Otherwise it shows a text
 * element when read-only or a medium string input when editable. Any failure during construction
 * is wrapped in `PropertyElementException`. `initValidation` attaches the name validation to
 * whichever inner element was built.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.ui.monitor.property.MediumStringElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.TextElement;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.api.monitors.rum.RUMProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class EngineName extends Div implements PropertyElement {
    /**
     * Either a `HiddenInput`, a `TextElement` or a `MediumStringElement`, depending on the scheme
     * and `readOnly`. It carries the validation id and validation attributes.
     */
    private Element engineName;

    public EngineName(Helper helper, Property prop, boolean readOnly) throws PropertyElementException {
        super(helper);

        setId(prop.getName() + "_id");

        try {

            // A missing token makes the next line throw `NullPointerException`, which the catch
            // below wraps like any other error.
            final FlipperTokenWrapper userTokenWrapper = (FlipperTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            final RUMProfileApi profileApi = RUMProfileApi.getProfileApi((TACClientsContext) userTokenWrapper.getUserToken());

            final String defaultDB = profileApi.getCustomerDBScheme();
            if (StringUtils.isEmpty(defaultDB)) {
                // A hidden input still carries the property name in the form even when no scheme
                // exists.
                engineName = new HiddenInput(helper, prop.getName());
                setClass("error_box");
                addInlayElement(engineName);
                addInlayElement(UCFResourcesManager.getInstance().getString("RUM_NO_UDX_DB", "RUMSubSystem"));
                addInlayBreak();
                addInlayElement(PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration", "a_database_management",
                        prop.getName(), null));
            } else {
                if (readOnly) {
                    engineName = new TextElement(helper, prop, readOnly);
                } else {
                    engineName = new MediumStringElement(helper, prop, readOnly);

                }
                addInlayElement(engineName);
            }
        } catch (Exception e) {
            // Every exception, including runtime ones, is reported as a `PropertyElementException`
            // with the cause attached.
            throw new PropertyElementException("Error in creating EngineName", e);
        }
    }

    public boolean initValidation(Helper helper, Property prop) {
        // registers the name validation only once
        if (engineName.getAttribute("validations") == null) {
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
            engineName.setAttribute("validations", "['VALIDATE_RUM_OBJECT_NAME']");
            addScript("g_validation_fns['VALIDATE_RUM_OBJECT_NAME'] = validateRumObjectName;");
            addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_formated_msgs['VALIDATE_RUM_OBJECT_NAME']",
                    JavaScript.String2JavaScriptString(UCFResourcesManager
                    .getInstance().getString("RUM_OBJECT_NAME_ERROR", "RUMSubSystem")))));
        }
        return true;
    }

    public Element getReadOnlyValue() {
        return this;
    }

    public void setValidationId(String name) {
        // The id goes onto the inner element rather than the wrapping div.
        PropertyTable.setValidationId(engineName, name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(engineName);
    }
}

/*
 * Renders a button inside a div that asks the ServerElementHelper servlet for the server list: on
 * click it shows a busy indicator, then loads XML from a URL carrying command getserverlist, the
 * connection properties and request parameters. The current values of the named form fields are
 * also handed to the load script. For non-template objects the load runs only if the propertyform
 * validation script passes. A read-only instance contains no button, while the validation methods
 * work on inlay element 0, which is the button only when built editable.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.PerformanceCounterHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.List;

public class ServerListButton extends DivBase implements PropertyElement {
    public ServerListButton(Helper helper, Property prop, boolean readOnly) {
        super(helper);
        String name = prop.getName();
        this.setId(name +"_renderId");
        // Read-only rendering adds nothing to the div.
        if (!readOnly) {
            String value = helper.getParameterValue(name);
            // With no submitted value the property default is written into the request so later
            // readers see it; a null default leaves the parameter unset.
            if (value==null) {
                value=prop.getDefault();
                if (value!=null) {
                    helper.setParameterValue(name,value);
                }
            }

            StringBuffer scriptBuffer;
            HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
            // Fixed command that identifies this request to the servlet; ServerElement
            // deliberately does not forward it.
            params.put("command", "getserverlist");
            String url = WebAppConst.getServletURI("ServerElementHelper");

            String operation = helper.getParameterValue("operation");
            Button getCountersButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
                    UCFResourcesManager.getInstance().getString("BUTTON_GETSERVERLIST", "SiteScopeSubSystem"));

            // Starts from the performance counter property names, then appends form state and
            // threshold parameter names.
            List formParams = PerformanceCounterHandler.getPropertyNames(helper);
            formParams.add("propertyformstate");
            formParams.addAll(WebAppConst.THRESHOLD_PARAMS);

            // add to the parameter list any additional parameters from the request that should always be passed along
            params.put("itemtype",helper.getParameterValue("itemtype"));
            // Uses getParameterValues, so all submitted variants are passed, unlike the
            // single-valued parameters around it.
            params.put("variants",helper.getParameterValues("variants"));
            params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
            params.put("SELECT_parentID", helper.getParameterValue("SELECT_parentID"));
            params.put("operation", operation);
            params.put("machineDisplayName", helper.getParameterValue("machineDisplayName"));

            String command = helper.getParameterValue("command");

            // add to the form parameter list any dynamic parameters that should be passed along
            formParams.add("machineOther");
            // Only when editing are the measurement fields also submitted with the load.
            if ("edit".equals(command)) {
                formParams.add("measurements");
                formParams.add("pperfmonmsmtsprop");
            }


            // The busy script is placed first so the indicator appears before the load starts.
            scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(true));

            JavaScript.appendScript(scriptBuffer,
                                              XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(url, params), formParams));

            // Template objects skip form validation. Otherwise the busy and load script is wrapped
            // in a condition on the propertyform validation script.
            if (!helper.isParameterTrue("SELECT_isTemplateObj")) {
                String validateFunc = Validation.getValidateFormScript("propertyform");
                getCountersButton.setOnClick(JavaScript.getIf(validateFunc,scriptBuffer.toString()));
            } else {
                getCountersButton.setOnClick(scriptBuffer.toString());
            }

            this.addInlayElement(getCountersButton);
        }
    }

    public boolean initValidation(Helper helper, Property prop) {
        return PropertyTable.initValidation(this.getInlayElement(0), helper, prop);
    }

    /**
     * The button has no read-only form, so an empty text is shown.
     */
    public Element getReadOnlyValue() {
        return new Text("");
    }

    public void setValidationId(String name) {
        PropertyTable.setValidationId(this.getInlayElement(0), name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this.getInlayElement(0));
    }
}

/*
 * Builds a single-select-with-other control for a property group whose change handler reloads
 * dependent form content from the ServerElementHelper servlet. The constructor gives the element
 * the group's renderer id. Unless the request marks a template object, it attaches the script from
 * getSelectScript to both the dropdown change and the text input change.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.Map;

public class ServerDynamicSingleSelectWithOtherElement extends DynamicSingleSelectWithOtherElement {

    public ServerDynamicSingleSelectWithOtherElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) {
        super(helper,propGroup,readOnly);

        setId(PropertyTable.getRendererId(propGroup));

        // don't call the script for creating a new template based monitor
        boolean istemplate = helper.isParameterTrue("SELECT_isTemplateObj");
        if (!istemplate){
            String script = getSelectScript();
            // An empty script leaves both handlers unset.
            if (script.length()>0) {
                setOnChange(script);
                //if user changes selected server and then does not choose anything from the dropdown list
                //choose the other option
                setTextInputChange(script);
            }
        }
    }

    public String getSelectScript() {
        SSUIConnectionProperties props = new SSUIConnectionProperties(helper);
        // Names of form fields whose values the generated load script is given, separate from the
        // fixed URL parameters.
        ArrayList formParams = new ArrayList();
        formParams.add("pmachine");
        formParams.add("machineOther");
        formParams.add("variants");
        formParams.add("itemtype");
        formParams.add("SELECT_parentID");

        // The connection properties become the query parameters appended to the servlet URL.
        Map params = props.toUIHashMap();

        String url = WebAppConst.getServletURI("ServerElementHelper");
        url = URL.appendParametersToURL(url, params);
        return XmlJavaScriptReturn.getLoadXmlScript(url, formParams);
    }
}

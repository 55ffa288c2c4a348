package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the URL/file radio table and a Get Data button that reloads the method and argument block
 * through the web service handler.
 */
public class WebServiceGetData extends DivBase implements PropertyElement
{
    public WebServiceGetData(Helper helper, Property prop, boolean readOnly)
        throws PropertyElementException
    {
        super(helper);
        
        String name = prop.getName();
        setId(name + "_renderId");
        
        //  Determine which option the user has picked, falling back to
        //  the property default when nothing has been chosen yet.
        //
        
        //  Test if the user has changed the option.
        //
        String value = helper.getParameterValue("pwsdlurl");
        
        if(value == null) {
            value = helper.getParameterValue("webserviceUrl");
            
            if(value != null) {
                // A posted URL alone selects the URL option; the radio parameter under this
                // property's name is set to "webserviceUrl".
                helper.setParameterValue(name, "webserviceUrl");
            } else {
                //  Test if we have a default attached to the incoming variant.  If
                //  so, use it.
                //
                value = prop.getDefault();
                if(value != null) {
                    helper.setParameterValue(name, value);
                }
            }
        } else {
            //  Now record what the user had previously chosen so
            //  it can be properly set when we re-render this element
            //
            if(value.indexOf("http") > -1) {
                helper.setParameterValue("webserviceUrl", value);
                helper.setParameterValue("webServiceGetData", "webserviceUrl");
            } else {
                int index = value.lastIndexOf("/");
                String fileName = value.substring(index + 1);
                helper.setParameterValue("wsdlFile", fileName);
                helper.setParameterValue("webServiceGetData", "webserviceFile");
            }
        }
        
        //  Render the table stuff.
        //        
        WebServiceRadioTableElement wsrt = 
            new WebServiceRadioTableElement(helper, prop, readOnly);
        
        this.addInlayElement(wsrt);
        
        //  Now setup the button bar and Get Data button
        //
        SSUIConnectionProperties connProps = new SSUIConnectionProperties(helper);
        // The connection settings go in the button URL because the handler request is separate and
        // needs the same server to query.
        HashMap params = connProps.toUIHashMap();
        params.put("itemtype", helper.getParameterValue("itemtype"));
        params.put("variants", helper.getParameterValue("variants"));
        params.put("command", "getWebServiceData");
        
        // These form fields are sent with the request, so the handler sees the current radio
        // choice and entries rather than the rendered defaults.
        List formParams = new ArrayList();
        formParams.add("webServiceGetData");
        formParams.add("wsdlFile");
        formParams.add("webserviceUrl");
        formParams.add("propertyformstate");
        
        String url = WebAppConst.getServletURI("WebServiceHandler");
        
        ButtonBar buttonBar = new ButtonBar(helper); 
        
        Button getDataButton = new Button(helper,
            Button.BUTTON_TYPE_BUTTON, 
            UCFResourcesManager.getInstance().getString("BUTTON_GETDATA"));
        
        // When clicked, put up the busy cursor and request the table
        //  
        getDataButton.setOnClick(
            JavaScript.endStatement(
                BusyIndication.getBusyScript(true)) +
            XmlJavaScriptReturn.getLoadXmlScript(
                URL.appendParametersToURL(url, params), formParams));
                      
        buttonBar.addRightButton(getDataButton);
        
        this.addInlayElement(buttonBar);
        
    }

    public boolean initValidation(Helper helper, Property prop)
    {
        // Validation is delegated to the radio table, which must stay the first inlay element.
        return PropertyTable.initValidation(getInlayElement(0), helper, prop);
    }    

    public Element getReadOnlyValue()
    {
        // We do not support any read only value
        //
        return new Text( "" );
    }
    
    /**
     * Sets the validation id which should be used for validation.
     */
    public void setValidationId(String id)
    {
        PropertyTable.setValidationId(getInlayElement(0), id);
    }
    
    /**
     * Returns the validation id to use for validation of this object.
     */
    public String getValidationId()
    {
        return PropertyTable.getValidationId(getInlayElement(0));
    }      
 
}

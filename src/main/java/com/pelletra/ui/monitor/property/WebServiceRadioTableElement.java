package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * Creates a radio table element incorporating all of the Web Service string fields.
 */
public class WebServiceRadioTableElement extends RadioTable implements PropertyElement
{
    //  Maintain a reference to every control in our table (which we built) so
    //  we can see error messages later
    //
    private Property _wsdlProp = null;
    private Property _urlProp = null;
    private PropertyElement _wsdl = null;
    private StringElement _url = null;
    private Element _readOnlyValue = null;
    private PropertyManager _pmanager = PropertyManager.getInstance();
    
    public WebServiceRadioTableElement(Helper helper, Property prop,
        boolean readOnly) throws PropertyElementException
    {
        super(helper, prop.getName(), readOnly);
        
        String name = prop.getName();
        setId(name + "_renderId");
        
        //  Basic layout for our table values
        //
        Span sp, sp2, roSp, roSp2 = null;
        RadioInput ri = null;
        
        //  Determine defaults.  Note that Sitescope support sending values in 
        //  to use by default instead of hard-coded defaults.
        //
        //  Set default as found in the property file
        //
        setDefault(prop);
        
        //  Add all of the Web Service properties and set those that have null
        //  values.
        //
        _wsdlProp = (Property) getPropertyByName("wsdlFile");        
        setDefault(_wsdlProp);
        
        _urlProp = (Property) getPropertyByName("webserviceUrl");
        setDefault(_urlProp);    
        
        
        //  Now render each of the radio table options.
        //     
        SSUIConnectionProperties connProps = new SSUIConnectionProperties(helper);
        HashMap params = connProps.toUIHashMap();
        
        String url = WebAppConst.getServletURI("WebServiceHandler");
                
        List formParams = new ArrayList();
        formParams.add("propertyformstate");
        formParams.add("webserviceUrl");
        formParams.add("wsdlFile");
        formParams.add("webServiceGetData");
        formParams.add("SELECT_isTemplateObj");
        
        params.put("itemtype", helper.getParameterValue("itemtype"));
        params.put("variants", helper.getParameterValues("variants"));
        // Clicking either option reloads this table through the handler with the
        // "webServiceRadioButtonChange" command.
        params.put("command", "webServiceRadioButtonChange");
                      
        //  Setup option - Enter the URL
        //
        //  Render the label
        //
        sp = new Span(helper);
        sp.addInlayElement(
            UCFResourcesManager.getInstance().getString("WEBSERVICE_URL_TITLE_ID"));
        
        sp2 = new Span(helper);
        sp2.addInlayElement(sp);
        
        //  Render the value
        //
        _url = new LongStringElement(helper, _urlProp, readOnly);
        sp2.addInlayElement(_url);
                
        // The radio value must match the strings the method and argument elements test:
        // "webserviceUrl" and "webserviceFile".
        ri = addRadioInput("webserviceUrl", sp2);
        
        //  Build the read-only value from the checked option
        //
        if(ri.isChecked())
        {
            roSp = new Span(helper);
            roSp.addInlayElement(
                    UCFResourcesManager.getInstance().getString("WEBSERVICE_URL_TITLE_ID"));
                                
            roSp2 = new Span(helper);
            roSp2.addInlayElement(roSp);
            roSp2.addInlayElement(_url.getReadOnlyValue());
            _readOnlyValue = roSp;
            // Only the outer span is kept; it already contains the label span.
            _readOnlyValue = roSp2;
        }        
        
        ri.setOnClick(
                JavaScript.endStatement(BusyIndication.getBusyScript(true)) +                
                XmlJavaScriptReturn.getLoadXmlScript(
                        URL.appendParametersToURL(url, params), formParams));
            
        //  Setup option - Select a WSDL file from our host
        //
        //  Render the label
        //
        sp = new Span(helper); 
        sp.addInlayElement(
            UCFResourcesManager.getInstance().getString("WEBSERVICE_FILE_TITLE_ID"));
        
        //  This text needs a break after it
        sp.addInlayBreak();
        
        //  Wrap the label together with the value
        sp2 = new Span(helper);
        sp2.addInlayElement(sp);
        
        //  Render the value (a template, which has no server to list files from, takes it as text)
        _wsdl = PropertyElementFactory.propertyElementFactory(helper, _wsdlProp, readOnly);
        
        sp2.addInlayElement((Element) _wsdl);
        
        ri = addRadioInput("webserviceFile", sp2);
        
        ri.setOnClick(
                JavaScript.endStatement(BusyIndication.getBusyScript(true)) +                
                XmlJavaScriptReturn.getLoadXmlScript(
                        URL.appendParametersToURL(url, params), formParams));
                        
        //  Build the read-only value from the checked option
        //
        if(ri.isChecked()) {
            roSp = new Span(helper);
            roSp.addInlayElement(
                    UCFResourcesManager.getInstance().getString("WEBSERVICE_FILE_TITLE_ID"));
            
            //  This text needs a break after it
            roSp.addInlayBreak();
                        
            roSp2 = new Span(helper);
            roSp2.addInlayElement(roSp);
            roSp2.addInlayElement(_wsdl.getReadOnlyValue());
            _readOnlyValue = roSp;
            _readOnlyValue = roSp2;
        }
    }
    
    /**
     * Looks up the named property for the current item type and variants.
     * 
     * @throws PropertyElementException 
     */
    protected PropertyBase getPropertyByName(String name) 
        throws PropertyElementException
    {
        PropertyBase prop = null;
        
        //  Discover the itemType and variants that we're currently
        //  opening elements for.  If we cannot understand what we're
        //  supposed to be opening form elements for, we cannot continue.
        //
        String type = helper.getParameterValue("itemtype");
        StringSet variants = new StringSet( helper.getParameterValues("variants"));
        
        if((type == null) || (type.length() == 0)) {
            throw new PropertyElementException(
                "Cannot determine node type; cannot get property "
                    + name);
        }
        
        //  Get the base property object.
        //
        prop = _pmanager.getPropertyBaseByName(variants, type, name);
        
        //   If not, die
        if( prop == null ) {
            throw new PropertyElementException( 
                type + " does not contain property " + name );
        }
        
        return prop;
    }
    
    /**
     * Takes the default values from the properties sent in by 
     * Sitescope and sets them into our Helper.
     */
    private void setDefault(Property prop)
    {
        String name = prop.getName();
        
        String value = helper.getParameterValue( name );
        
        // Only an empty or missing request value is replaced, so what the user entered is never
        // overwritten; an empty default is not stored.
        if( (value == null) || (value.length() == 0) )
        {
            value = prop.getDefault();
            
            if( (value != null) && (value.length() > 0) )
            {
                helper.setParameterValue( name, value );
            }
        }
    }
    
    /** 
     * Test each of the values on the page and see if any of them objects to its
     * value
     */
    public boolean initValidation(Helper helper, Property prop)
    {
        // Both controls are always validated, so each one can record its own message; the result
        // is true only when both pass.
        boolean r = false;
        
        //  Validate the WSDL file value
        //
        r = _wsdl.initValidation( helper, _wsdlProp );
        
        //  Validate the URL value        
        r = _url.initValidation( helper, _urlProp ) && r;
        
        return r;
    }
    
    /**
     * Returns the read-only rendering of the checked option.
     */
    public Element getReadOnlyValue()
    {
        return _readOnlyValue;
    }
    
    public void setValidationId(String id)
    {
        _wsdl.setValidationId(id);
        _url.setValidationId(id);
    }
    
    public String getValidationId()
    {
        // Both controls share one validation id, so the id of the file control is returned for
        // both.
        return _wsdl.getValidationId();
    }
    
}

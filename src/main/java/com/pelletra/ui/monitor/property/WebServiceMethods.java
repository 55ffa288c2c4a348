/*
 * Lists the methods of the chosen WSDL source for a select control, and makes the control reload
 * the argument display when a different method is picked. getOptions reads which radio option
 * (webserviceFile or webserviceUrl) is set in the helper and takes the file name or URL from the
 * matching parameter. If neither gives a value, it throws NoContentException. Otherwise it asks
 * the enterprise server API for the methods and throws on an error or an empty result. On a
 * getWebServiceData request it stores the first method's name as pmethodname, which
 * WebServiceArgNames reads for its own argument lookup.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/***
 * A select element for handling WebService methods (i.e. the Select list of methods)
 */

public class WebServiceMethods extends SelectElement implements PropertyElement
{
    public WebServiceMethods( Helper helper, Property prop, boolean readOnly )
        throws PropertyElementException, NoContentException
    {
        super( helper, prop, false, readOnly ); // Call base class
        
    }
    
    public Vector getOptions()
        throws PropertyElementException, NoContentException
    {
        Vector files = null;
        
        String command = helper.getParameterValue("command");
                
        //  Get connection properties
        //
        SSConnectionProperties props = new SSUIConnectionProperties(helper);
        String fileName = "";
        String radioButtonValue = helper.getParameterValue("webServiceGetData");
        
        // A radio value other than these two leaves fileName empty, and a null parameter leaves it
        // null; both lead to the else branch at the end.
        if("webserviceFile".equals(radioButtonValue)) {
            fileName = helper.getParameterValue("wsdlFile");            
        } else if("webserviceUrl".equals(radioButtonValue)) {
            fileName = helper.getParameterValue("webserviceUrl");
        }
        
        if(fileName != null && fileName.length() > 0) {
        
            //  Seek web service methods
            //
            EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
            ESRtn rtn = sses.getWebServiceMethods(props, fileName);
            
            // Setup with results
            //
            if (rtn.isError()) {
                throw new PropertyElementException(
                    "Error retrieving web service methods from " +
                    props.getHostname() + ":" + props.getPort() +
                    ": " + rtn.appMsg());
            }
            
            files = (Vector) rtn.getValue();
            
            if (files.size() == 0) {
                throw new NoContentException(
                    "No web service methods accessible for server ");
            }
            
            //  Select the top row from the vector when getting data for the first time
            //
            if("getWebServiceData".equals(command)) {
                // Each entry is cast to a String array whose first slot is taken as the method
                // name. Only the first row is auto-selected, and only on getWebServiceData, so a
                // changeWebServiceData request keeps the method the user picked.
                String[] selectObject = (String[])files.elementAt(0);
                helper.setParameterValue("pmethodname", selectObject[0]);
            }
                        
            //  Record an onChange event against this value
            ArrayList formParams = new ArrayList();
            // These are names of form fields passed to the load script together with the URL
            // parameters, so the selected method and the WSDL source choice go along with the
            // request.
            formParams.add("pmethodname");
            formParams.add("wsdlFile");
            formParams.add("webserviceUrl");
            formParams.add("webServiceGetData");
            formParams.add("propertyformstate");
            
            Map params = new HashMap();
            params.put("itemtype", helper.getParameterValue("itemtype"));
            params.put("variants", helper.getParameterValue("variants"));
            // The connection settings are copied from the SELECT_ parameters so that the handler
            // request points at the same server.
            params.put("SELECT_SSHost", helper.getParameterValue("SELECT_SSHost"));
            params.put("SELECT_SSPort", helper.getParameterValue("SELECT_SSPort"));
            params.put("SELECT_SSAcount", helper.getParameterValue("SELECT_SSAcount"));
            params.put("SELECT_SSLogin", helper.getParameterValue("SELECT_SSLogin"));
            params.put("SELECT_SSPassword", helper.getParameterValue("SELECT_SSPassword"));
            params.put("SELECT_SSVersion", helper.getParameterValue("SELECT_SSVersion"));
            params.put("SELECT_SS_SSL", helper.getParameterValue("SELECT_SS_SSL"));                        
            
            // WebServiceElement and WebServiceArgNames check for changeWebServiceData to redisplay
            // the arguments of the selected method, and the first-row selection above is skipped
            // for this command.
            params.put("command", "changeWebServiceData");
                       
            String url = WebAppConst.getServletURI("WebServiceHandler");
            url = URL.appendParametersToURL(url, params);
            
            
            // When changed, request the table
            //
            this.setOnChange( XmlJavaScriptReturn.getLoadXmlScript(
                    url, formParams));
            
          
            return files;
        } else {
            // This is reached when no radio option is chosen or the chosen field is empty, so no
            // server call is made.
            throw new NoContentException("Please choose either the URL or File option and either enter a value for the URL or select a value from the WSDL file list.");
        }
        
    }
 
}

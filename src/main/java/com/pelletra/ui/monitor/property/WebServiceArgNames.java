package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Preformatted;

import java.util.Vector;

/**
 * Text area listing the argument names of a web service method, filled from the server only on a
 * "getWebServiceData" request or on a "changeWebServiceData" request that carries a method name.
 */
public class WebServiceArgNames extends TextAreaElement
{
    
    /**
     * Parameter name for pmethodns
     */
    private static final String PARAM_WEBSERVICE_METHODNS = "pmethodns";
    
    /**
     * Parameter name for pactionuri
     */
    private static final String PARAM_WEBSERVICE_ACTIONURI = "pactionuri";
    
    /**
     * Parameter name for pmethodname
     */
    private static final String PARAM_WEBSERVICE_METHODNAME = "pmethodname";
    
    /**
     * Parameter name for pwsdlurl
     */
    private static final String PARAM_WEBSERVICE_WSDLURL = "pwsdlurl";
    
    
    public WebServiceArgNames(Helper helper)
    {
        super(helper);
    }
    
    public WebServiceArgNames(Helper helper, Property prop, boolean readOnly)
        throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
        
        //  If the user is trying to get data, retrieve a list of
        //  arguments this URL expects to feed a method. User is then
        //  able to map them with values. If the user selects a new method
        //  name, then retrieve the arguments as well.  We still want to
        //  retrieve data when the user changes the method name - we want
        //  to reflect the arguments the new method expects
        //    
        String fileName = "";
        String command = helper.getParameterValue("command");
        String radioButtonValue = helper.getParameterValue("webServiceGetData");
        
        // The radio selection decides whether the WSDL file name or the URL is sent; with neither
        // selected, an empty name goes to the server.
        if("webserviceFile".equals(radioButtonValue)) {
            fileName = helper.getParameterValue("wsdlFile");            
        } else if("webserviceUrl".equals(radioButtonValue)) {
            fileName = helper.getParameterValue("webserviceUrl");
        }
        
        String methodName =
                 helper.getParameterValue(PARAM_WEBSERVICE_METHODNAME);
        
        Vector args = new Vector();
        
        // A change without a method name skips the lookup, so the area keeps only what the base
        // class rendered and no parameters are overwritten.
        if("getWebServiceData".equals(command) || 
           ("changeWebServiceData".equals(command) &&
             methodName != null && methodName.length() > 0)) 
        {
            //  Get connection properties
            //
            SSConnectionProperties props = new SSUIConnectionProperties(helper);
            
            //  Seek web service data
            //
            EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
            ESRtn rtn = sses.getWebServiceArgs(props, fileName, methodName);
                                        
            // Setup with results
            //
            if (rtn.isError())
            {
                throw new PropertyElementException(
                    "Error retrieving web service arguments from " +
                    props.getHostname() + ":"     + props.getPort() +
                    ": " + rtn.appMsg());
            }
            
            // The result mixes kinds: String[] entries are argument names, and plain String
            // entries carry method metadata whose meaning depends on their position.
            args = (Vector) rtn.getValue();
                        
            // An empty result is reported as missing content rather than as an error, so the
            // caller can tell the two apart.
            if (args.size() == 0)
            {
                throw new NoContentException(
                    "No web service arguments accessible for server ");
            }

            // Add contents
            for(int j = 0; j < args.size(); j++) {
                // Every name in every String[] entry is added in order, so the area shows one
                // entry per argument across all arrays.
                Object objArray = args.get(j);               
                if(objArray instanceof String[]) { 
                    String[] stringval =  (String[])objArray; 
                    for(int i = 0; i < stringval.length; i++) {
                        this.addInlayElement(stringval[i]);
                    }
                } else if(objArray instanceof String) {
                    String string = (String)args.get(j);
                    //  Store the action URI and method namespace as defaults
                    if(j == 2) {
                        helper.setParameterValue(PARAM_WEBSERVICE_ACTIONURI,string);
                    } else if(j == 1) {
                        helper.setParameterValue(PARAM_WEBSERVICE_METHODNS,string);
                    }
                }
            }
        }
    }
    
        /**
         * The read-only form wraps the value in a preformatted element so line breaks between
         * argument names survive.
         */
        public Element getReadOnlyValue()
        {
            // We wrap the text in a Pre, which will do whitespace
            //
            return new Preformatted( getValue() );
        }
    
}

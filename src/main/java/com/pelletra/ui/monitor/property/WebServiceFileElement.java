/*
 * Supplies the option list for a select control by asking the enterprise server API for the web
 * service files on the connected host. The constructor hands everything to SelectElement.
 * getOptions builds connection properties from the request helper, throws PropertyElementException
 * on an error return, and otherwise appends one extra entry to the result.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

import java.util.Vector;

/***
 * A Element for handling WebService WSDLFile
 */
public class WebServiceFileElement extends SelectElement implements PropertyElement
{
    public WebServiceFileElement( Helper helper, Property prop, boolean readOnly )
        throws PropertyElementException, NoContentException
    {
        super( helper, prop, false, readOnly ); // Call base class
    }
    
    public Vector getOptions()
        throws PropertyElementException, NoContentException
    {
        //  Get connection properties
        //
        SSConnectionProperties props = new SSUIConnectionProperties(helper);
        
        //  Seek web service files
        //
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getWebServiceFiles(props);
                                            
        // Setup with results
        //
        if (rtn.isError())
        {
            throw new PropertyElementException(
                "Error retrieving web service files from " +
                props.getHostname() + ":"     + props.getPort() +
                ": " + rtn.appMsg());
        }
        
        // The result is cast to a Vector, and the extra entry is added to that same vector rather
        // than to a copy.
        Vector files = (Vector) rtn.getValue();
        
        //  Append an empty entry labelled with the no-content message
        //
        String items[] = new String[2];
        items[0] = "";        
        items[1] = UCFResourcesManager.getInstance().getString("NO_CONTENT");
        files.add( items); 
        
        return files;
    }
 
}

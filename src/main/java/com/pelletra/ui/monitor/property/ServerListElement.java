/*
 * A single-select server list that preselects the first server and reloads dependent content when
 * the selection changes. The constructor passes multiple and sort as false, forces single
 * selection and attaches ServerElement's select script as the change handler. getOptions repeats
 * the parent's fetch and error handling, then writes the first entry's value into the pmachine
 * request parameter.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class ServerListElement extends ServerElement {

    public ServerListElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly, false);
        this.setMultiple(false);
        
        String script = getSelectScript();
        if (script.length()>0) {
            // An empty script leaves no change handler.
            setOnChange(script);
        }
    }
    
    public Vector getOptions() throws PropertyElementException {
        SSUIConnectionProperties props = new SSUIConnectionProperties(helper);
        String monitorType = helper.getParameterValue("itemtype");
        helper.getParameterValue("pmachine");
         
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getServerList(props, monitorType);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving servers from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
        }
        
        Vector servers = (Vector)rtn.getValue();
    
        // preselect the first server in the list
        if (!servers.isEmpty()) {
            Object obj = servers.firstElement();
            if (obj instanceof String[])  {
                String values[] = (String[])obj;
                String value = values[0];
                if (value != null && value.length() > 0){
                    helper.setParameterValue("pmachine", values[0]);
                }
            }
        }
            
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js")); 
        
        return servers;
	}
    
}

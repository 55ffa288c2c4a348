/*
 * A select that lists servers for the request's monitor type, fetched through the enterprise
 * server API with connection properties taken from the helper. getSelectScript builds a load
 * script for the ServerElementHelper servlet. That script carries the connection properties,
 * itemtype, the forwarded command and SELECT_isTemplateObj in the URL, plus four form field names.
 * A failed fetch raises PropertyElementException naming host, port and the API's application
 * message.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class ServerElement extends SelectElement implements PropertyElement {
    /**
     * Single selection unless the request has propertyFormMultiSelect set, in which case the list
     * becomes multi-select showing 8 rows.
     */
    public ServerElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly);

        if(helper.isParameterSet("propertyFormMultiSelect")) {
            this.setMultiple(true);
            this.setSize(8);
        }
    }

    /**
     * Multiple and sort come from the caller; the 8-row size is applied only when multiple is
     * true.
     */
    public ServerElement(Helper helper, Property prop, boolean readOnly, boolean multiple, boolean sort) throws PropertyElementException, NoContentException {
        super(helper, prop, multiple, readOnly, sort);
        if(multiple) {
            this.setMultiple(multiple);
            this.setSize(8);
        }
    }
	
    public Vector getOptions() throws PropertyElementException {
        SSUIConnectionProperties props = new SSUIConnectionProperties(helper);
		String monitorType = helper.getParameterValue("itemtype");
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getServerList(props, monitorType);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving servers from " + props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg());
        }
        // The value is cast to Vector on success; an empty list is returned unchanged rather than
        // raising NoContentException.
        Vector servers = (Vector)rtn.getValue();
    
        // dynamic.js is registered only after a successful fetch, since an error throws before
        // this point.
        this.addScriptFile( helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js")); 
        
        return servers;
	}
    
    
	public String getSelectScript() {
        SSUIConnectionProperties props = new SSUIConnectionProperties(helper);
        ArrayList formParams = new ArrayList();
        formParams.add("pmachine");
        formParams.add("machineOther");
        formParams.add("variants");
        formParams.add("SELECT_parentID");

        Map params = props.toUIHashMap();
		params.put("itemtype",helper.getParameterValue("itemtype"));
        // pass the request's "command" parameter along to the servlet,
        // unless it is the server list command
        String command = helper.getParameterValue("command");
        // ServerListButton sends command getserverlist to the same servlet; that value is not
        // forwarded here. A missing command (null) also passes this check and is put as a null
        // value.
        if (!"getserverlist".equals(command)) {
            params.put("command", helper.getParameterValue("command"));
        }
        params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));

        String url = WebAppConst.getServletURI("ServerElementHelper");
        url = URL.appendParametersToURL(url, params);
        return XmlJavaScriptReturn.getLoadXmlScript(url, formParams);
	}

}

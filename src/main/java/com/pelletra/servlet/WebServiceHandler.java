package com.pelletra.servlet;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler for servlet requests related to Web Service monitor.
 */
public class WebServiceHandler extends FreshwaterHttpServlet {
	
	/**
	 * Shared by every request thread, so all lookups below go through one manager.
	 */
	private static PropertyManager _pmanager = PropertyManager.getInstance();
	
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException{
		
		// The writer is taken before the itemtype check, so a request without itemtype gets an
		// empty response with no busy-off script.
		PrintWriter out = res.getWriter();
		FlipperHelper helper = new FlipperHelper(req, res);
		// get request parameters
		String monitorType = req.getParameter("itemtype");
		String command = helper.getParameterValue("command");
		
		// Without an item type no property can be looked up, so nothing is written at all.
		if (monitorType == null)
			return;
				
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
		
		// handle the different script requests
        if("webServiceRadioButtonChange".equals(command)) { 
        	// Switching the data source clears the other source's value, so the rebuilt elements
        	// show only the chosen one.
        	String radioButtonValue = helper.getParameterValue("webServiceGetData");        	
        	if ("webserviceFile".equals(radioButtonValue))
        		helper.setParameterValue("webserviceUrl","");
        	else if ("webserviceUrl".equals(radioButtonValue))
        		helper.setParameterValue("wsdlFile","");
        	/* build the element by the property type */        	
    		PropertyBase webRadioProp = _pmanager.getPropertyBaseByName(variants, monitorType, "webServiceGetData");
    		// create the element for the property
    		Element webRadioElem = (Element) PropertyElementFactory.propertyElementFactory(helper, webRadioProp, false);
    		// add it to the return as html
    		rtn.appendReplaceOuterHtml(webRadioElem.getId(), webRadioElem, false);
    		// The method name is cleared because the method list built from the old source no
    		// longer applies.
    		helper.setParameterValue("pmethodname", "");        			
    		/* build the element by the property type */
    		PropertyBase webServiceProp = _pmanager.getPropertyBaseByName(variants, monitorType, "webServiceData");    
    		// create the element for the property
    		Element webServiceelem = (Element) PropertyElementFactory.propertyElementFactory(helper, webServiceProp, false);
    		// add it to the return as html
    		rtn.appendReplaceOuterHtml(webServiceelem.getId(), webServiceelem, false);
        }
        else if("getWebServiceData".equals(command) || "changeWebServiceData".equals(command) || "edit".equals(command) ){
        	/* build the element by the property type */
    		PropertyBase webServiceProp = _pmanager.getPropertyBaseByName(variants, monitorType, "webServiceData");    
    		// create the element for the property
    		Element webServiceelem = (Element) PropertyElementFactory.propertyElementFactory(helper, webServiceProp, false);
    		// add it to the return as html
    		rtn.appendReplaceOuterHtml(webServiceelem.getId(), webServiceelem, false);
    		    		
    		// Edit and data reload redraw the data, namespace and action URI elements together, so
    		// they stay in step with each other.
    		PropertyBase methonNSProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pmethodns");    
    		// create the element for the property
    		Element methonNSelem = (Element) PropertyElementFactory.propertyElementFactory(helper, methonNSProp, false);
    		// add it to the return as html
    		rtn.appendReplaceOuterHtml(methonNSelem.getId(), methonNSelem, false);
    		
    		PropertyBase actionUriProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pactionuri");    
    		// create the element for the property
    		Element actionUrielem = (Element) PropertyElementFactory.propertyElementFactory(helper, actionUriProp, false);
    		// add it to the return as html
    		rtn.appendReplaceOuterHtml(actionUrielem.getId(), actionUrielem, false);
        }      		
		
        // always turn off the busy indication
        rtn.appendScript(BusyIndication.getBusyScript(false));                     
        // output the result of the "command"
        out.print(rtn.toString());
	}
}

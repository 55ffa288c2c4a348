/*
 * Answers a template-property request with XML-wrapped script that redraws property editors and
 * then clears the busy indicator. Only for itemtype "ServiceMonitor" and command
 * "getPropertyForTemplate" does it build the "pcheckMemory" and "pprocess" property elements and
 * replace their markup. Every other request gets only the busy-indicator reset.
 */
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

public class TemplatePropertyHandler extends FreshwaterHttpServlet {

	 static PropertyManager _pmanager = PropertyManager.getInstance();
    
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        PrintWriter out = res.getWriter();
        FlipperHelper helper = new FlipperHelper(req, res);
        
        String monitorType = req.getParameter("itemtype");
        String command = req.getParameter("command");
        // Marks the helper as handling a template object before any property element is built from
        // it.
        helper.setParameterValue("SELECT_isTemplateObj","true");
        
        StringSet variants = new StringSet();
 
        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
        
        // Each element replaces its existing page markup by outer HTML, so both properties are
        // redrawn in place in the order shown.
        if(monitorType != null && monitorType.equals("ServiceMonitor")){
        	if("getPropertyForTemplate".equals(command)){
        	PropertyBase prop = _pmanager.getPropertyBaseByName(variants , monitorType,"pcheckMemory");
        	Element elem = (Element)PropertyElementFactory.propertyElementFactory(helper, prop,false);
        	rtn.appendReplaceOuterHtml(elem);
        	
        	PropertyBase processProp = _pmanager.getPropertyBaseByName(variants , monitorType,"pprocess");
        	Element processElem = (Element)PropertyElementFactory.propertyElementFactory(helper, processProp,false);
        	rtn.appendReplaceOuterHtml(processElem);
        	}
        	
        }

        rtn.appendScript(BusyIndication.getBusyScript(false));

        out.print(rtn.toString());
    }

}

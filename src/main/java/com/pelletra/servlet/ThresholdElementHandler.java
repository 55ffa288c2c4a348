/*
 * Builds replacement threshold inputs for a monitor form and returns them as an
 * XmlJavaScriptReturn. It reads the monitor type from "itemtype", the counter file from "ppmcfile"
 * and the repeated "variants" parameter. Only NTCounterMonitor and ScriptMonitor get content: the
 * error, warning and good properties, in that order, are each looked up, rendered and queued to
 * replace the page element with the same id. Every other type gets an empty return object.
 */
package com.pelletra.servlet;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Element;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThresholdElementHandler extends FreshwaterHttpServlet {
	
	/**
	 * One PropertyManager per servlet instance, shared by all requests for the by-name property
	 * lookups.
	 */
	PropertyManager _pmanager = PropertyManager.getInstance();
	
	public void doGet(HttpServletRequest req ,HttpServletResponse res ) throws ServletException, IOException {
		PrintWriter out = res.getWriter();

		FlipperHelper helper = new FlipperHelper( req, res );

		// the monitor type to build the threshold elements for
		String monitorType = req.getParameter( "itemtype" );
		String pmcfile = req.getParameter("ppmcfile");
		req.getParameter("SELECT_SSHost");
		req.getParameter("SELECT_SSPort");
		// Without a type the request ends before anything is written, so the response body is
		// empty.
		if (monitorType==null) {
			return;
		}

		// We check if we have a counter type selected before constructing elements
		if ( ( monitorType.equals("NTCounterMonitor") ) && ( pmcfile == null ) ){
			// An NTCounterMonitor needs a counter file before its thresholds are built, so a
			// missing "ppmcfile" also ends with an empty body.
			return;
		}

		// The same variant set goes to all three lookups, so each threshold property is resolved
		// for the same variants.
		StringSet variants = new StringSet(helper.getParameterValues( "variants" ));
		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
		if ( monitorType.equals("NTCounterMonitor") || monitorType.equals("ScriptMonitor") ) {


				// handle threshold limits.
				PropertyBase thresholdProp =
					_pmanager.getPropertyBaseByName(variants, monitorType, "error" );
				Element thresholdelem = (Element) PropertyElementFactory.propertyElementFactory( helper, thresholdProp, false );
				// Replacing the outer HTML by the element's own id swaps the existing element on
				// the page for the new one.
				rtn.appendReplaceOuterHtml( thresholdelem.getId(), thresholdelem, false );

				thresholdProp =
					_pmanager.getPropertyBaseByName(variants, monitorType, "warning" );
				thresholdelem = (Element) PropertyElementFactory.propertyElementFactory( helper, thresholdProp, false );
				rtn.appendReplaceOuterHtml( thresholdelem.getId(), thresholdelem, false );

				thresholdProp =
					_pmanager.getPropertyBaseByName(variants, monitorType, "good" );
				thresholdelem = (Element) PropertyElementFactory.propertyElementFactory( helper, thresholdProp, false );
				rtn.appendReplaceOuterHtml( thresholdelem.getId(), thresholdelem, false );
		}
		out.print( rtn.toString() );

	}
}

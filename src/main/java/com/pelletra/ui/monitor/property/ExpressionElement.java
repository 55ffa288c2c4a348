package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;

import java.util.ArrayList;

/**
 * Long string element for an expression; for script monitors a change
 * reloads the threshold fields.
 *
 */

public class ExpressionElement extends LongStringElement {
	
	/**
	 * Constructor.
	 *
	 * @param helper The InputRequest object that produced this element.
	 * @param prop The object for this element.  This may be some
	 *        derivative class of <code>Property</code>.
	 * @param readOnly
	 */
	public ExpressionElement(Helper helper, Property prop, boolean readOnly) {
		
		super(helper, prop, readOnly);
		
		// Only the ScriptMonitor type gets the onchange reload; other types get just the script
		// file.
		String monitorType = helper.getParameterValue("itemtype");
		// The returned value is discarded.
		helper.getParameterValue("pclass");
		// dynamic.js is added for every monitor type, not only ScriptMonitor.
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
	
		if(monitorType != null && monitorType.equals("ScriptMonitor")) {
			// The order of these names is the order passed to getLoadXmlScript, so reordering
			// changes the request.
			ArrayList params = new ArrayList();
			//send to the set value the name of the label which you want him to set
			params.add("pvaleLabels");
			//send to the set value the name of the param value which you want it 
			//get the setting from
			params.add("pexpression");
			params.add("itemtype");
			
			// set the field names for fields with an error threshold
			params.add( "error-condition0" );
            params.add( "error-comparison0" );
			params.add( "error-parameter0" );
				
			// set the field names for fields with an warning threshold
			params.add( "warning-condition0" );
            params.add( "warning-comparison0" );
			params.add( "warning-parameter0" );
				
			// set the field names for fields with an good threshold
			params.add( "good-condition0" );
			params.add( "good-comparison0" );
			params.add( "good-parameter0" );


			String loadUrl = WebAppConst.getServletURI("ThresholdElementHandler");
			String script = XmlJavaScriptReturn.getLoadXmlScript(loadUrl, params);
			setOnChange(script);
		}
	}
	
}

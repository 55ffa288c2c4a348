/*
 * Builds the long-string input for the value labels property. It always attaches the `dynamic.js`
 * script file. When the request's `itemtype` is `ScriptMonitor`, it also sets an onchange script
 * that loads XML from the `ThresholdElementHandler` servlet, passing a fixed list of field names.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;

import java.util.ArrayList;

public class ValueLabelsElement extends LongStringElement {

    /**
     * Create Element for ValueLables property.
     *
     * @param   helper          the helper
     * @param   p               the property
     * @param   read_only       to indicate whether this element should be made read only.
     */
    public ValueLabelsElement(Helper helper, Property p, boolean read_only){

        super(helper, p, read_only);
		// A null `itemtype` skips the onchange branch; the comparison is exact and case-sensitive.
		String itemType = helper.getParameterValue("itemtype") ;
		helper.getParameterValue("pclass") ;
	
		// Added for every item type, not only `ScriptMonitor`.
		String scriptUrl = helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js");
		addScriptFile(scriptUrl);
		// monitor type script
		if( (itemType != null) && itemType.equals("ScriptMonitor")) {
				// These names are handed to `getLoadXmlScript` as given, including the spelling
				// `pvaleLabels` and the index-0 threshold rows.
				ArrayList al = new ArrayList();
				al.add("pvaleLabels");
				al.add("pexpression");
				al.add("itemtype");
				al.add("error-condition0");
				al.add("error-comparison0");
				al.add("error-parameter0");
				al.add("warning-condition0");
				al.add("warning-comparison0");
				al.add("warning-parameter0");
                al.add("good-condition0");
				al.add("good-comparison0");
				al.add("good-parameter0");
				String target = WebAppConst.getServletURI("ThresholdElementHandler");
				String script = XmlJavaScriptReturn.getLoadXmlScript(target, al);
				this.setOnChange( script );
		}
    }
}

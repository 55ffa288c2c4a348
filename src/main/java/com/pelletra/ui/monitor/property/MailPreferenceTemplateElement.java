/*
 * Prepends to the inherited alert template options a choice with an empty value and a localized
 * label read once at class load.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

import java.util.Vector;

public class MailPreferenceTemplateElement extends AlertTemplateElement implements PropertyElement {

	static final String USE_ALERT_TEMPLATE = 
		UCFResourcesManager.getInstance().getString("EMAILTEMPLATE_IN_USE", "SiteScopeSubSystem") ;

	public MailPreferenceTemplateElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
		super(helper, prop, readOnly);
	}

	public Vector getOptions() throws PropertyElementException {
		Vector v = super.getOptions() ;
		if (v != null) {
			String item[] = { "", USE_ALERT_TEMPLATE };
			// Index 0 puts this choice first; a null list from the superclass passes through
			// unchanged.
			v.add(0, item) ;
		}
		return v ;
	}
}

/*
 * A fixed drop-down of session-identification templates with option values "0" to "7". The first
 * label comes from resources and the others are fixed product names. It also attaches
 * rumappscripts.js. AppSessionIdentSearch preselects J2EE by its value.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class AppSessionIdentTemplatesSelect extends StaticSelect {
	
	/**
	 * These strings are the submitted option values. String.valueOf on a String returns the same
	 * value, so the added values are exactly these strings.
	 */
	static final String NO_TEMPLATE = "0";
	static final String J2EE = "1";
	static final String MYSAP = "2";
	static final String PEOPLESOFT = "3";
	static final String WEBLOGIC = "4";
	static final String COLDFUSION = "5";
	static final String ARIBA = "6";
	static final String FUTURETENSE = "7";
	
	public AppSessionIdentTemplatesSelect(Helper helper, Property prop, boolean readOnly) 
	{
		super (helper, prop, readOnly);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js"));
		addOption (UCFResourcesManager.getInstance().getString("RUM_APP_SESSION_IDENT_NO_TEMPLATE"), String.valueOf(NO_TEMPLATE));		
		addOption ("J2EE server", String.valueOf(J2EE));		
		addOption ("mySAP", String.valueOf(MYSAP));		
		addOption ("PeopleSoft", String.valueOf(PEOPLESOFT));		
		addOption ("WebLogic", String.valueOf(WEBLOGIC));		
		addOption ("ColdFusion", String.valueOf(COLDFUSION));		
		addOption ("Ariba", String.valueOf(ARIBA));		
		addOption ("FutureTense", String.valueOf(FUTURETENSE));		
	}		
}

package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/**
 * Server select limited to one choice.
 */
public class ServerDynamicSingleSelectElement extends ServerElement {
	
	public ServerDynamicSingleSelectElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException{
		super(helper, prop, readOnly);
		
		setMultiple(false);
		boolean istemplate = helper.isParameterTrue("SELECT_isTemplateObj");
        String type = (String) helper.getParameter("itemtype");
		boolean isAlert = EnterpriseServerApi.getInstance().isAlert(type);
		//unless it is a template object that is not an alert, add onChange handler to this select
		if(!istemplate || isAlert){
			String script = getSelectScript();                
			if(script.length() > 0) {
				setOnChange(script);
			}
		}
	}
}

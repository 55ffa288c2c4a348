/*
 * A span holding the input for a profile name property, in one of three forms. When
 * ConfigManager's isTopaz check fails it holds only the standalone-mode message text. When a value
 * is already present it shows the read-only rendering of that value. Otherwise it holds an
 * editable medium string input. Validation calls go to _se, which is created only when isTopaz
 * holds.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringUtils;

public class SiteScopeProfileNameElement extends Span implements PropertyElement {
	
	public static final String SITESCOPE_PROFILE_RENDERERS_ENABLED = "sitescope.profile.enabled";
	/**
	 * Stays null in standalone mode; getReadOnlyValue then falls back to empty text.
	 */
	private StringElement _se = null;
	    
	public SiteScopeProfileNameElement(Helper helper) {
		super(helper);
	}
	
	public SiteScopeProfileNameElement(Helper helper, Property prop, boolean readOnly) {
		this(helper);
		if (!ConfigManager.getInstance().isTopaz()){
			//we are in Flipper standalone mode so we can not support the profile names
			addInlayElement(UCFResourcesManager.getInstance().
							getString("FLIPPER_STANDALONE_MODE","SiteScopeSubSystem"));
			return;
		}

		// Built before the saved-value check, so the read-only rendering and validation calls
		// still have an element to use.
		_se = new MediumStringElement(helper, prop, readOnly);
        // Any non-empty request value for the property locks the field to read-only display.
        if (!StringUtils.isEmpty((helper.getParameterValue(prop.getName())))) {
    		// When we have a previous saved value we show it read only.
        	addInlayElement(getReadOnlyValue());
        	return;
		}
		addInlayElement(_se);
	}
	
	public boolean initValidation(Helper helper , Property prop) {
		return PropertyTable.initValidation(_se, helper, prop);
	}

	public void setValidationId(String name) {
		PropertyTable.setValidationId(_se, name);
	}

	public String getValidationId() {
		return PropertyTable.getValidationId(_se);
	}    
	
    public Element getReadOnlyValue() {
        if (_se == null){
        	return new Text("");
        }
        else{
        	return _se.getReadOnlyValue();
        }
            
    }	
	
}

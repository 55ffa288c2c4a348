/*
 * Extends the enumerated select-with-other element so that its 'other' entry carries the localized
 * OTHER label from the SiteScopeSubSystem resources, paired with the value "6".
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class SNMPGenericElement extends EnumeratedSelectWithOtherElement{
	public SNMPGenericElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly){
		super(helper, propGroup, readOnly);
	}
	
	public void setOtherOption(){
		setOtherOption(UCFResourcesManager.getInstance().getString("OTHER", "SiteScopeSubSystem"), "6");
	}
}

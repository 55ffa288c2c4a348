package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.ConfiguratorBrowsableTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;

/**
 * The multi-select configurator counter tree browsing control.
 */
public class ConfiguratorBrowsableTreeElement extends BrowsableTreeElement{

	/*
	 * The configurator type, taken from the property name after the "_"
	 */
	String monitorType;
	
	/**
	 * Makes the counters tree control
	 */
	public ConfiguratorBrowsableTreeElement(Helper helper, Property prop, boolean readOnly) throws NoContentException, PropertyElementException {
		super(helper, prop, readOnly);
		setType();		
	}
	
	@Override
	protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException {
		// getTreeContext can run from the superclass constructor before monitorType is set, so the
		// type is derived here on demand.
		if (monitorType == null || monitorType.length() == 0){
			setType();
		}
		return new ConfiguratorBrowsableTreeContext(helper, monitorType);
	}
	
	/**
	 * Sets the configurator type
	 */
	private void setType(){
		// Only a name with exactly one "_" gives a type; otherwise the type is empty.
		String[] nameAndType = _prop.getName().split("_");
		if (nameAndType.length == 2){
			monitorType = nameAndType[1];
		} else {
			monitorType = "";
		}				
	}
}

package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.CheckBoxElement;

import java.util.Iterator;

/**
 * Specific Group Information
 * Slow Domains
 */

public class GSISlowDomains extends GSIParameters 
{
	public GSISlowDomains(Helper helper,PropertyGroupBase props, boolean readOnly) {
		super(helper,props,readOnly);
	}
	
	/**
	 * Adds all the objects to the main screen according to the parameters. 
	 * @param propsIterator - the property iterator.
	 */
	@Override
	protected void addReportDefinitions(Iterator propsIterator, boolean readOnly) {
		Property prop;
		Row row;
		CheckBoxElement select;
		Cell mainCell;
		boolean disabled;
		
		/* Slow domains selection */
		prop = (Property)propsIterator.next();	
		row = addRow();
		select = getSelectElement(row, prop, readOnly);
		disabled = (!select.isChecked());
		mainCell = getMainCell(row,disabled);
		prop = (Property)propsIterator.next();
		addRowInCell(mainCell,prop,"RUM_GSI_SD_TOP","RUM_GSI_SD_TOP_SLOW",disabled,readOnly);
		prop = (Property)propsIterator.next();
		addRowInCell(mainCell,prop,"RUM_GSI_SD_MINIMAL","RUM_GSI_SD_UNIT",disabled,readOnly);
		
	}

}

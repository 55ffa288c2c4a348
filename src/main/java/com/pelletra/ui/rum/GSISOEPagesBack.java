package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.CheckBoxElement;

import java.util.Iterator;

/**
 * Group Specific Information
 * SOE Pages Back
 */
public class GSISOEPagesBack extends GSIParameters 
{
	public GSISOEPagesBack(Helper helper, PropertyGroupBase props, boolean readOnly) {
		super(helper,props, readOnly);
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
		
		/* SOE pages back selection */
		prop = (Property)propsIterator.next();	
		row = addRow();
		select = getSelectElement(row, prop,readOnly);
		disabled = (!select.isChecked());
		mainCell = getMainCell(row,disabled);
		// add pages back
		prop = (Property)propsIterator.next();
		addRowInCell(mainCell,prop,"RUM_GSI_SOE_PAGES_BACK","RUM_GSI_SOE_PAGES_BACK_AGG",disabled,readOnly);
		
	}
}

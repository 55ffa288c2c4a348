/*
 * Renders the missing-links group as one table row: a checkbox from the first property and, beside
 * it, the maximum-links property with its leading text and unit. The details are greyed and
 * disabled when the checkbox starts unchecked. Validation is attached to that checkbox, which
 * initValidation equips with a page-side check and an error message.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.CheckBoxElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.Iterator;

/**
 * Group Specific Information
 * Missing Links
 */
public class GSIMissingLinks extends GSIParameters 
{
	/**
	 * Assigned from addReportDefinitions while the superclass constructor runs. Because the field
	 * has no initializer, this class's own field setup does not reset it afterwards.
	 */
	CheckBoxElement select;
		    
	public GSIMissingLinks(Helper helper, PropertyGroupBase props, boolean readOnly) {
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
		Cell mainCell;
		boolean disabled;
		
		/* Missing links selection */
		prop = (Property)propsIterator.next();	
		row = addRow();
		select = getSelectElement(row, prop,readOnly);
		// The saved checkbox state decides whether the detail cell starts disabled.
		disabled = (!select.isChecked());
		mainCell = getMainCell(row,disabled);
		// add max links
		prop = (Property)propsIterator.next();
		// Reads the second property; the group must supply at least two, or next() throws
		// NoSuchElementException.
		addRowInCell(mainCell,prop,"RUM_GSI_ML_MAX","RUM_GSI_ML_MAX_UNIT",disabled,readOnly);
	}

	public boolean initValidation(Helper helper,Property prop){
	    // A null validations attribute means setup has not run yet, so repeated calls do not add
	    // the script or the registrations twice.
	    if(select.getAttribute("validations")==null) {
	    	addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
	        select.setAttribute("validations","['VALIDATE_RUM_BROKEN_LINK_REF']");
	        // Registers validateBrokenLinkReferrals under the key named in the checkbox's
	        // validations attribute, then stores the message shown when it fails.
	        addScript("g_validation_fns['VALIDATE_RUM_BROKEN_LINK_REF'] = validateBrokenLinkReferrals;");
	        addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_formated_msgs['VALIDATE_RUM_BROKEN_LINK_REF']", JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("RUM_PREFS_SITE_HOSTS_ERROR","RUMSubSystem")))));
	        }
	    return true;   
	}
	
	public void setValidationId(String name) {
		// The id goes on the checkbox, the same element that carries the validations attribute.
		PropertyTable.setValidationId(select, name);
	}
	
	public String getValidationId() {
		return PropertyTable.getValidationId(select);
	}
}

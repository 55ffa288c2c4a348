/*
 * Lays out a table for one session-identification search. It has a template selector or an
 * "additional" heading, a "search in" field for the first property, and a nested AppSearchRadio
 * that edits properties 2 to 4. Before any element reads the request, the last two characters are
 * cut from each of the group's request values. A random id, shared as a suffix with the nested
 * radio, keeps element ids distinct on the page. When the template row is shown and the search-in
 * value is empty, the form starts on the J2EE template with "JSESSIONID" and the pattern radio
 * disabled.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class AppSessionIdentSearch extends Table implements PropertyElement{
	
	private Property SearchIn;
	private Property template;
	
	private Element SearchInField;
	
	private AppSearchRadio searchPatthern;
	
	private AppSessionIdentTemplatesSelect tempSelect;
	
	long  randomId ;
	
	public AppSessionIdentSearch (Helper helper, PropertyGroupBase propGroup, boolean readOnly) 
	{
        super(helper);
        // nextInt may be negative, so the suffix can look like "-123".
        randomId = (long)new Random().nextInt();
        
        Collection coProps = propGroup.getProperties(null);
		
		List props = new ArrayList(coProps);
		
		// This must run before any element is built, because the fields and the nested radio read
		// the trimmed request values. Running the constructor twice on the same helper trims
		// twice.
		this.formatPropsValues(props,helper);
		
        SearchIn = (Property)props.get(0);
        template = (Property)props.get(1);
        
        SearchInField = (Element) PropertyElementFactory.propertyElementFactory(helper, SearchIn, readOnly);
        
        // Index 2 makes the radio use properties 2, 3 and 4 of the same group.
        searchPatthern = new AppSearchRadio (helper, propGroup, readOnly, 2, String.valueOf(randomId));
         
		 
		Row row = addRow ();
		
		// tempSelect is assigned only when this returns true, and the defaulting block below uses
		// it only in that case.
		boolean templateLine = addFirstLine (helper, row, readOnly);

		row = addRow();		
		row.addCell(UCFResourcesManager.getInstance().getString("RUM_APP_SESSION_IDENT_SEARCH_IN_1", "RUMSubSystem"));			
		row.addCell(SearchInField);
		row.addCell(UCFResourcesManager.getInstance().getString("RUM_APP_SESSION_IDENT_SEARCH_IN_2", "RUMSubSystem"));

		row = addRow();
		searchPatthern.setId(String.valueOf(randomId));
		// The cell spans eight columns.
		row.addCell(searchPatthern).setColSpan(8);
		
		//first time add we must set proper values.
		if (templateLine && (!helper.isParameterSet(SearchInField.getName()) || helper.getParameterValue(SearchInField.getName()).length() <= 0)){
				searchPatthern.enable(false);
				this.tempSelect.setSelected(String.valueOf(AppSessionIdentTemplatesSelect.J2EE));
				this.SearchInField.setAttribute("value", "JSESSIONID");
				
		    }
	}
	
	/**
	 * Handles three cases. A property name starting with "multiple" gives a two-column heading and
	 * returns false. An editable form gets the template selector and returns true. A read-only
	 * form leaves the row empty and returns false.
	 */
	private boolean addFirstLine (Helper helper, Row row, boolean readOnly){
		if (SearchIn.getName().startsWith("multiple")){ 
			addInlayBreak();
			row.addCell(UCFResourcesManager.getInstance().getString ("RUM_APP_SESSION_IDENT_ADDITIONAL", "RUMSubSystem")).setColSpan ( 2);
			return false;
		}
		
		if (!readOnly){
			row.addCell(UCFResourcesManager.getInstance().getString ("RUM_APP_SESSION_IDENT_TEMPLATE", "RUMSubSystem"));			
			this.addInlaySpacer();
			 // The cast needs the factory to return an AppSessionIdentTemplatesSelect for the
			 // template property. getOnChangeFunction reads searchPatthern, so this must run after
			 // the radio is built.
			 tempSelect = (AppSessionIdentTemplatesSelect) PropertyElementFactory.propertyElementFactory(helper, template, readOnly);
			tempSelect.setOnChange(getOnChangeFunction());			
			row.addCell(tempSelect);		
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Removes the last two characters from every request value of at least two characters. A value
	 * such as "x" with a single character is kept as it is.
	 */
	private void formatPropsValues (List props, Helper helper) 
	{
		String value = "";
		for(int i = 0; i < props.size();  i++)
		{
			Property prop = (Property)props.get(i);
			if(helper.isParameterSet(prop.getName()))
			{
				value = helper.getParameterValue(prop.getName());
				if(value != null && value.length() > 1)
				{
					value = value.substring(0, value.length() - 2);
				}
					
				// Every set parameter is written back, even a null or one-character value left
				// unchanged. For example, "abcd" becomes "ab".
				helper.setParameterValue(prop.getName(), value);
			}
		}
	}
	
	/**
	 * Passes the bare property names from the radio, not the suffixed element ids, with the suffix
	 * as a separate first argument.
	 */
	private String getOnChangeFunction()
	{
		 return JavaScript.getFunctionCall("onTemplateClick", 
				  		JavaScript.String2JavaScriptString( String.valueOf(randomId)),		
						JavaScript.String2JavaScriptString(searchPatthern.getPatternID()),
						JavaScript.String2JavaScriptString(searchPatthern.getStoreID()),
						JavaScript.String2JavaScriptString(searchPatthern.getIsRegExpID())
	    		);        		 		
	}
	
	public boolean initValidation (Helper helper, Property prop)
	{
		// Any property other than SearchIn goes to the radio, which always validates its pattern
		// property.
		if (prop.getName().equals(SearchIn.getName())){
			return PropertyTable.initValidation(SearchInField, helper, SearchIn);
		}else
			return searchPatthern.initValidation(helper, prop);
	}

	public void setValidationId(String name) {
		if (name.equals(SearchIn.getName()))
			PropertyTable.setValidationId (SearchInField, name);
		else
			searchPatthern.setValidationId(name);		
	}

	public String getValidationId() {
		// Only the search-in field's id is returned, even after a validation id was set on the
		// radio.
		return PropertyTable.getValidationId(SearchInField);
	}

	public Element getReadOnlyValue() {
		return this;
	}
}

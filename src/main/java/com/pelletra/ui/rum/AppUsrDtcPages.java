/*
 * A radio pair that chooses between scanning all pages and scanning only login pages, backed by
 * one property taken at propIndex. That property's element uses the property name as its id. The
 * option that starts checked follows whether the request value is exactly "1". Each radio's
 * onclick calls scanRadioChanged with its option number, both radio ids, the property name and a
 * guarded error-dialog script. Validation always succeeds.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppUsrDtcPages extends RadioGroup implements PropertyElement{
	
	private Property scanAllPages;
	private Element scanAll;
	private RadioInput scanAllRadio;
	private RadioInput LoginPagesRadio;
	
	private final int SCAN_LOGIN_ONLY 	= 0;
	private final int SCAN_ALL 			= 1;
	
	public AppUsrDtcPages(Helper helper , PropertyGroupBase propGroup, boolean readOnly, int propIndex)
	{
		// The group name and both radio ids are fixed strings with no per-instance suffix.
		super(helper, "loginPagesOrAll", readOnly);
		
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js"));
		
		Collection coProps = propGroup.getProperties(null);
		
		List props = new ArrayList(coProps);
										
		// The group must hold a property at propIndex, or get throws IndexOutOfBoundsException.
		scanAllPages = (Property)props.get(propIndex++);
		
		scanAll = (Element) PropertyElementFactory.propertyElementFactory(helper, scanAllPages, readOnly);
		scanAll.setId(scanAllPages.getName());
		addInlayElement(scanAll);
		
		addScanAllOption();
		addScanLoginPagesOption(readOnly);
		
		// setOnChangeFunction reads both radios' ids, so both options must be added before it
		// runs.
		setOnChangeFunction(this.scanAllRadio, SCAN_ALL);
		setOnChangeFunction(this.LoginPagesRadio, SCAN_LOGIN_ONLY);
		

	}
	
	private void addScanAllOption()
	{
		scanAllRadio = addRadioInput("off", UCFResourcesManager.getInstance().getString("RUM_APP_USR_DTC_SCAN_ALL"));
		scanAllRadio.setId("scanAllRadio");
		
		if(ScanAllPages()) 
			scanAllRadio.setAttribute("CHECKED");
	}
	
	private void addScanLoginPagesOption(boolean readOnly)
	{
		LoginPagesRadio = addRadioInput("off", UCFResourcesManager.getInstance().getString("RUM_APP_USR_DTC_SCAN_LOGIN"));
		LoginPagesRadio.setId("LoginPagesRadio");
		
		if(!ScanAllPages())
		{
			LoginPagesRadio.setAttribute("CHECKED");
		}
	}
	
	private void setOnChangeFunction(RadioInput radio, int selectedOption)
	{
		// The dialog script is prefixed with "if(evaluate)", so it runs only when a script
		// variable named evaluate is truthy where the string is evaluated. The dialog size is 400
		// by 200.
		final String alertStr = new StringBuffer().append("if(evaluate)")
				.append(ModalMessageDialog.getShowErrorDialogFunction(this.helper, "",
						UCFResourcesManager.getInstance().getString("RUM_APP_LOGIN_PAGES_CANT_MOVE_TO_ALL"), 400, 200)).toString();
		
		
		// Option 1 means scan all and 0 means login pages only, matching the two constants.
		String func = JavaScript.getFunctionCall("scanRadioChanged",
	    		JavaScript.String2JavaScriptString( String.valueOf(selectedOption)),
					JavaScript.String2JavaScriptString( this.scanAllRadio.getId()),
					JavaScript.String2JavaScriptString( this.LoginPagesRadio.getId()),
					JavaScript.String2JavaScriptString( this.scanAllPages.getName()),
					JavaScript.String2JavaScriptString( alertStr)
		
						);  
		
		
		radio.setOnClick(func);

	}	

	/**
	 * Returns true only when the parameter is set and equals "1"; an absent parameter means login
	 * pages only.
	 */
	public boolean ScanAllPages()
	{
	
		if(helper.isParameterSet(scanAllPages.getName()) && helper.getParameterValue(scanAllPages.getName()).equals("1"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Always returns true, so this control adds no validation.
	 */
	public boolean initValidation (Helper ht, Property prop)
	{
		return true;
	}

	public void setValidationId(String name) {
	}

	public String getValidationId() {
		// Passes null because this control never stores a validation id.
		return PropertyTable.getValidationId(null);
	}

	public Element getReadOnlyValue() {
		return this;
	}
}

/*
 * Renders one option of a two-way choice, locating an application by URLs or by IP ranges; the
 * option is the URL one when the property group is named "urlLocRadio". In edit mode it adds a
 * radio input labelled by the group's first property. Whether that input is checked depends on
 * whether the rumappurlfull parameter is set. Its onclick calls appLocationRadioChanged, passing
 * element ids and a confirmation-dialog script that updates flags and then calls changeLocations.
 * In read-only mode it shows the first property only if the matching URL or IP data exists. The
 * PropertyElement methods return fixed values.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Radio option choosing whether an application is located by URLs or by IPs.
 */
public class AppLocationRadio extends RadioGroup implements PropertyElement
{
	/**
	 * Decided once in the constructor from the group name and the request parameters.
	 */
	private boolean openedAsUrlOption=false;
	private boolean urlsExist=false;
	private boolean ipsExist=false;

	/**
	 * Instantiates a new application location radio.
	 *
	 * @param helper the helper
	 * @param propGroup the group of properties
	 * @param readOnly the read only
	 */
	public AppLocationRadio(Helper helper,PropertyGroupBase propGroup, boolean readOnly) throws Exception
	{
		super(helper,"AppLocation", readOnly);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js")); //$NON-NLS-1$

		Collection coProps= propGroup.getProperties(null);
        List props= new ArrayList(coProps);
        // true for the URL option, false for the IP option. The result depends only on the group
        // name.
        openedAsUrlOption = propGroup.getName().equals("urlLocRadio"); //$NON-NLS-1$
        urlsExist=helper.isParameterSet("rumappurlfull"); //$NON-NLS-1$
		ipsExist=helper.isParameterSet("rumappiprange"); //$NON-NLS-1$
        if(!readOnly)
        {        
        	addInlayBreak();        
	        // The group must have at least one property; only its first is used as the radio
	        // label.
	        RadioInput radio = addRadioInput("off",(Element) PropertyElementFactory.propertyElementFactory(helper,(Property)(props.get(0)),readOnly));            
	        radio.setId(propGroup.getName());
	        radio.setOnClick(getOnClickFunction(openedAsUrlOption));
	        // Example: when rumappurlfull is set, only the URL radio is checked. When it is not
	        // set, the IP radio is checked even if rumappiprange is also not set, so IPs are the
	        // default choice.
	        if (urlsExist){
	        	if (openedAsUrlOption)	radio.setAttribute("checked", "on");
	        }else{
	        	if (!openedAsUrlOption)	radio.setAttribute("checked", "on"); //$NON-NLS-1$
	        }
        }
        else{
        	Span s=new Span(helper);
        	if (urlsExist && openedAsUrlOption)
        		s.addInlayElement((Element) PropertyElementFactory.propertyElementFactory(helper,(Property)(props.get(0)),readOnly));
        	// When the IP option is shown read-only with IP data present,
        	// URLList.setEmptyLine(helper, false) is also called.
        	if (ipsExist && !openedAsUrlOption){
        		s.addInlayElement((Element) PropertyElementFactory.propertyElementFactory(helper,(Property)(props.get(0)),readOnly));
            	URLList.setEmptyLine(helper, false);            	
        	}
        	// The span is added even when neither condition holds, which leaves an empty span.
        	addInlayElement(s);
        	
        }
	}

	
	/**
	 * IPs are editable only when no URL parameter is set. AppIPRange uses this to disable its Add
	 * button.
	 */
	public static boolean EnableIPs(Helper helper)
	{
		return (!helper.isParameterSet("rumappurlfull")); //$NON-NLS-1$
	}
	
	
	
	/**
	 * URL option: the message is MOVE_TO_URLS, OK calls updateLocationFlags(true,
	 * multipleIP_table, deleteRows true) and Cancel calls updateLocationFlags(false,
	 * multipleIP_table, false). IP option: the message is MOVE_TO_IPS and the roles are swapped,
	 * using rumappurls_table with OK selectUrls false and Cancel true. OK passes deleteRows true
	 * for the other option's table; Cancel passes false.
	 */
	private String getOnClickFunction(boolean urlOption)
	{
		Map dialogParams = new HashMap();
		String tableId="multipleIP_table"; //$NON-NLS-1$
		dialogParams.put("CONFIRMATION_MESSAGE", "RUM_APP_LOCATION_MOVE_TO_URLS"); //$NON-NLS-1$
		dialogParams.put("CONFIRMATION_OK", getChangeFlagsScript(true,tableId,true));
		dialogParams.put("CONFIRMATION_CANCEL", getChangeFlagsScript(false,tableId,false));
		if (!urlOption)
		{
			tableId="rumappurls_table";//$NON-NLS-1$
			dialogParams.put("CONFIRMATION_MESSAGE", "RUM_APP_LOCATION_MOVE_TO_IPS"); //$NON-NLS-1$
			dialogParams.put("CONFIRMATION_OK", getChangeFlagsScript(false,tableId,true));
			dialogParams.put("CONFIRMATION_CANCEL", getChangeFlagsScript(true,tableId,false));
		}
		dialogParams.put("CONFIRMATION_AFTER_CLOSE", getOptionChangedScript());
		// The dialog-opening script is prefixed with "if(evalLocation)", so it runs only when that
		// browser-side value is truthy. The dialog is 400 by 200.
		String alertStr=new StringBuffer().append("if(evalLocation)").append(ModalDialog.openDialogByType("CONFIRMATION_DIALOG_SCRIPTS_TYPE",dialogParams,400,200)).toString(); //$NON-NLS-1$
		// alertStr is escaped as a string literal, so appLocationRadioChanged receives the dialog
		// script as text instead of running it here.
		String[] validateChangeArgs={
			JavaScript.String2JavaScriptString(urlOption?"1":"0"),			 //$NON-NLS-1$ //$NON-NLS-2$
    		JavaScript.String2JavaScriptString("wb_rumappurlfull"), //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("db_rumappurlfull"), //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("rumappurls_table"), // table with URLs  //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("multipleIP_add_but"), // add button for IPs table //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("multipleIP_del_but"), // delete button for IPs table //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("multipleIP_table"), // table with IPs  //$NON-NLS-1$
    		JavaScript.String2JavaScriptString(alertStr),			 //$NON-NLS-1$
		};	
		
		return JavaScript.getFunctionCall("appLocationRadioChanged",validateChangeArgs); //$NON-NLS-1$
		
	}
	private String getChangeFlagsScript(boolean selectUrls,String unselectedTableID, boolean deleteRows)
	{
		// The booleans are passed as the strings "true" or "false", not as JavaScript booleans.
		return JavaScript.getFunctionCall("updateLocationFlags",JavaScript.String2JavaScriptString(String.valueOf(selectUrls)),JavaScript.String2JavaScriptString(unselectedTableID),JavaScript.String2JavaScriptString(String.valueOf(deleteRows))); //$NON-NLS-1$
	}
	
	
	/**
	 * Runs after the confirmation dialog closes. It passes the URL field ids, the IP table's add
	 * and delete button ids, and the localized "no data" text.
	 */
	private String getOptionChangedScript()
	{
		String[] ChangedOptArgs={ 
    		JavaScript.String2JavaScriptString("wb_rumappurlfull"), //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("db_rumappurlfull"), //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("multipleIP_add_but"), // add button for IPs table //$NON-NLS-1$
    		JavaScript.String2JavaScriptString("multipleIP_del_but"), // delete button for IPs table //$NON-NLS-1$
    		JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("NO_DATA_IN_TABLE"))  //$NON-NLS-1$
		};	
		
		return JavaScript.getFunctionCall("changeLocations",ChangedOptArgs); //$NON-NLS-1$
		
	}
	
	/**
	 * Always reports success; this element registers no validation.
	 */
	public boolean initValidation(Helper helper, Property prop) 
	{
		return true;
		
	}
	/**
	 * Deliberately empty: there is no validation id to set.
	 */
	public void setValidationId(String name) 
	{
	}

	public String getValidationId() 
	{
		return ""; //$NON-NLS-1$
		
	}

	public Element getReadOnlyValue() 
	{
		return this;
	}

}

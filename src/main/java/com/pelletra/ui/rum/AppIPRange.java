package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Table row with the IP range and ports of an application.
 */
public class AppIPRange extends Table implements PropertyElement
{
	private Property ipProp;
	private Property portProp;
	private Element ip;
	private Element port;

	public static final String IP_PROPERTY_GROUP_NAME="multipleIP";
	
	/**
	 * This constructor only adjusts the add button. It never calls super(helper) with the helper
	 * and adds no rows, and the other three buttons are not used.
	 */
	public AppIPRange(Helper helper,ObjectButton addButton,ObjectButton deleteButton,ObjectButton upButton,ObjectButton downButton)
	{
		// Adding IP ranges is disabled while the page already carries URL locations.
		if (!AppLocationRadio.EnableIPs(helper)) addButton.setAttribute("disabled",String.valueOf(true));//$NON-NLS-1$
		addButton.setLabel(UCFResourcesManager.getInstance().getString("RUM_APP_IP_RANGE_ADD"));
	}

	/**
	 * Instantiates a new IP range row.
	 *
	 * @param helper the helper
	 * @param propGroup the group of properties
	 * @param readOnly the read only
	 */
	public AppIPRange(Helper helper,PropertyGroupBase propGroup, boolean readOnly) 
	{
		super(helper);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js")); //$NON-NLS-1$
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js")); //$NON-NLS-1$

		// The group is expected to hold at least two properties, in order: the IP range first,
		// then the ports. With fewer, the get calls below throw.
		Collection coProps= propGroup.getProperties(null);
        List props= new ArrayList(coProps);
        // This runs before the elements are built, so the factory sees the trimmed request values.
        formatPropsValues(props,helper);  
        ipProp=  (Property)props.get(0);
        portProp= (Property)props.get(1);
		
		Row row= addRow();
		row.addCell(UCFResourcesManager.getInstance().getString("RUM_APP_IP_RANGE").trim());  //$NON-NLS-1$ 
		ip= (Element)PropertyElementFactory.propertyElementFactory(helper,ipProp,readOnly);
		// Each element takes its property's name as its id, so scripts and validation can find it
		// by that name.
		ip.setId(ipProp.getName());	
		row.addCell(ip);
				
		row.addCell(UCFResourcesManager.getInstance().getString("RUM_APP_PORTS").trim());  //$NON-NLS-1$ 
		port= (Element)PropertyElementFactory.propertyElementFactory(helper,portProp,readOnly);
		port.setId(portProp.getName());
		row.addCell(port);
	}

	/* (non-Javadoc)
	 * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
	 */
	/**
	 * Inits the validation.
	 *
	 * @param helper the helper
	 * @param prop the prop
	 * @return true, if successful
	 */
	public boolean initValidation(Helper helper, Property prop) 
	{
		// Matches on property name and validates only the IP or port element. Any other property
		// returns false.
		if(prop.getName().equals(portProp.getName())) return PropertyTable.initValidation(port, helper, portProp);
		else if(prop.getName().equals(ipProp.getName())) return PropertyTable.initValidation(ip, helper, ipProp);
		return false;
	}
	/**
	 * Sets the validation id.
	 *
	 * @param name the new validation id
	 */
	public void setValidationId(String name) 
	{
		PropertyTable.setValidationId(port, name);	
		PropertyTable.setValidationId(ip, name);	

	}

	/**
	 * Gets the validation id.
	 *
	 * @return the validation id
	 */
	public String getValidationId() 
	{
		return PropertyTable.getValidationId(this);
	}

	/**
	 * Gets the read only value.
	 *
	 * @return the read only value
	 */
	public Element getReadOnlyValue() 
	{
		return this;
	}
	/**
	 * Format properties values.
	 *
	 * @param props the properties
	 * @param helper the helper
	 */
	private void formatPropsValues(List props,Helper helper)
	{
		String value="";//$NON-NLS-1$
    	for(int i=0;i<props.size();i++)
        {
        	Property prop=(Property)props.get(i);
            if(helper.isParameterSet(prop.getName()))
            {	
            	value=helper.getParameterValue(prop.getName());
            	// Drops the last two characters of each submitted value. A one-character value
            	// throws StringIndexOutOfBoundsException, and an empty value is left as it is.
            	if(value!=null && value.length()>0) value=value.substring(0, value.length()-2);
            	helper.setParameterValue(prop.getName(), value);
            }
        }
	}
}

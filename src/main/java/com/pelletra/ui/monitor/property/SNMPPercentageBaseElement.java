/*
 * Fills a select with the SNMP OID list for the current SiteScope connection, fetched through the
 * enterprise API. A blank "No percentage base" entry is put ahead of that list. The SelectElement
 * constructor calls getOptions and adds each [value, label] pair as an option.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

public class SNMPPercentageBaseElement extends SelectElement {
	
	public SNMPPercentageBaseElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException{
		super(helper, prop, false, readOnly);
	}
	
	public Vector getOptions() throws PropertyElementException, NoContentException{
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		EnterpriseServerApi es = EnterpriseServerApi.getInstance();
		ESRtn rtn = es.getSNMPOIDList(props);
		if(rtn.isError()){
			throw new PropertyElementException("Error retrieving SNMP Percentage Base list from "
				+ props.getHostname() + ":" + props.getPort() + ": " + rtn.errorMsg());
		}
		Vector items = (Vector) rtn.getValue();
		String[] item = new String[2];
		item[0] = "";
		item[1] = "No percentage base";
		// Inserting at index 0 puts the blank choice first. The list is then never empty, so
		// SelectElement's empty-list NoContentException cannot arise here.
		items.add(0, item);
		return items;
	}
}

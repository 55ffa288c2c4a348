package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * Element for displaying list of MIB's for a snmp-monitor.
 */
public class MibElement extends SelectElement implements PropertyElement {
	private static final String MONITOR_TYPE = "BrowsableSNMPMonitor" ;
	private static final String SNMP_TOOL_TYPE = "SNMPByMIBTool" ;

	/**
	 * Constructs a MibElement.
	 */
	public MibElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
		super(helper, prop, false, readOnly);
	}

	/**
	 * Returns the list of mibs for the monitor type, returned from the Monitor API.
	 * @return Vector of mibs.
	 */
	public Vector getOptions() throws PropertyElementException, NoContentException {
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		String type = helper.getParameterValue("itemtype") ;
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		if (type == null) {
			// default to the browsable SNMP monitor type
			type = MONITOR_TYPE ;
		}
		// The SNMP tool shares the browsable SNMP monitor's MIB list, so its type is mapped to
		// that monitor type.
		type = type.equals(SNMP_TOOL_TYPE) ? MONITOR_TYPE : type ;
		ESRtn rtn = sses.getMibList(props, type);
		if (rtn.isError()) 
			throw new PropertyElementException("Error retrieving mibs from " + 
				props.getHostname() + ":" + props.getPort() + ": " + rtn.appMsg()) ;
		Vector mibs = (Vector) rtn.getValue();
		// An empty MIB list becomes NoContentException naming the resolved type.
		if (mibs.size() == 0) 
			throw new NoContentException("No mibs accessible for monitor " + type);
		return mibs;
	}
}

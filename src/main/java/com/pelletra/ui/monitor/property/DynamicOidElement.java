/*
 * Offers a select list whose options are fetched live: getOptions builds connection properties
 * from the request, asks the enterprise server for the dynamic OIDs and returns the reply's value
 * as the option Vector.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 *	Dynamic OID select list element.
 */
public class DynamicOidElement extends SelectElement implements PropertyElement
{
	public DynamicOidElement( Helper helper, Property property, boolean readonly )
			throws PropertyElementException, NoContentException
	{
		super( helper, property, false, readonly );
	}

	public Vector getOptions()
			throws PropertyElementException, NoContentException
	{
		SSConnectionProperties sscp = new SSUIConnectionProperties( helper );
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getDynamicOIDs( sscp );
		// On an error reply the request is abandoned with a PropertyElementException naming the
		// host, port and the reply's message, so no empty list is shown.
		if ( rtn.isError() )
		{
			throw new PropertyElementException(
					"Error dynamic oids from " + sscp.getHostname()
					+ ":" + sscp.getPort() + ": " + rtn.appMsg() );
		}
		return ( Vector ) rtn.getValue();
	}

}

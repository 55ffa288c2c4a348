package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * This class provides the 'Client Side Certificate File Name' element.
 */
public class ClientSideCertElement extends SelectElement implements
		PropertyElement {

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            the helper object
	 * @param prop
	 *            the property object
	 */
	public ClientSideCertElement(Helper helper, Property prop, boolean readOnly)
			throws PropertyElementException, NoContentException {
		super(helper, prop, false, readOnly);
	}

	/**
	 * Get a vector listing the client side certificate files available on the
	 * server. In read-only mode only the current value is returned.
	 * 
	 * @return vector listing the certificate files on the server. An
	 *         exception is thrown if no files are available.
	 */
	public Vector getOptions() throws PropertyElementException,
			NoContentException {
		
		// In read-only mode no server call is made; the option is the current value as both
		// entries of the pair, even if null.
		if(isReadOnlyMode()){
			Vector  disks = new Vector ();
			String value = helper.getParameterValue(getName());
			String items[] = {value, value};
			disks.add(items);
			return disks;
		}
		
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
						
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		ESRtn rtn = sses.getClientSideCertList(props);
		if (rtn.isError()) {
			throw new PropertyElementException(
					new StringBuffer()
					.append("Error retrieving certificate file names from SiteScope/certificates.templates:" )
					.append(rtn.appMsg())
					.toString());
		}
	
		Vector certFileNames = (Vector) rtn.getValue();

		// An empty list is reported as no content rather than an empty drop-down.
		if (certFileNames.size() == 0)
			throw new NoContentException(
					"No certificate file names accessible in SiteScope/certificates.templates");
		return certFileNames;
	}
}

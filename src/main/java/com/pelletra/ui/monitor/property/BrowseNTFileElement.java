package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;

import java.util.Vector;

/**
 * This class provides the 'Perfmon Configuration File Name' element.
 * 
 */
public class BrowseNTFileElement extends SelectElement implements PropertyElement {

	/**
	 * Constructor
	 * 
	 * @param helper
	 *            the helper object
	 * @param prop
	 *            the property object
	 * @param readOnly
	 *            specifies whether the setting is editable
	 */
	public BrowseNTFileElement(Helper helper, Property prop, boolean readOnly)
			throws PropertyElementException, NoContentException {
		super(helper, prop, false, readOnly);
	}

	/**
	 * Get a vector listing the counter files available on the server.
	 * 
	 * @return vector listing the counter files on the server. An exception
	 *         is thrown if the list cannot be retrieved.
	 */
	public Vector getOptions() throws PropertyElementException {
		SSConnectionProperties props = new SSUIConnectionProperties(helper);
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		// The file list comes from the server named in the request's connection properties.
		ESRtn rtn = sses.getBrowsablePerfMonFileList(props);

		if (rtn.isError()) {
			// The message joins host, port and the application message, for example "host:8080"
			// followed directly by the message text.
			throw new PropertyElementException(
					new StringBuffer()
					.append("Error retrieving counter files from ")
					.append(props.getHostname())
					.append(":")
					.append(props.getPort())
					.append(rtn.appMsg())
					.toString());
		}

		// The script is registered only after a successful lookup, so a failed lookup adds no
		// script.
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
				FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
		return (Vector) rtn.getValue();
	}

}

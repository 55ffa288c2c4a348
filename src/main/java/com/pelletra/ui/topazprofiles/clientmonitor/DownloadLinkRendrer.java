/*
 * Renders a single localized "DOWNLOAD" link whose target is the client monitor download operation
 * with SCRIPT_ID set to the request's "id" parameter. It adds no tag of its own and, as a property
 * element, runs no validation and uses itself as its read-only form.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.topazprofiles.DownloadLinkElement;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.Map;

public class DownloadLinkRendrer extends NoTag implements PropertyElement{
	 public DownloadLinkRendrer(Helper helper, Property property,
             boolean isReadOnly) {
		 String monitorNodeId = helper.getParameterValue("id");
		 
		 Map params = new HashMap();
		 params.put("SCRIPT_ID", monitorNodeId);
		 // Resolves the download operation to a servlet URI and appends SCRIPT_ID; the same link
		 // is built whether or not the form is read-only.
		 String url = URL.appendParameterToURL(WebAppConst.getServletURI(ClientMonitorProfileServlet.DOWNLOAD_CM_SCRIPT_MONITOR), "SCRIPT_ID", monitorNodeId);
		 DownloadLinkElement link = new DownloadLinkElement(helper, UCFResourcesManager
                 .getInstance().getString("DOWNLOAD", "BPM_CMSubSystem"), url );
		 addInlayElement(link);
	 }


	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}

	public Element getReadOnlyValue() {
		// Returning itself makes the read-only view show the same download link.
		return this;
	}

	public void setValidationId(String name) {
				
	}

	public String getValidationId() {
		// No validation id, matching the no-op setter and the false initValidation result.
		return null;
	}
}

/*
 * Script file renderer whose download link targets the client monitor profile servlet with
 * MethodName set to "DownloadScriptMonitor"; everything else is inherited.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.ScriptFileRenderer;
import com.pelletra.util.URL;

public class CMScriptFileRendrer extends ScriptFileRenderer{

	public CMScriptFileRendrer(Helper helper) {
		super(helper);
	}

	public CMScriptFileRendrer(Helper helper, Property prop, boolean readOnly) throws Exception{
		super(helper, prop, readOnly);
	}

	@Override
	protected String getDownloadUrl() {
		return URL.appendParameterToURL(ClientMonitorProfileServlet.SERVLET_NAME, "MethodName",
				"DownloadScriptMonitor");
	}

}

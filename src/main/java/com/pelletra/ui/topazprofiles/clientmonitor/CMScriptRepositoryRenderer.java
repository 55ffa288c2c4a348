/*
 * Binds the script repository renderer to client monitor scripts. The script API is built from the
 * "topaz.client.context" request parameter, downloads go through the client monitor profile
 * servlet, and a script counts as existing when a download attempt returns a file.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.topazprofiles.ScriptRepositoryRenderer;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorScriptApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class CMScriptRepositoryRenderer extends ScriptRepositoryRenderer{

	public CMScriptRepositoryRenderer(Helper helper, Property prop, boolean readOnly) throws TACApiException,
		NoContentException {
		super(helper, prop, readOnly);
	}

	@Override
	protected BaseScriptApi getScriptApi() throws TACApiException {
		// The client context comes from the request, so that parameter must be set before the API
		// is requested.
		TACClientsContext tacClientsContext = (TACClientsContext) helper
				.getParameter("topaz.client.context");
		return ClientMonitorScriptApi.getClientMonitorScriptApi(tacClientsContext);
	}

	@Override
	protected String getDownloadUrl() {
		return URL.appendParameterToURL(ClientMonitorProfileServlet.SERVLET_NAME, "MethodName",
				"DownloadScriptMonitor");
	}

	protected boolean isScriptExists(BaseScriptApi baseApi, String scriptName) {
        boolean ans = false;
        try {
            // Existence is probed by a download with null folder and null profile: a non-null
            // result means present, and a TACApiException counts as absent instead of propagating.
            // The cast expects baseApi to be the client monitor API that getScriptApi returns.
            ans = (((ClientMonitorScriptApi)baseApi).downloadScript(scriptName,null/*temp dir*/,null/*profile*/) != null);
        } catch (TACApiException e) {
            ans = false;
        }
        return ans;

    }

}

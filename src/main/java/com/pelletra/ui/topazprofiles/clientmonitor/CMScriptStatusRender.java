/*
 * Script status renderer configured for client monitor scripts: the script API comes from the
 * "topaz.client.context" request parameter, existence is tested by attempting a download, and
 * download links target the client monitor profile servlet.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.ScriptStatusRender;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorScriptApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class CMScriptStatusRender extends ScriptStatusRender {

	public CMScriptStatusRender(Helper helper, Property prop, boolean readOnly)
			throws Exception {
		super(helper, prop, readOnly);
	}

	@Override
	protected BaseScriptApi getScriptApi() throws TACApiException {
		TACClientsContext tacClientsContext = (TACClientsContext) helper
				.getParameter("topaz.client.context");
		return ClientMonitorScriptApi.getClientMonitorScriptApi(tacClientsContext);
	}

	@Override
    protected boolean isScriptExists(BaseScriptApi baseApi, String scriptName) {
        boolean ans = false;
        try {
            // A non-null download result means the script exists; a TACApiException is swallowed
            // and reported as absent, so callers never see API errors from this check.
            ans = (((ClientMonitorScriptApi)baseApi).downloadScript(scriptName,null/*temp dir*/,null/*profile*/) != null);
        } catch (TACApiException e) {
            ans = false;
        }
        return ans;

    }

	@Override
	protected String getDownloadUrl() {
		return URL.appendParameterToURL(ClientMonitorProfileServlet.SERVLET_NAME, "MethodName",
				"DownloadScriptMonitor");
	}

}

/*
 * Active Agent script-monitor version of the shared script repository renderer, providing three
 * protected methods: the script API, the download link and a script existence check. The API is
 * built from the client context kept in the helper's parameters under "topaz.client.context". A
 * script counts as existing when downloading it by name returns something.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.topazprofiles.ScriptRepositoryRenderer;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class AAScriptRepositoryRenderer extends ScriptRepositoryRenderer {
    public AAScriptRepositoryRenderer(Helper helper, Property prop, boolean readOnly) throws TACApiException, NoContentException {
        super(helper,prop,readOnly);
    }


    protected BaseScriptApi getScriptApi() throws TACApiException {
        TACClientsContext tacClientsContext = (TACClientsContext)helper.getParameter("topaz.client.context");
        return ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
    }

    protected String getDownloadUrl() {
        return URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "DownloadScriptMonitor");
    }

    protected boolean isScriptExists(BaseScriptApi baseApi, String scriptName) {
        try {
            // The cast only works if baseApi is a ScriptMonitorApi, such as the one getScriptApi
            // returns; any other type throws ClassCastException, which is not caught. A
            // TACApiException is reported as absent, so a failed call reads the same as a missing
            // script.
            return (((ScriptMonitorApi)baseApi).downloadScript(scriptName, null, null) != null);
        } catch (TACApiException e) {
            return false;
        }
    }
}

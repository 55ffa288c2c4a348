/*
 * Active Agent script-monitor version of the shared script status renderer. It gets its script API
 * from the client context in the helper's parameters, checks that a script exists by downloading
 * it, and points download links at the Active Agent profile servlet.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.ScriptStatusRender;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class AAScriptStatusRender extends ScriptStatusRender {

    public AAScriptStatusRender(Helper helper, Property prop, boolean readOnly) throws Exception {
        super(helper, prop, readOnly);
    }
    protected BaseScriptApi getScriptApi() throws TACApiException {
        // The parameter must hold a TACClientsContext; any other non-null value makes this cast
        // throw ClassCastException.
        TACClientsContext tacClientsContext = (TACClientsContext)helper.getParameter("topaz.client.context");
        return ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
    }

    protected boolean isScriptExists(BaseScriptApi baseApi, String scriptName) {
        try {
            // A null download result and a TACApiException both give false, so an unreachable
            // server looks the same as a missing script.
            return (((ScriptMonitorApi)baseApi).downloadScript(scriptName, null, null) != null);
        } catch (TACApiException e) {
            return false;
        }
    }

    /**
     * The link calls the servlet with MethodName=DownloadScriptMonitor.
     */
    protected String getDownloadUrl() {
        return URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "DownloadScriptMonitor");
    }
}

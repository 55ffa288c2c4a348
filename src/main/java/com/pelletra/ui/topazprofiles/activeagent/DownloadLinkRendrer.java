/*
 * Renders a property as a download link for a monitor script. The constructor appends the request
 * parameter id as SCRIPT_ID to the servlet URI for the active agent script download and adds a
 * link labelled with the localized DOWNLOAD string as inlay content.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.topazprofiles.DownloadLinkElement;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

import java.util.HashMap;
import java.util.Map;

public class DownloadLinkRendrer extends NoTag implements PropertyElement {
    public DownloadLinkRendrer(Helper helper, Property property, boolean readOnly) {
        String monitorNodeId = helper.getParameterValue("id");
        Map params = new HashMap();
        params.put("SCRIPT_ID", monitorNodeId);
        String url = URL.appendParameterToURL(WebAppConst.getServletURI(ActiveAgentProfileServlet.DOWNLOAD_AA_SCRIPT_MONITOR), "SCRIPT_ID", monitorNodeId);
        DownloadLinkElement link = new DownloadLinkElement(helper, UCFResourcesManager.getInstance().getString("DOWNLOAD","BPM_CMSubSystem"), url);
        addInlayElement(link);

    }

    /**
     * Resolves the script monitor API from the client context stored under topaz.client.context;
     * the cast throws ClassCastException if that parameter holds another type.
     */
    protected BaseScriptApi getScriptApi() throws TACApiException {
        TACClientsContext tacClientsContext = (TACClientsContext) helper.getParameter("topaz.client.context");
        return ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
    }

    public boolean initValidation(Helper helper, Property property) {
        return false;
    }

    /**
     * Returns this same element, so read-only display still shows the download link.
     */
    public Element getReadOnlyValue() {
        return this;
    }

    public void setValidationId(String s) {
    }

    public String getValidationId() {
        return null;
    }
}
